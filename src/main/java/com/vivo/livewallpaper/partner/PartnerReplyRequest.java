/*
 * Sends the account's reply to a partner request, with the partner's ID and a result string, and
 * reports through PartnerReplyCallback. The result value is passed through untouched, so its
 * allowed values are set outside this class. Any non-null response body counts as success.
 */
package com.vivo.livewallpaper.partner;

import android.content.Context;

import java.util.HashMap;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.common.http.LightmeetApi;
import com.vivo.livewallpaper.common.http.NetRequest;

public class PartnerReplyRequest extends NetRequest {

    private String openId = "";
    private String partnerId = "";
    private String result = "";
    private PartnerReplyCallback callback;

    public PartnerReplyRequest(Context context, String openId, String partnerId, String result) {
        super(context, LightmeetApi.createPartnerResultUrl, 1);
        this.openId = openId;
        this.partnerId = partnerId;
        this.result = result;
    }

    public PartnerReplyRequest setCallback(PartnerReplyCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap();
        params.put("openID", this.openId);
        params.put("partnerID", this.partnerId);
        params.put("result", this.result);
        return params;
    }

    @Override
    protected void onSuccess(Object content, Object... params) {
        // Logged before the null check. A null body then returns with no callback.
        LogUtils.debug("CreatePartnerTheReplyRequest", "content: " + content);
        if (content == null) {
            return;
        }
        if (callback != null) {
            callback.onReplySucceeded();
        }
    }

    @Override
    protected void onFailure(int errorCode, String content, Object extra) {
        LogUtils.debug("CreatePartnerTheReplyRequest", "onFailOnThread errorCode=" + errorCode);
        if (callback != null) {
            // Failure passes on only the error code; the response body is discarded.
            callback.onReplyFailed(errorCode);
        }
    }
}
