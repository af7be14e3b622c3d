/*
 * Receives red point update results: the friend id on success, the return code on failure.
 */
package com.vivo.livewallpaper.friend.request;

public interface FriendRedpointCallback {
    public void onSuccess(String id);

    public void onFailure(int code);
}
