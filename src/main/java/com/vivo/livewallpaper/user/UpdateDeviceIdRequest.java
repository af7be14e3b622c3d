/*
 * Sends the device ID of an account to the logging-device endpoint and reports through
 * UpdateDeviceIdCallback. A non-null response body counts as success and is only logged.
 */
package com.vivo.livewallpaper.user;

import android.content.Context;

import java.util.HashMap;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.common.http.LightmeetApi;
import com.vivo.livewallpaper.common.http.NetRequest;

public class UpdateDeviceIdRequest extends NetRequest {

    private String openId = "";
    private String logId = "";
    private UpdateDeviceIdCallback callback;

    /**
     * The deviceId argument is stored as logId and sent under "logID".
     */
    public UpdateDeviceIdRequest(Context context, String openId, String deviceId) {
        super(context, LightmeetApi.updateLoggingDeviceUrl, 1);
        this.openId = openId;
        this.logId = deviceId;
    }

    public UpdateDeviceIdRequest setCallback(UpdateDeviceIdCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap();
        params.put("openID", this.openId);
        params.put("logID", this.logId);
        return params;
    }

    @Override
    protected void onSuccess(Object content, Object... params) {
        // Logged before the null check. A null body then returns with no callback.
        LogUtils.debug("UpdateDeviceIdRequest", "content: " + content);
        if (content == null) {
            return;
        }
        if (callback != null) {
            callback.onDeviceIdUpdated();
        }
    }

    @Override
    protected void onFailure(int errorCode, String content, Object extra) {
        LogUtils.debug("UpdateDeviceIdRequest", "UpdateDeviceIdRequest failed: " + errorCode);
        if (callback != null) {
            // Only the error code reaches the caller.
            callback.onDeviceIdUpdateFailed(errorCode);
        }
    }
}
