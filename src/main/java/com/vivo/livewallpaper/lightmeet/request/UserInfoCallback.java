/*
 * Receives the open ID that was queried and the user entry built for it.
 */
package com.vivo.livewallpaper.lightmeet.request;

import com.vivo.livewallpaper.vivoaccount.data.UserInfoEntry;

public interface UserInfoCallback {
    void onResult(String openId, UserInfoEntry userInfoEntry);
}
