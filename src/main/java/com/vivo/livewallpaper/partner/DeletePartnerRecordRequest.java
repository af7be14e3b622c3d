/*
 * Asks the server to delete the partner record between an account and a friend, and signals the
 * bare outcome through DeletePartnerRecordCallback. Success needs only a non-null response body,
 * which is logged but not parsed.
 */
package com.vivo.livewallpaper.partner;

import android.content.Context;

import java.util.HashMap;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.common.http.LightmeetApi;
import com.vivo.livewallpaper.common.http.NetRequest;

public class DeletePartnerRecordRequest extends NetRequest {

    private String openId = "";
    private String friendId = "";
    private DeletePartnerRecordCallback callback;

    public DeletePartnerRecordRequest(Context context, String openId, String friendId) {
        super(context, LightmeetApi.deletePartnerRecordUrl, 1);
        this.openId = openId;
        this.friendId = friendId;
    }

    public DeletePartnerRecordRequest setCallback(DeletePartnerRecordCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap();
        params.put("openID", this.openId);
        // The friend's ID goes under "friendID", not "partnerID" as in the other partner calls.
        params.put("friendID", this.friendId);
        return params;
    }

    @Override
    protected void onSuccess(Object content, Object... params) {
        // Logged before the null check, so even an empty response leaves a trace. A null body then
        // returns without any callback.
        LogUtils.debug("IDeletePartnerRecordRequest", "content: " + content);
        if (content == null) {
            return;
        }
        if (callback != null) {
            callback.onRecordDeleted();
        }
    }

    @Override
    protected void onFailure(int errorCode, String content, Object extra) {
        LogUtils.debug("IDeletePartnerRecordRequest", "onFailOnThread errorCode=" + errorCode);
        // The error code and body are dropped, and the callback gets no arguments.
        if (callback != null) {
            callback.onRecordDeleteFailed();
        }
    }
}
