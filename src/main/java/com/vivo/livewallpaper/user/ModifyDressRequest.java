/*
 * Sends a new dress value for an account and reports through ModifyDressCallback. On success the
 * callback gets the response body itself, not a field inside it.
 */
package com.vivo.livewallpaper.user;

import android.content.Context;

import java.util.HashMap;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.common.http.LightmeetApi;
import com.vivo.livewallpaper.common.http.NetRequest;

public class ModifyDressRequest extends NetRequest {

    private String openId = "";
    private String dress = "";
    private ModifyDressCallback callback;

    /**
     * The model argument is stored as the dress parameter.
     */
    public ModifyDressRequest(Context context, String openId, String model) {
        super(context, LightmeetApi.modifyDressUrl, 1);
        this.openId = openId;
        this.dress = model;
    }

    public ModifyDressRequest setCallback(ModifyDressCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap();
        params.put("openID", this.openId);
        params.put("dress", this.dress);
        return params;
    }

    @Override
    protected void onSuccess(Object content, Object... params) {
        if (content == null) {
            return;
        }
        // The whole body string is passed on as the dress, so a JSON envelope arrives unparsed.
        // The cast requires content to be a String.
        String model = (String) content;
        if (callback != null) {
            callback.onModifySucceeded(model);
        }
    }

    @Override
    protected void onFailure(int errorCode, String content, Object extra) {
        LogUtils.debug("ModifyDressRequest", "onFailOnThread errorCode=" + errorCode);
        if (callback != null) {
            // Both the error code and the raw body reach the caller.
            callback.onModifyFailed(errorCode, content);
        }
    }
}
