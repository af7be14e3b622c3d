/*
 * Sends a matching receipt for an account and partner with a type code, and does nothing with the
 * outcome but log it. There is no callback, so callers learn nothing of success or failure.
 */
package com.vivo.livewallpaper.user;

import android.content.Context;

import java.util.HashMap;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.common.http.LightmeetApi;
import com.vivo.livewallpaper.common.http.NetRequest;

public class ConfirmRequest extends NetRequest {

    /**
     * Ready-made values for the type argument. They are public and not final, so other code can
     * reassign them.
     */
    public static String typeOne = "1";
    public static String typeTwo = "2";

    private String openId = "";
    private String type = "";
    private String partnerId = "";

    /**
     * Arguments come in the order openId, partnerId, type. Passing typeOne or typeTwo last sends
     * "1" or "2".
     */
    public ConfirmRequest(Context context, String openId, String partnerId, String type) {
        super(context, LightmeetApi.matchingReceiptUrl, 1);
        this.openId = openId;
        this.type = type;
        this.partnerId = partnerId;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap();
        params.put("openID", this.openId);
        params.put("partnerID", this.partnerId);
        params.put("type", this.type);
        return params;
    }

    @Override
    protected void onSuccess(Object content, Object... params) {
        LogUtils.debug("ConfirmRequest", "ConfirmRequest success: " + content);
    }

    @Override
    protected void onFailure(int errorCode, String content, Object extra) {
        LogUtils.debug("ConfirmRequest", "ConfirmRequest failed: " + errorCode);
    }
}
