/*
 * Receives the result of a friend deletion: success, or failure with the return code.
 */
package com.vivo.livewallpaper.friend.request;

public interface DeleteFriendCallback {
    public void onSuccess();

    public void onFailure(int code);
}
