/*
 * Receives push messages and turns the JSON payload of those whose id is
 * com.vivo.livewallpaper.behaviorskylight into local broadcasts within the app. The handler maps
 * the action field to an operation number, then builds an Intent for that operation with extras
 * copied from the JSON. Payloads with another id, an unknown action or unparsable JSON produce
 * only a debug log, or nothing at all. The other overrides only log, and the one that returns a
 * value returns null.
 */
package com.vivo.livewallpaper.push.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.vivoaccount.VivoAccountManager;
import com.vivo.push.g.b;
import com.vivo.push.g.d;
import com.vivo.push.g.e;
import com.vivo.push.sdk.BasePushMessageReceiver;

import org.json.JSONObject;

public class PushMessageReceiverImpl extends BasePushMessageReceiver {

    @Override
    public void a(Context context, String s) {
        LogUtils.debug("PushMessageReceiverImpl", "onReceiveRegId: " + s);
    }

    @Override
    public void a(Context context, e e) {
        // The superclass handler runs before the payload is parsed, including when e is null.
        super.a(context, e);
        if (e != null) {
            // The string from e.b() must be a JSON object; any parse failure falls through to the
            // catch below and is only logged.
            String message = e.b();
            LogUtils.debug("PushMessageReceiverImpl", "Message: " + message + " msgID:" + e.a());
            try {
                JSONObject jsonObject = new JSONObject(message);
                // optString returns an empty string for absent keys, so a missing action leaves
                // operation at -1, and a missing id takes the error-id branch.
                String action = jsonObject.optString("action");
                String id = jsonObject.optString("id");
                String tip;
                if ("com.vivo.livewallpaper.behaviorskylight".equals(id)) {
                    // Translates the action string into 0 to 3; -1 means unrecognised and ends in
                    // the default case with no broadcast and no log.
                    int operation = -1;
                    switch (action) {
                        case "skylight_login_out": {
                            operation = 0;
                            break;
                        }
                        case "skylight_end_partnership": {
                            operation = 1;
                            break;
                        }
                        case "skylight_request_accompany": {
                            operation = 2;
                            break;
                        }
                        case "skylight_accompany_result": {
                            operation = 3;
                            break;
                        }
                    }
                    Intent intent;
                    switch (operation) {
                        case 0: {
                            intent = new Intent("vivo.behaviorskylight.broadcast.action.login_out");
                            // Absent keys give empty extras, and the broadcast is sent regardless.
                            String deviceName = jsonObject.optString("model");
                            String nickName = jsonObject.optString("nickName");
                            intent.putExtra("nickName", nickName);
                            intent.putExtra("deviceName", deviceName);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            tip = String.format("receive push message: login out nickName %s,deviceName %s"
                                    , nickName, deviceName);
                            break;
                        }
                        case 1: {
                            intent = new Intent(
                                    "vivo.behaviorskylight.broadcast.end_friend_walk");
                            // Reads the key openID and forwards it as the extra targetID; an
                            // absent key sends an empty string.
                            String targetID = jsonObject.optString("openID");
                            intent.putExtra("targetID", targetID);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            tip = "receive push message: end partnership";
                            break;
                        }
                        case 2: {
                            // Both ids must be non-empty for a broadcast; otherwise the message is
                            // dropped silently.
                            String targetOpenId = jsonObject.optString("targetId");
                            String selfOpenId = jsonObject.optString("selfId");
                            if (TextUtils.isEmpty(targetOpenId) == false && TextUtils.isEmpty(selfOpenId) == false) {
                                intent = new Intent(
                                        "vivo.behaviorskylight.broadcast.request_accompany");
                                intent.putExtra("selfId", selfOpenId);
                                intent.putExtra("targetId", targetOpenId);
                                // failedCode defaults to 0 when it is absent or not numeric.
                                int failedCode = jsonObject.optInt("failedCode", 0);
                                intent.putExtra("failedCode", failedCode);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                            // Returns without reaching the tip log at the end, unlike cases 0 and
                            // 1.
                            return;
                        }
                        case 3: {
                            String targetOpenId = jsonObject.optString("targetId");
                            String selfOpenId = jsonObject.optString("selfId");
                            String result = jsonObject.optString("result");
                            // Only the exact string 1 counts as agreement; for example, result 0
                            // or an absent result gives false, and the message is then dropped.
                            boolean isAgree = "1".equals(result);
                            intent = new Intent(
                                    "vivo.behaviorskylight.broadcast.agree_friend_walk");
                            // Only an accepted request addressed to the logged-in account is forwarded
                            if (TextUtils.isEmpty(selfOpenId) == false
                                    && selfOpenId.equals(VivoAccountManager.getInstance(context).getOpenId())
                                    && TextUtils.isEmpty(targetOpenId) == false
                                    && isAgree) {
                                intent.putExtra("targetId", targetOpenId);
                                // Always true here, since isAgree is part of the condition above.
                                intent.putExtra("isFriend", isAgree);
                                int failedCode = jsonObject.optInt("failedCode", 0);
                                intent.putExtra("failedCode", failedCode);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                            // Like case 2, this path skips the final tip log.
                            return;
                        }
                        default: {
                            return;
                        }
                    }
                } else {
                    // A payload for any other id is not broadcast, only logged with its id.
                    tip = "error id :" + id;
                }
                LogUtils.debug("PushMessageReceiverImpl", tip);
            } catch (Exception e2) {
                LogUtils.debug("PushMessageReceiverImpl", "Failed to receive push message，Exception = " + e2.getMessage());
            }
        }
    }

    @Override
    public void a(Context context, d notification) {
        LogUtils.debug("PushMessageReceiverImpl", "onNotificationMessageClicked");
    }

    @Override
    public b b(Context context, d notification) {
        LogUtils.debug("PushMessageReceiverImpl", "onNotificationMessageArrived");
        return null;
    }
}
