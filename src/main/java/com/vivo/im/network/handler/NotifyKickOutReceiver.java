/*
 * Handles a server notice that an account was kicked out. Every notice shares the fixed id "7",
 * and onPreProcess obtains a pooled message under that id before processing. onMessageUpdate
 * copies the envelope label into the message's action. Delivery reports a logout with code 0 for
 * the message's content and, when a global listener is configured, forwards the notice's code and
 * content to its onError.
 */
package com.vivo.im.network.handler;

import com.vivo.im.IMManager;
import com.vivo.im.message.Envelope;
import com.vivo.im.message.MessagePool;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.network.BaseReceiver;
import com.vivo.im.network.NetManager;
import com.vivo.im.pb.ImCs;
import com.vivo.im.util3.LogUtil;

public class NotifyKickOutReceiver extends BaseReceiver {

    @Override
    public final String getMsgId(Envelope envelope) {
        return "7";
    }

    @Override
    public final int getRetCode(Envelope envelope) {
        // A null envelope gives -1; otherwise the code is read from the KickOutNotify payload.
        if (envelope != null) {
            ImCs.KickOutNotify response = (ImCs.KickOutNotify) envelope.data;
            return response.retCode;
        }
        return -1;
    }

    @Override
    public final String getErrorMsg(Envelope envelope) {
        return "";
    }

    @Override
    public final void onMessageUpdate(PendingMessage pendingMessage, Envelope envelope) {
        pendingMessage.action = envelope.label;
    }

    @Override
    public final void deliverMessage(PendingMessage message) {
        LogUtil.logError("NotifyKickOutReceiver", "KickOut :账号被踢出" + message.getContent());
        // The logout is reported with code 0 whatever code the notice carried; that code reaches
        // only the listener.
        IMManager.getInstance().getAccountManager().onLogout(0, message.getContent());
        if (NetManager.getInstance().config != null) {
            NetManager.getInstance().config.onError(message.getCode(), message.getContent());
        } else {
            // Without a listener the kick-out is still applied to the account manager and only a
            // warning is logged.
            LogUtil.logWarn("NotifyKickOutReceiver", "初始化后未设置全局的接收器，无法收到回调");
        }
    }

    @Override
    public final void onPreProcess(Envelope data) {
        MessagePool.getInstance().obtain("7");
    }

}
