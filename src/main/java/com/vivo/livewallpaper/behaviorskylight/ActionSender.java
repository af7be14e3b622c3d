/*
 * Sends the current user's action or style notices to a paired companion. It uses Bluetooth for a
 * single-sided pairing where not both sides are logged in, and instant messaging otherwise. The
 * public entry points sendActionTo and sendMyStylesTo pick the route from the AccompanyBean. The
 * private helpers build a JSON payload with a type field and send it from the own open id to the
 * target. Successful action sends are announced by a local broadcast. The shared instance holds
 * the messenger and application context that initMessenger sets up.
 */
package com.vivo.livewallpaper.behaviorskylight;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.beans.AccompanyBean;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.EditorItemUtils;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.GsonUtil;
import com.vivo.livewallpaper.discover.BleMatchingManager;
import com.vivo.livewallpaper.discover.ResultCallback;
import com.vivo.livewallpaper.im.api.ImListener;
import com.vivo.livewallpaper.im.manager.ImManager;
import com.vivo.livewallpaper.vivoaccount.VivoAccountManager;

import org.json.JSONObject;

public class ActionSender {

    /**
     * Instant-messaging manager used by both IM send paths and their retries; assigned in
     * initMessenger.
     */
    private ImManager messenger;
    /**
     * Application context set in initMessenger. The ack callbacks use it for the account lookup
     * and local broadcasts, so it must be set before any send.
     */
    private Context context;
    private static final Object lock = new Object();
    private static ActionSender instance;

    /**
     * Creates the shared instance lazily under the static lock, so concurrent first calls receive
     * the same object.
     */
    public static ActionSender getInstance() {
        synchronized (lock) {
            ActionSender tmp = instance;
            if (tmp != null) {
                return tmp;
            } else {
                instance = new ActionSender();
                return instance;
            }
        }
    }

    /**
     * Construction runs initMessenger, so a new instance can send at once.
     */
    public ActionSender() {
        initMessenger();
    }

