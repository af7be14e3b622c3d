/*
 * Asks the server to delete the partner of one account and reports through DeletePartnerCallback,
 * echoing the openId on both outcomes. Any non-null response body counts as success without being
 * parsed.
 */
package com.vivo.livewallpaper.partner;

import android.content.Context;

import java.util.HashMap;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.common.http.LightmeetApi;
import com.vivo.livewallpaper.common.http.NetRequest;

public class DeletePartnerRequest extends NetRequest {

    private String openId = "";
    private DeletePartnerCallback callback;

    public DeletePartnerRequest(Context context, String openId) {
        super(context, LightmeetApi.deletePartnerUrl, 1);
        this.openId = openId;
    }

    public DeletePartnerRequest setCallback(DeletePartnerCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap();
        params.put("openID", this.openId);
        return params;
    }

    @Override
    protected void onSuccess(Object content, Object... params) {
        // A null body returns silently, so neither callback method fires.
        if (content == null) {
            return;
        }
        if (callback != null) {
            callback.onPartnerDeleted(openId);
        }
    }

    @Override
    protected void onFailure(int errorCode, String content, Object extra) {
        LogUtils.debug("DeletePartnerRequest", "onFailOnThread errorCode=" + errorCode);
        if (callback != null) {
            // Only the openId reaches the callback. The error code is logged here and then
            // dropped.
            callback.onPartnerDeleteFailed(openId);
        }
    }
}
