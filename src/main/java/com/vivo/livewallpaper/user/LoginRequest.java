/*
 * Logs an account into the server, optionally forced, and reports through LoginCallback. On
 * success the "dress" value from the response data becomes the model. On failure the body is
 * parsed for "model" and "nickName", except for error code 50507, where both stay empty. Parse
 * errors on either path are logged, and the callback still fires with empty strings.
 */
package com.vivo.livewallpaper.user;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.common.http.LightmeetApi;
import com.vivo.livewallpaper.common.http.NetRequest;

public class LoginRequest extends NetRequest {
    private String openId = "";
    /**
     * False by default, so a login goes out unforced unless setForce(true) is chained before the
     * request starts.
     */
    private boolean isForce = false;
    private LoginCallback callback;

    public LoginRequest(Context context, String openId) {
        super(context, LightmeetApi.loginUrl, 1);
        this.openId = openId;
    }

    public LoginRequest setCallback(LoginCallback callback) {
        this.callback = callback;
        return this;
    }

    public LoginRequest setForce(boolean isForce) {
        this.isForce = isForce;
        return this;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap();
        params.put("openID", this.openId);
        params.put("isForce", this.isForce ? "1" : "0");
        return params;
    }

    @Override
    protected void onSuccess(Object content, Object... params) {
        // A null body returns without calling back.
        if (content == null) {
            return;
        }
        String model = "";
        try {
            JSONObject result = new JSONObject((String) content).optJSONObject("data");
            // Defaults to "" when the key is absent. If "data" itself is missing, the call throws
            // and is caught, leaving model empty.
            model = result.optString("dress", "");
        } catch (Exception e) {
            LogUtils.debug("LoginRequest", "onFailOnThread Exception=" + e.getMessage());
        }
        if (callback != null) {
            callback.onLoginSucceeded(openId, model);
        }
    }

    @Override
    protected void onFailure(int errorCode, String content, Object extra) {
        LogUtils.debug("LoginRequest", "onFailOnThread errorCode=" + errorCode);
        if (callback != null) {
            String model = "";
            String nickName = "";
            // For this one code the body is not read, and the callback gets an empty model and
            // nick name.
            if (errorCode != 50507) {
                try {
                    JSONObject result = new JSONObject(content).optJSONObject("data");
                    model = result.optString("model");
                    nickName = result.optString("nickName");
                } catch (Exception e) {
                    LogUtils.debug("LoginRequest", "onFailOnThread Exception=" + e.getMessage());
                }
            }
            // Called even when the body could not be parsed, with whichever of the two fields were
            // read before the failure.
            callback.onLoginFailed(errorCode, openId, model, nickName);
        }
    }
}
