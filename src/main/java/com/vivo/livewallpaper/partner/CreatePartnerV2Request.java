/*
 * Sends the second create-partner call with just the two IDs and reports through
 * CreatePartnerCallback. Unlike the first version there is no WLAN flag and no broadcast wait. A
 * non-null response body counts as success, and isFriend is always passed as true without reading
 * the body.
 */
package com.vivo.livewallpaper.partner;

import android.content.Context;

import java.util.HashMap;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.common.http.LightmeetApi;
import com.vivo.livewallpaper.common.http.NetRequest;

public class CreatePartnerV2Request extends NetRequest {

    private String openId = "";
    private String partnerId = "";
    private CreatePartnerCallback callback;

    public CreatePartnerV2Request(Context context, String openId, String partnerId) {
        super(context, LightmeetApi.createPartnerV2Url, 1);
        this.openId = openId;
        this.partnerId = partnerId;
    }

    public CreatePartnerV2Request setCallback(CreatePartnerCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap();
        params.put("openID", this.openId);
        params.put("partnerID", this.partnerId);
        return params;
    }

    @Override
    protected void onSuccess(Object content, Object... params) {
        // A null body ends here without calling back, so the caller hears neither success nor
        // failure.
        if (content == null) {
            return;
        }

        LogUtils.debug("CreatePartnerRequestV2", "content: " + content.toString());

        if (callback != null) {
            // isFriend is fixed at true. The response is only logged, never parsed.
            callback.onCreateSucceeded(openId, partnerId, true);
        }
    }

    @Override
    protected void onFailure(int errorCode, String content, Object extra) {
        LogUtils.debug("CreatePartnerRequestV2", "onFailOnThread errorCode=" + errorCode);
        if (callback != null) {
            callback.onCreateFailed(openId, partnerId, errorCode);
        }
    }
}
