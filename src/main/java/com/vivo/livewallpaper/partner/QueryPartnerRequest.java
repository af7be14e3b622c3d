/*
 * Looks up the current partner of one account and reports its ID and friend flag through
 * QueryPartnerCallback. Once the body is non-null the success path always calls back, even when
 * parsing fails, so callers must handle a null partnerId. CreatePartnerRequest uses it as the
 * fallback when its friend-walk wait times out.
 */
package com.vivo.livewallpaper.partner;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.common.http.LightmeetApi;
import com.vivo.livewallpaper.common.http.NetRequest;

public class QueryPartnerRequest extends NetRequest {

    private String openId = "";
    private QueryPartnerCallback callback;

    public QueryPartnerRequest(Context context, String openId) {
        super(context, LightmeetApi.partnerUrl, 1);
        this.openId = openId;
    }

    public QueryPartnerRequest setCallback(QueryPartnerCallback callback) {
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
        if (content == null) {
            return;
        }
        // Defaults used when parsing fails: a null ID and false, which the callback then receives.
        String partnerId = null;
        boolean isFriend = false;

        try {
            JSONObject result = new JSONObject((String) content).optJSONObject("data");
            // If "data" is missing, result is null and this call throws; the broad catch below
            // keeps the defaults. When "data" exists but has no "partnerID", optString gives an
            // empty string, not null.
            partnerId = result.optString("partnerID");
            isFriend = result.optBoolean("isFriend");
        } catch (Exception e) {
            LogUtils.error("QueryPartnerRequest", "Json error: " + e.getMessage());
        }
        if (callback != null) {
            callback.onQueryResult(openId, partnerId, isFriend);
        }
    }

    @Override
    protected void onFailure(int errorCode, String content, Object extra) {
        LogUtils.debug("QueryPartnerRequest", "onFailOnThread errorCode=" + errorCode);
        if (callback != null) {
            // The raw response body is passed on as the message argument.
            callback.onQueryFailed(openId, errorCode, content);
        }
    }
}
