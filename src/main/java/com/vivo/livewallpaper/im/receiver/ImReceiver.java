/*
 * Turns incoming IM messages into local broadcasts for the wallpaper UI. onMessage parses the text
 * as JSON. Types starting with skylight_ are treated as server events: partner creation, matching,
 * and friend and accompany requests and results. Any other message is treated as a user message
 * and is forwarded only when it comes from the stored accompany partner and its type starts with
 * Send_. A matching confirmation also sends a ConfirmRequest and arms a 6-second timeout on a
 * main-looper handler. If that timeout fires, the handler queries the match result itself; if
 * skylight_matching_complete arrives first, it cancels the timeout, so the two paths do not both
 * broadcast for the same timeout.
 */
package com.vivo.livewallpaper.im.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vivo.livewallpaper.behavior.WallpaperApplication;
import com.vivo.livewallpaper.behavior.bridge.BehaviorDataStore;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.beans.AccompanyBean;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.GsonUtil;
import com.vivo.livewallpaper.im.bean.ImMessage;
import com.vivo.livewallpaper.user.ConfirmRequest;
import com.vivo.livewallpaper.user.QueryMatchingCallback;
import com.vivo.livewallpaper.user.QueryMatchingResultRequest;
import com.vivo.livewallpaper.user.StartMatchingRequest;
import com.vivo.livewallpaper.vivoaccount.VivoAccountManager;

import org.json.JSONObject;

public class ImReceiver implements ImMessageHandler {
    private final Context context;
    /**
     * Main-looper handler that owns the 999 matching timeout. onMessage also checks whether a 999
     * message is pending to decide if a server completion is still awaited.
     */
    private final Handler handler;

