/*
 * Receives the parsed friend list with the server's frequency and polling values, or the return
 * code on failure.
 */
package com.vivo.livewallpaper.friend.request;

import com.vivo.livewallpaper.vivoaccount.data.UserInfoEntry;

import java.util.ArrayList;

public interface FriendsListCallback {
    public void onSuccess(ArrayList<UserInfoEntry> users, int frequency, int polling);

    public void onFailure(int code);
}
