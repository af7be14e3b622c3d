/*
 * Receives the updated dress value, or the error code and body.
 */
package com.vivo.livewallpaper.user;

public interface ModifyDressCallback {
    void onModifySucceeded(String dress);

    void onModifyFailed(int errorCode, String content);
}
