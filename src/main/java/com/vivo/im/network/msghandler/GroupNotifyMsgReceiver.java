/*
 * Handles a single group message pushed by the server. onMessageUpdate copies the push's fields
 * and body onto a PendingMessage. deliverMessage then finds the account named by the message
 * content and hands the message to the global MessageSender from NetManager. It then sends a
 * SessionRequest carrying the returned task id, the expire time and the title. Without a matching
 * account or a registered sender, nothing is forwarded and only a warning is logged.
 */
package com.vivo.im.network.msghandler;

import com.vivo.im.IMManager;
import com.vivo.im.account.Account2;
import com.vivo.im.callback.send.MessageSender;
import com.vivo.im.message.Envelope;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.network.NetManager;
import com.vivo.im.network.handler.MsgHandlerBase;
import com.vivo.im.network.request.SessionRequest;
import com.vivo.im.pb.ImCs;
import com.vivo.im.util3.LogUtil;

/**
 * @description Server 主动推送的消息(Push 回调)
 */

public class GroupNotifyMsgReceiver extends MsgHandlerBase {
    @Override
    public final void deliverMessage(PendingMessage message) {
        // 首先进行消息回调
        MessageSender mHandlerr = NetManager.getInstance().handler;
        // The message content is the key for the account lookup. An unknown account stops delivery
        // before the sender is touched.
        Account2 account = IMManager.getInstance().getAccountManager().findAccount(message.getContent());
        if (account == null) {
            LogUtil.logWarn("GroupNotifyMsgReceiver", "GroupNotifyMsgAckSender acct not login");
            return;
        }
        if (mHandlerr != null) {
            int taskId = mHandlerr.send(message);
            LogUtil.logDebug("GroupNotifyMsgReceiver", "saveRecord: 接收群id：" + message.getTitle());
            // The session request reuses the task id returned by send. Its title is the value the
            // log line above reports as the group id.
            new SessionRequest(taskId, message.getExpireTime(), message.getTitle(), account).send();
        } else {
            LogUtil.logWarn("GroupNotifyMsgReceiver", "未设置全局的接收器，无法收到群聊消息回调");
        }
    }

    @Override
    public final void onMessageUpdate(PendingMessage m, Envelope raw) {
        // Precondition: raw must be non-null and its data an ImCs.GroupNotifyMsg, or the cast
        // throws.
        ImCs.GroupNotifyMsg notifyMsg = (ImCs.GroupNotifyMsg) raw.data;
        m.sourceName = notifyMsg.sourceName;
        m.serverMsgId = notifyMsg.serverMsgId;
        m.startTime = notifyMsg.startTime;
        // The message type is taken from the body's msgId before applyBody receives that same
        // body.
        m.setMsgType(notifyMsg.getBody().msgId);
        m.action = notifyMsg.content;
        m.action = raw.label;
        applyBody(m, notifyMsg.getBody());
    }

    @Override
    public final String getMsgId(Envelope raw) {
        ImCs.GroupNotifyMsg notifyMsg = (ImCs.GroupNotifyMsg) raw.data;
        // The server-side id, as text, identifies the push.
        return String.valueOf(notifyMsg.serverMsgId);
    }

    @Override
    public final int getRetCode(Envelope raw) {
        // Reports 0 for every envelope, whatever it contains.
        return 0;
    }

    @Override
    public final String getErrorMsg(Envelope raw) {
        return null;
    }
}
