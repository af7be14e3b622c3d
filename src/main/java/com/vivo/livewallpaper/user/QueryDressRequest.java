/*
 * Fetches the stored dress of one account and reports it through QueryDressCallback. The dress is
 * read from the "data" object and defaults to an empty string when the key is absent. Unlike most
 * requests here, a JSON parse error is only logged, and the callback is not called at all.
 */
package com.vivo.livewallpaper.user;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.common.http.LightmeetApi;
import com.vivo.livewallpaper.common.http.NetRequest;

public class QueryDressRequest extends NetRequest {
    private String openId = "";
    private QueryDressCallback callback = null;

    public QueryDressRequest(Context context, String openId) {
        super(context, LightmeetApi.getDressUrl, 1);
        this.openId = openId;
    }

    public QueryDressRequest setCallback(QueryDressCallback callback) {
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
        // A null body returns with no callback.
        if (content == null) {
            return;
        }
        try {
            JSONObject result = new JSONObject((String) content).optJSONObject("data");
            String dress = result.optString("dress", "");
            if (callback != null) {
                // The callback sits inside the try, so it runs only after parsing succeeds.
                callback.onDressQueried(dress);
            }
        } catch (JSONException e) {
            LogUtils.debug("QueryDressRequest", "get dress Exception: " + e.getMessage());
        }
    }

    @Override
    protected void onFailure(int errorCode, String content, Object extra) {
        LogUtils.debug("QueryDressRequest", "onFailOnThread errorCode=" + errorCode);
        if (callback != null) {
            // Only the raw response body is passed on; the error code is logged here.
            callback.onDressQueryFailed(content);
        }
    }
}
