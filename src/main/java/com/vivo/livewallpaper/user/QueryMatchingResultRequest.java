/*
 * Asks the server for the outcome of an account's matching and reports it through
 * QueryMatchingCallback. On success the data object supplies the result flag, the partner ID and
 * the friend flag.
 */
package com.vivo.livewallpaper.user;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.common.http.LightmeetApi;
import com.vivo.livewallpaper.common.http.NetRequest;

public class QueryMatchingResultRequest extends NetRequest {

    private String openId = "";
    private QueryMatchingCallback callback;

    /**
     * The callback is fixed at construction; there is no setter.
     */
    public QueryMatchingResultRequest(Context context, String openId, QueryMatchingCallback callback) {
        super(context, LightmeetApi.matchingResultUrl, 1);
        this.openId = openId;
        this.callback = callback;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap();
        params.put("openID", this.openId);
        return params;
    }

    @Override
    protected void onSuccess(Object content, Object... params) {
        // Content is logged and parsed without a null guard, so a null or malformed body throws
        // inside the try below.
        LogUtils.debug("QueryMatchingResultRequest", "QueryMatchingResultRequest success: " + content);
        String partnerId = "";
        boolean result = false;
        boolean isFriend = false;
        try {
            JSONObject dataJson = new JSONObject((String) content).optJSONObject("data");
            result = dataJson.optBoolean("result");
            // Absent keys read as "" or false rather than throwing.
            partnerId = dataJson.optString("partnerID");
            isFriend = dataJson.optBoolean("isFriend");
            // The callback runs only if parsing reached this point. A malformed body or a missing
            // "data" ends in a log line with no callback at all.
            if (callback != null) {
                callback.onMatchingResult(result, partnerId, isFriend);
            }
        } catch (Exception e) {
            LogUtils.debug("QueryMatchingResultRequest", "onSuccessOnThread Exception: " + e.getMessage());
        }
    }

    @Override
    protected void onFailure(int errorCode, String content, Object extra) {
        LogUtils.debug("QueryMatchingResultRequest", "QueryMatchingResultRequest failed: " + errorCode);
        if (callback != null) {
            // Only the error code is passed on; the body is dropped.
            callback.onMatchingResultFailed(errorCode);
        }
    }
}
