/*
 * Network request that removes friendID from openID's friends through the delete-friend URL,
 * sending both ids as parameters. The base NetRequest calls onSuccess or onFailure. Each one logs,
 * then forwards to the optional DeleteFriendCallback. The success path drops the response object,
 * and the failure path passes on only the return code.
 */
package com.vivo.livewallpaper.friend.request;

import android.content.Context;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.common.http.LightmeetApi;
import com.vivo.livewallpaper.common.http.NetRequest;

import java.util.HashMap;

public class DeleteFriendRequest extends NetRequest {
    private String openId = "";
    private String friendId = "";
    /**
     * May be null, in which case results are only logged.
     */
    private DeleteFriendCallback callback;

    public DeleteFriendRequest(Context context, String openID, String friendID, DeleteFriendCallback cb) {
        super(context, LightmeetApi.deleteFriendUrl, 1);
        this.openId = openID;
        this.friendId = friendID;
        callback = cb;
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
        LogUtils.debug("DeleteFriendRequest", "DeleteFriendRequest success: " + object);
        // The response body is not passed on; the callback learns only that the call succeeded.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    protected void onFailure(int retCode, String errorMsg, Object object) {
        LogUtils.debug("DeleteFriendRequest", "DeleteFriendRequest failed: " + retCode);
        if (callback != null) {
            // Only retCode is forwarded; errorMsg and the response object are dropped.
            callback.onFailure(retCode);
        }
    }

}
