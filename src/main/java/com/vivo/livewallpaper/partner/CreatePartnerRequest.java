/*
 * Sends a create-partner call with the caller's ID, the partner's ID and a WLAN flag, and reports
 * success through CreatePartnerCallback. On a WLAN request the friend flag is read from the
 * response body. Otherwise success is reported at once with isFriend false, and a seven-second
 * wait starts for the local friend-walk broadcast. The main-looper handler and the inner receiver
 * share friendWalkReceiver and message 998. Whichever of them runs first unregisters the receiver,
 * and the receiver also cancels the timeout. If the timeout wins, the partner is queried and a
 * friend-walk broadcast is sent whether that query succeeds or fails.
 */
package com.vivo.livewallpaper.partner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.common.http.LightmeetApi;
import com.vivo.livewallpaper.common.http.NetRequest;
import com.vivo.livewallpaper.vivoaccount.VivoAccountManager;

public class CreatePartnerRequest extends NetRequest {

    private String openId = "";
    private String partnerId = "";
    private boolean isWlan;
    private CreatePartnerCallback callback;
    /**
     * Set only on the non-WLAN success path and null otherwise, which is why both unregister sites
     * check it.
     */
    private FriendWalkReceiver friendWalkReceiver = null;

    public CreatePartnerRequest(Context context, String openId, String partnerId, boolean isWlan) {
        super(context, LightmeetApi.createPartnerUrl, 1);
        this.openId = openId;
        this.partnerId = partnerId;
        this.isWlan = isWlan;
    }

    /**
     * Returns this for chaining. The callback is read when the response arrives, so set it before
     * the request is started.
     */
    public CreatePartnerRequest setCallback(CreatePartnerCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap();
        params.put("openID", this.openId);
        params.put("partnerID", this.partnerId);
        // Booleans go out as "1" or "0" because every parameter value is a string.
        params.put("isWlan", this.isWlan ? "1" : "0");
        return params;
    }

    @Override
    protected void onSuccess(Object content, Object... params) {
        // A null body is treated as no result, so neither the callback nor the wait is triggered.
        if (content == null) {
            return;
        }
        boolean isFriend = false;

        if (!isWlan) {
            // Wait for the friend-walk broadcast; on timeout the partner is queried directly
            handler.sendEmptyMessageDelayed(998, 7000);
            // Registered after the timeout is posted. If the broadcast arrives first, onReceive
            // removes message 998 and no fallback query runs.
            friendWalkReceiver = new FriendWalkReceiver();
            LocalBroadcastManager.getInstance(context).registerReceiver(friendWalkReceiver,
                    new IntentFilter("vivo.behaviorskylight.broadcast.start_friend_walk"));
        } else {
            try {
                // optJSONObject gives null for a missing or non-object "data", so isFriend stays
                // false instead of throwing.
                JSONObject result = new JSONObject((String) content).optJSONObject("data");
                isFriend = result != null && result.optBoolean("friend");
            } catch (JSONException e) {
                LogUtils.error("CreatePartnerRequest", "json error:" + e.getMessage());
            }
        }

        // Runs on both paths, so on the non-WLAN path the caller hears success before the
        // friend-walk wait ends, always with isFriend false.
        if (callback != null) {
            callback.onCreateSucceeded(openId, partnerId, isFriend);
        }
    }

    @Override
    protected void onFailure(int errorCode, String content, Object extra) {
        LogUtils.debug("CreatePartnerRequest", "onFailOnThread errorCode=" + errorCode);
        if (callback != null) {
            callback.onCreateFailed(openId, partnerId, errorCode);
        }
    }

    private class FriendWalkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Cancels the pending timeout first, so the fallback query is not issued after the
            // broadcast has already arrived.
            handler.removeMessages(998);
            if (null != friendWalkReceiver) {
                LocalBroadcastManager.getInstance(CreatePartnerRequest.this.context).unregisterReceiver(friendWalkReceiver);
            }
        }
    }

    /**
     * Bound to the main looper, so the timeout handling runs on the UI thread whatever thread
     * onSuccess ran on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 998: {
                    LogUtils.debug("CreatePartnerRequest", "Waiting result out of time");
                    if (null != friendWalkReceiver) {
                        // Unregistering before the fallback broadcast is sent keeps this request's
                        // own receiver from catching it.
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(friendWalkReceiver);
                    }
                    // Queries with the openId of the account currently held by the account
                    // manager, not with this request's openId field.
                    new QueryPartnerRequest(context, VivoAccountManager.getInstance(context).getOpenId()).setCallback(new QueryPartnerCallback() {
                        @Override
                        public void onQueryResult(String openId, String partnerId, boolean isFriend) {
                            Intent patting = new Intent("vivo.behaviorskylight.broadcast.start_friend_walk");
                            // targetId and isFriend are attached only when the server's partner
                            // matches the one just created. For example, requesting "A" but
                            // getting back "B" sends the broadcast with no extras.
                            if (partnerId != null && partnerId.equals(CreatePartnerRequest.this.partnerId)) {
                                patting.putExtra("targetId", partnerId);
                                patting.putExtra("isFriend", isFriend);
                            }
                            LocalBroadcastManager.getInstance(context).sendBroadcast(patting);
                        }

                        @Override
                        public void onQueryFailed(String openId, int errorCode, String error) {
                            // On query failure a bare broadcast is still sent, so friend-walk
                            // listeners get a signal on both outcomes.
                            Intent patting = new Intent("vivo.behaviorskylight.broadcast.start_friend_walk");
                            LocalBroadcastManager.getInstance(CreatePartnerRequest.this.context).sendBroadcast(patting);
                            LogUtils.debug("CreatePartnerRequest", "Creating partner out of time\uff0cquery result failed, code = "+errorCode);
                        }
                    }).start();
                }
                break;
            }
        }
    };
}
