/*
 * Starts matching for an account and records the server's timeout in a shared static map. On
 * success the timeout is clamped and stored in milliseconds under "overtime", next to the start
 * moment under "lastTime". It is also passed in seconds to StartMatchingCallback. On failure a
 * local matching-complete broadcast is sent instead of a callback.
 */
package com.vivo.livewallpaper.user;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.common.http.LightmeetApi;
import com.vivo.livewallpaper.common.http.NetRequest;

public class StartMatchingRequest extends NetRequest {
    /**
     * Shared by every instance and thread. "overtime" holds milliseconds and "lastTime" an
     * elapsedRealtime stamp, so lastTime plus overtime gives the deadline.
     */
    public static Map<String, Long> matchingState = new ConcurrentHashMap();
    private StartMatchingCallback callback;
    private String openId;

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap();
        params.put("openID", this.openId);
        return params;
    }

    @Override
    protected void onSuccess(Object content, Object... params) {
        // Recreates the map if it has been set to null, since the field is public and not final.
        if (matchingState == null) {
            matchingState = new ConcurrentHashMap<>();
        }
        try {
            JSONObject result = new JSONObject((String) content).optJSONObject("data");
            // Overtime from the server is clamped to 5..30 seconds
            int overtime = Math.min(Math.max(result.optInt("overtime"), 5), 30);
            // Example: a server overtime of 3 clamps to 5 and is stored as 5000; 45 becomes 30000;
            // a missing value reads as 0 and becomes 5000.
            matchingState.put("overtime", ((long) overtime) * 1000);
            // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so
            // the stored stamp stays comparable.
            matchingState.put("lastTime", SystemClock.elapsedRealtime());
            if (callback != null) {
                callback.onOvertimeSet(overtime);
            }
        } catch (Exception e) {
            LogUtils.error("StartMatchingRequest", "Json error: " + e.getMessage());
        }
        LogUtils.debug("StartMatchingRequest", "StartMatchingRequest success: " + content);
    }

    @Override
    protected void onFailure(int errorCode, String content, Object extra) {
        LogUtils.debug("StartMatchingRequest", "StartMatchingRequest failed: " + errorCode);
        // Failure is signalled only by this broadcast; the callback is not told.
        Intent intent = new Intent("vivo.behaviorskylight.broadcast.matching_complete");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The callback is fixed here. If it is null, the timeout is only stored.
     */
    public StartMatchingRequest(Context context, String openId, StartMatchingCallback callback) {
        super(context, LightmeetApi.matchingUrl, 1);
        this.openId = openId;
        this.callback = callback;
    }
}