    public ImReceiver() {
        this.context = WallpaperApplication.getAppContext();
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Runs 6 seconds after a confirm-matching message unless
                    // skylight_matching_complete has removed it first. The outcome is then fetched
                    // with QueryMatchingResultRequest for this account's openId.
                    case 999:
                        LogUtils.debug("ImReceiverImpl", "Waiting result out of time");
                        QueryMatchingResultRequest request = new QueryMatchingResultRequest(context, VivoAccountManager.getInstance(context).getOpenId(),
                                new QueryMatchingCallback() {
                                    @Override
                                    public void onMatchingResult(boolean isMatching, String openId, boolean isFriend) {
                                        Intent intent = new Intent("vivo.behaviorskylight.broadcast.matching_complete");
                                        // Target and friend flag are attached only when a match
                                        // was found. With no match, receivers get a bare
                                        // matching_complete intent.
                                        if (isMatching) {
                                            intent.putExtra("targetId", openId);
                                            intent.putExtra("isFriend", isFriend);
                                        }
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                    }

                                    @Override
                                    public void onMatchingResultFailed(int errorCode) {
                                        // A failed query still broadcasts a bare
                                        // matching_complete, so every fired timeout ends in
                                        // exactly one broadcast.
                                        Intent intent = new Intent("vivo.behaviorskylight.broadcast.matching_complete");
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                        LogUtils.debug("ImReceiverImpl", "Matching out of time，query result failed, code = " + errorCode);
                                    }
                                });
                        request.start();
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public int onMessage(ImMessage msg) {
        String textContent = msg.getTextContent();

        LogUtils.debug("ImReceiverImpl", "received im message:" + textContent + "serverMsgID" + msg.getServerMsgId());

        JSONObject jsonData = null;
        // Every value defaults to an empty string, so a parse failure leaves type empty and the
        // message is handled as a user message.
        String type = "", result = "", openId = "", targetId = "";
        try {
            JSONObject jsonObject = new JSONObject(textContent);
            jsonData = jsonObject.optJSONObject("data");
            type = jsonObject.optString("type");
            if (jsonData != null) {
                openId = jsonData.optString("openid");
                result = jsonData.optString("result"); // 同意：1
            }
        } catch (Exception e) {
            LogUtils.error("ImReceiverImpl", "onReceiveMsg exception: " + e.getMessage());
        }
        Intent intent;
        // Server events are recognised only by the skylight_ prefix on the top-level type. Their
        // fields are read from the nested data object.
        if (!TextUtils.isEmpty(type) && type.startsWith("skylight_")) { // 服务端消息
            LogUtils.debug("ImReceiverImpl", "Received message from server.");
            switch (type) {
                case "skylight_partner_created": // 伙伴创建成功，通知开始好友漫游
                    intent = new Intent("vivo.behaviorskylight.broadcast.start_friend_walk");
                    // The friend flag stays false when the message has no data object.
                    boolean isFriesnd = false;
                    if (jsonData != null) {
                        isFriesnd = jsonData.optBoolean("friend");
                    }
                    // A start_friend_walk broadcast is always sent; targetId and isFriend are
                    // added only when data carried an openid.
                    if (!TextUtils.isEmpty(openId)) {
                        intent.putExtra("targetId", openId);
                        intent.putExtra("isFriend", isFriesnd);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    } else {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                    return 0;

                case "skylight_confirm_matching": // 配对确认
                    // lastTime and overtime come from StartMatchingRequest.matchingState. If the
                    // map or either value is missing, neither the countdown nor the overdue
                    // broadcast is sent, but the confirm request and timeout still go out.
                    if (StartMatchingRequest.matchingState != null) {
                        long currentTime = SystemClock.elapsedRealtime();
                        Long lastTime = StartMatchingRequest.matchingState.get("lastTime");
                        Long overtime = StartMatchingRequest.matchingState.get("overtime");
                        if (lastTime != null && overtime != null) {
                            LogUtils.debug("ImReceiverImpl", "Time interval is:" + (currentTime - lastTime) + ",time-out is:" + overtime);
                            // Example: lastTime 10000, overtime 3000 and now 14000 give 4000 >
                            // 3000. The match is treated as expired, so no ConfirmRequest is sent
                            // and no timeout is armed.
                            if (currentTime - lastTime > overtime) { // 超时
                                LogUtils.debug("ImReceiverImpl", "Type confirm matching is overdue. No ConfirmRequest");

                                intent = new Intent("vivo.behaviorskylight.broadcast.matching_complete");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                return 0;
                            }

                            // 倒计时秒数
                            int seconds = 5;

                            // The countdown broadcast always carries 5 seconds, shorter than the
                            // 6-second timeout armed below.
                            intent = new Intent("vivo.behaviorskylight.broadcast.start.matching");
                            intent.putExtra("overtime", seconds);

                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    }
                    // 发送配对确认请求
                    new ConfirmRequest(context, VivoAccountManager.getInstance(context).getOpenId(), openId, ConfirmRequest.typeOne).start();
                    // 6 秒内无服务端确认回复，则主动查询匹配结果
                    handler.sendEmptyMessageDelayed(999, 6000);
                    return 0;

                case "skylight_request_accompany": // 请求陪伴
                    // Both ids come from data and must be non-empty. Otherwise the switch is left
                    // with no broadcast and the method returns 0 at the end.
                    targetId = jsonData.optString("targetId");
                    String selfId = jsonData.optString("selfId");
                    if (TextUtils.isEmpty(targetId) || TextUtils.isEmpty(selfId)) {
                        break;
                    }

                    intent = new Intent("vivo.behaviorskylight.broadcast.request_accompany");
                    intent.putExtra("selfId", selfId);
                    intent.putExtra("targetId", targetId);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    break;

                case "skylight_add_friend":
                    intent = new Intent("vivo.behaviorskylight.broadcast.add_friend_request");
                    // The openid from data is sent as targetId even when it is empty.
                    intent.putExtra("targetId", openId);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    break;

                case "skylight_friend_result":
                    // Counts as agreement only when result is exactly "1"; any other value,
                    // including empty, is a refusal.
                    boolean isAgree = "1".equals(result);
                    intent = new Intent("vivo.behaviorskylight.broadcast.agree_add_friends");
                    intent.putExtra("targetId", openId);
                    intent.putExtra("isAgree", isAgree);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    break;

                case "skylight_matching_complete":
                    // If no timeout is pending, it has already fired and broadcast, or none was
                    // armed. This completion is then dropped so that matching_complete is not sent
                    // a second time.
                    if (!handler.hasMessages(999)) {
                        LogUtils.debug("ImReceiverImpl", "No more broadcast.");
                        return 0;
                    }
                    // The timeout is removed before broadcasting, so the query in the handler
                    // cannot also run for this match.
                    handler.removeMessages(999);

                    intent = new Intent("vivo.behaviorskylight.broadcast.matching_complete");
                    if (!TextUtils.isEmpty(openId)) {
                        intent.putExtra("targetId", openId);
                        // isFriend is read here from the isFriend key, whereas partner creation
                        // reads it from friend.
                        isFriesnd = jsonData.optBoolean("isFriend");
                        intent.putExtra("isFriend", isFriesnd);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    } else {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                    return 0;

                case "skylight_accompany_result":
                    // Acted on only when selfId equals this account's openId. Only an agreement
                    // with a non-empty targetId is broadcast; refusals are dropped without a
                    // broadcast.
                    targetId = jsonData.optString("targetId");
                    selfId = jsonData.optString("selfId");
                    isAgree = "1".equals(result);

                    intent = new Intent("vivo.behaviorskylight.broadcast.agree_friend_walk");
                    if (!TextUtils.isEmpty(selfId) && selfId.equals(VivoAccountManager.getInstance(context).getOpenId())) {
                        if (!TextUtils.isEmpty(targetId) && isAgree) {
                            intent.putExtra("targetId", targetId);
                            intent.putExtra("isFriend", true);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    }
                    return 0;
            }

            // 伙伴创建中，发送配对确认请求
            if (type.equals("skylight_creating_partner")) {
                new ConfirmRequest(context, VivoAccountManager.getInstance(context).getOpenId(), openId, ConfirmRequest.typeTwo).start();
                return 0;
            }
        } else { // 用户消息
            LogUtils.debug("ImReceiverImpl", "Received message from user.");
            String from = msg.getFrom();
            String partnerId = "";
            // The partner is read from the stored accompany JSON. When nothing is stored,
            // partnerId stays empty.
            String jString = BehaviorDataStore.getInstance().getAccompanyJson();
            if (!TextUtils.isEmpty(jString)) {
                AccompanyBean accompanyBean = GsonUtil.json2Bean(jString, AccompanyBean.class);
                partnerId = accompanyBean.getOpenId();
            }

            if (partnerId == null) {
                LogUtils.error("ImReceiverImpl", "Message received partnerId  is null");
            }

            // A null partnerId is only logged above and then fails this comparison, so the message
            // gets 2001.
            boolean isPartner = from.equals(partnerId);
            if (!isPartner) { //消息不是来自partner不做响应，返回error即可
                LogUtils.debug("ImReceiverImpl", "Message received is not from partner, return error code.");
                return 2001;
            }

            try {
                // Parsed again because user messages carry type and actionStyle at the top level,
                // not under data.
                JSONObject jsonObject = new JSONObject(textContent);
                type = jsonObject.optString("type");
                result = jsonObject.optString("actionStyle");
            } catch (Exception e) {
                LogUtils.error("ImReceiverImpl", "onReceiveMsg action exception: " + e.getMessage());
            }

            // Only Send_ types are broadcast, with type and actionStyle passed through unchanged.
            // Other partner messages still return 0.
            if (!TextUtils.isEmpty(type) && type.startsWith("Send_")) { //只处理发送事件
                intent = new Intent("vivo.behaviorskylight.broadcast.action.send");
                intent.putExtra("sendType", type);
                intent.putExtra("actionStyle", result);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }

        return 0;
    }
}
