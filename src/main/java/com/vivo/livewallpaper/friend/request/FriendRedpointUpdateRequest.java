/*
 * Network request that sets whether a red point is shown for friendID in openID's list, sent to
 * the update-red-point URL. The three values go out as string parameters. Results reach an
 * optional FriendRedpointCallback, which can be given in the constructor or replaced later with
 * setCallback.
 */
package com.vivo.livewallpaper.friend.request;

import android.content.Context;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.common.http.LightmeetApi;
import com.vivo.livewallpaper.common.http.NetRequest;

import java.util.HashMap;

public class FriendRedpointUpdateRequest extends NetRequest {
    private String openId = "";
    private String friendId = "";
    private boolean showRedPoint = false;
    private FriendRedpointCallback callback;

    public FriendRedpointUpdateRequest(Context context, String openID, String friendID, boolean show, FriendRedpointCallback cb) {
        super(context, LightmeetApi.updateFriendRedpointUrl, 1);
        openId = openID;
        friendId = friendID;
        showRedPoint = show;
        callback = cb;
    }

    /**
     * Replaces any callback given to the constructor and returns this for chaining. Only the
     * callback held when the result arrives is notified.
     */
    public FriendRedpointUpdateRequest setCallback(FriendRedpointCallback cb) {
        callback = cb;
        return this;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> param = new HashMap<>();
        param.put("openID", openId);
        param.put("friendID", friendId);
        // The boolean is sent as the text "true" or "false".
        param.put("showRedPoint", String.valueOf(showRedPoint));
        return param;
    }

    @Override
    protected void onSuccess(Object object, Object... extraParams) {
        LogUtils.debug("FriendRedpointUpdateRequest", "FriendRedpointUpdateRequest success: " + object);
        if (callback != null) {
            // Passes the request's own friendId rather than anything from the response, so one
            // callback can tell which friend was updated.
            callback.onSuccess(friendId);
        }
    }

    @Override
    protected void onFailure(int retCode, String errorMsg, Object object) {
        LogUtils.debug("FriendRedpointUpdateRequest", "FriendRedpointUpdateRequest failed: " + retCode);
        if (callback != null) {
            // Only the return code is forwarded; with no callback the failure is only logged.
            callback.onFailure(retCode);
        }
    }

}