    /**
     * Sends a Send_myStyles payload to targetOpenId over instant messaging. On ack code 1002 it
     * refreshes the messenger state and sends the same payload one more time. Code 2001 and any
     * other code are only logged.
     */
    private void sendMyStyles(final String targetOpenId) {
        // Both a real null and the literal text "null" count as no target, and nothing is sent.
        if (targetOpenId == null || targetOpenId.equals("null")) {
            LogUtils.error("sendData_ActionSendImpl", "[sendMyStylesToIM] targetOpenId is null");
            return;
        }
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "Send_myStyles");
            json = jsonObject.toString();
        } catch (Exception e) {
            LogUtils.debug("sendData_ActionSendImpl", "[sendMyStylesToIM] error json");
        }

        // 自己的open_id,targetOpenId, json
        messenger.sendMessage(VivoAccountManager.getInstance(context).getOpenId(),
                targetOpenId, json, new ImListener.AckListener() {
                    @Override
                    public void onAck(long localMsgId) {
                        LogUtils.debug("sendData_ActionSendImpl",
                                "[sendMyStylesToIM] onSuccess, localMsgID=" + localMsgId);
                    }

                    @Override
                    public void onAckDetail(long code, String msg) {
                        LogUtils.debug("ActionSendImpl",
                                "[sendMyStylesToIM] error, reason=" + msg);
                        // Only 1002 leads to a resend, and the resend's listener only logs, so a
                        // second failure is not retried.
                        if (2001 == code) {
                            LogUtils.debug("sendData_ActionSendImpl",
                                    "[sendMyStylesToIM] error, not friends now");
                        } else if (1002 == code) {
                            // refreshState runs before the resend, so the second attempt goes out
                            // after the messenger state is refreshed.
                            messenger.refreshState();
                            // The payload is rebuilt here because the outer json local is
                            // reassigned, so Java does not let this anonymous callback read it.
                            String json = "";
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("type", "Send_myStyles");
                                json = jsonObject.toString();
                            } catch (Exception e) {
                                LogUtils.debug("ActionSendImpl",
                                        "[sendMyStylesToIM] error json");
                            }

                            messenger.sendMessage(
                                    VivoAccountManager.getInstance(context).getOpenId(), targetOpenId,
                                    json, new ImListener.AckListener() {
                                        @Override
                                        public void onAck(long localMsgId) {
                                            LogUtils.debug("sendData_ActionSendImpl",
                                                    "[sendMyStylesToIM refresh] onSuccess, localMsgID=" + localMsgId);
                                        }
                                        @Override
                                        public void onAckDetail(long code, String msg) {
                                            LogUtils.debug("sendData_ActionSendImpl",
                                                    "[sendMyStylesToIM refresh] error, reason=" + msg);
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Follows the same flow as sendMyStyles, but the payload is type Send_actionStyle plus the
     * actionStyle text. Each successful ack, on the first try or the retry, posts the self_success
     * broadcast with actionStyle and targetOpenId as extras.
     */
    private void sendActionStyle(final String actionStyle, final String targetOpenId) {
        if (targetOpenId == null || targetOpenId.equals("null")) {
            LogUtils.error("sendData_ActionSendImpl", "[sendActionToIM] targetOpenId is null");
            return;
        }
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "Send_actionStyle");
            jsonObject.put("actionStyle", actionStyle);
            json = jsonObject.toString();
        } catch (Exception e) {
            LogUtils.debug("sendData_ActionSendImpl", "[sendActionToIM] error json");
        }
        // 自己的open_id,targetOpenId, json
        messenger.sendMessage(VivoAccountManager.getInstance(context).getOpenId(), targetOpenId,
                json, new ImListener.AckListener() {
                    @Override
                    public void onAck(long localMsgId) {
                        // LocalBroadcastManager delivers this only to receivers registered in this
                        // process.
                        Intent intent = new Intent(
                                "vivo.behaviorskylight.broadcast.action.send.self_success");
                        intent.putExtra("actionStyle", actionStyle);
                        intent.putExtra("targetOpenId", targetOpenId);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        LogUtils.debug("sendData_ActionSendImpl",
                                "[sendActionToIM] onSuccess, localMsgID=" + localMsgId + ", actionStyle ="
                                        + actionStyle + ", targetOpenId =" + targetOpenId);
                    }

                    @Override
                    public void onAckDetail(long code, String msg) {
                        LogUtils.debug("ActionSendImpl",
                                "[sendActionToIM] error, reason=" + msg + " reasonCode:" + code);
                        if (2001 == code) {
                            LogUtils.debug("sendData_ActionSendImpl",
                                    "[sendActionToIM] error, not friends now");
                        } else if (1002 == code) {
                            // Same single retry as in sendMyStyles: refresh first, then resend
                            // once with a rebuilt payload.
                            messenger.refreshState();
                            String json = "";
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("type", "Send_actionStyle");
                                jsonObject.put("actionStyle", actionStyle);
                                json = jsonObject.toString();
                            } catch (Exception e) {
                                LogUtils.debug("sendData_ActionSendImpl",
                                        "[sendActionToIM refresh] error json");
                            }

                            messenger.sendMessage(
                                    VivoAccountManager.getInstance(context).getOpenId(), targetOpenId,
                                    json, new ImListener.AckListener() {
                                        @Override
                                        public void onAck(long localMsgId) {
                                            // The retry's success posts the same broadcast as a
                                            // first-try success, so receivers cannot tell the two
                                            // apart.
                                            Intent intent = new Intent(
                                                    "vivo.behaviorskylight.broadcast.action.send.self_success");
                                            intent.putExtra("actionStyle", actionStyle);
                                            intent.putExtra("targetOpenId", targetOpenId);
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                            LogUtils.debug("sendData_ActionSendImpl",
                                                    "[sendActionToIM refresh] onSuccess, localMsgID=" + localMsgId);
                                        }
                                        @Override
                                        public void onAckDetail(long code, String msg) {
                                            LogUtils.debug("sendData_ActionSendImpl",
                                                    "[sendActionToIM refresh] error, reason=" + msg);
                                        }
                                    });
                        }
                    }
                });
    }

    /** 发送动作id(正播放的动作) */
    public void sendActionTo(int actionId, AccompanyBean accompanyBean) {
        // 要发送的动作id，目标openId，目标bluetooth
        boolean isSelfLogin = VivoAccountManager.getInstance(WallpaperApplication.getAppContext())
                .isLoggedIn();
        // The action id is wrapped in a style bean with the constant 100 and serialised to JSON.
        // This text is the IM payload and also the extra in the success broadcast.
        final String actionStyle = GsonUtil.bean2Json(EditorItemUtils.createStyleOnlineBean(100, actionId));
        LogUtils.debug("sendData_ActionSendImpl",
                "[sendActionTo] isSelfLogin=" + isSelfLogin + ", actionStyleId =" + actionId
                        + " accompanyBean =" + accompanyBean + ", actionStyle =" + actionStyle);
        // The null check comes after the log line, so the log still records the null bean; nothing
        // is sent.
        if (accompanyBean == null) {
            LogUtils.error("sendData_ActionSendImpl", "[sendActionTo] accompanyBean is null ");
            return;
        }

        boolean single = accompanyBean.isSingle();
        // 单向登录 使用蓝牙的
        if (single && !accompanyBean.isBothLogin()) {
            // Bluetooth route: sends the raw actionId to the bean's device id. On success the
            // broadcast carries only actionStyle, without the targetOpenId that the IM path adds.
            BleMatchingManager.getInstance().sendCurrentAction(actionId,
                    accompanyBean.getDeviceId(), new ResultCallback() {
                        @Override
                        public void onSuccess() {
                            Intent intent = new Intent("vivo.behaviorskylight.broadcast.action.send.self_success");
                            intent.putExtra("actionStyle", actionStyle);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            LogUtils.debug("sendData_ActionSendImpl",
                                    "[sendActionTo] onSuccess , actionStyle =" + actionStyle
                                            + ", getOpenId =" + accompanyBean.getOpenId());
                        }

                        // A Bluetooth failure is only logged; there is no fallback to instant
                        // messaging.
                        @Override
                        public void onFailure(int code, String msg) {
                            LogUtils.error("sendData_ActionSendImpl",
                                    "[sendActionTo] onError msg =" + msg + ", code=" + code);
                        }
                    });
        } else {
            // 其他情况 都使用 sendMessage 发送消息
            sendActionStyle(actionStyle, accompanyBean.getOpenId());
        }
    }

    /**
     * Uses the same routing rule as sendActionTo. Single pairings without both logins go through
     * Bluetooth sendCurrentStyle; all others get an IM Send_myStyles message. The Bluetooth call
     * takes no callback, so its outcome is not observed here.
     */
    public void sendMyStylesTo(AccompanyBean accompanyBean) {
        LogUtils.debug("ActionSendImpl",
                "[sendMyStylesTo] isSelfLogin="
                        + VivoAccountManager.getInstance(WallpaperApplication.getAppContext())
                                .isLoggedIn()
                        + ", accompanyBean =" + accompanyBean);
        if (accompanyBean == null) {
            LogUtils.error("sendData_ActionSendImpl", "[sendMyStylesTo] accompanyBean is null ");
            return;
        }
        boolean single = accompanyBean.isSingle();
        if (single && !accompanyBean.isBothLogin()) {
            BleMatchingManager.getInstance().sendCurrentStyle(accompanyBean.getDeviceId());
        } else {
            sendMyStyles(accompanyBean.getOpenId());
        }
    }

    /**
     * Re-reads the application context and the messenger instance. It is public, so callers can
     * rebind after construction.
     */
    public void initMessenger() {
        context = WallpaperApplication.getAppContext();
        messenger = ImManager.getInstance(context);
    }
}
