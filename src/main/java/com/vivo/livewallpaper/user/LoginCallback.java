/*
 * Receives the login result: the dress on success, or profile fields on failure.
 */
package com.vivo.livewallpaper.user;

public interface LoginCallback {
    void onLoginSucceeded(String openId, String model);

    void onLoginFailed(int errorCode, String openId, String model, String nickName);
}
