/*
 * Network request that asks the server to add friendID as a friend of openID through the
 * create-friend URL from LightmeetApi. buildParams sends both ids under the openID and friendID
 * keys. The outcome is only logged, so callers are never told whether it succeeded.
 */
package com.vivo.livewallpaper.friend.request;

import android.content.Context;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.common.http.LightmeetApi;
import com.vivo.livewallpaper.common.http.NetRequest;

import java.util.HashMap;

public class AddFriendRequest extends NetRequest {
    /**
     * The empty defaults are always overwritten by the constructor, so a null argument ends up as
     * a null value in the params map.
     */
    private String openId = "";
    private String friendId = "";

    public AddFriendRequest(Context context, String openID, String friendID) {
        super(context, LightmeetApi.createFriendV2Url, 1);
        this.friendId = friendID;
        this.openId = openID;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> param = new HashMap<>();
        param.put("openID", openId);
        param.put("friendID", friendId);
        return param;
    }

    @Override
    protected void onSuccess(Object object, Object... extraParams) {
        // The response object is logged and otherwise discarded.
        LogUtils.debug("AddFriendRequest", "AddFriendRequest success: " + object);

    }

    @Override
    protected void onFailure(int retCode, String errorMsg, Object object) {
        LogUtils.debug("AddFriendRequest", "AddFriendRequest failed: " + retCode);
    }

}
