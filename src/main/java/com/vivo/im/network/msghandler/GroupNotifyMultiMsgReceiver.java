/*
 * Handles a server push that bundles several group messages. onMessageUpdate rebuilds the shared
 * messages list, turning each ImCs.GroupNotifyMsg in the payload into its own PendingMessage with
 * fields and body filled in. deliverMessage sends that whole list through the global
 * MessageSender, then sends a BatchRequest with the returned task id. Because the list is instance
 * state, onMessageUpdate must run before deliverMessage for the same push, and a later update
 * replaces the batch.
 */
package com.vivo.im.network.msghandler;

import com.vivo.im.IMManager;
import com.vivo.im.account.Account2;
import com.vivo.im.api.DetailedStatusInfo;
import com.vivo.im.callback.send.MessageSender;
import com.vivo.im.message.Envelope;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.network.NetManager;
import com.vivo.im.network.handler.MsgHandlerBase;
import com.vivo.im.network.request.BatchRequest;
import com.vivo.im.pb.ImCs;
import com.vivo.im.util3.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description Server 主动推送的消息(Push 回调)
 */

public class GroupNotifyMultiMsgReceiver extends MsgHandlerBase {

    /**
     * Returns null for a null envelope or data of another type.
     */
    private static ImCs.GroupNotifyMultiMsg getPayload(Envelope raw) {
        if (raw !=  null && raw.data instanceof ImCs.GroupNotifyMultiMsg) {
            return (ImCs.GroupNotifyMultiMsg) raw.data;
        }
        return null;
    }

    /**
     * Holds the batch from the latest update. It starts empty, so delivering before any update
     * sends an empty list.
     */
    List<DetailedStatusInfo> messages = new ArrayList<DetailedStatusInfo>();

    @Override
    public final void deliverMessage(PendingMessage message) {
        // 首先进行消息回调
        MessageSender mHandlerr = NetManager.getInstance().handler;
        // The account comes from the outer message's content, not from the batched entries. With
        // no account, nothing is sent.
        Account2 acct = IMManager.getInstance().getAccountManager().findAccount(message.getContent());
        if (acct == null) {
            LogUtil.logWarn("GroupNotifyMultiMsgReceiver", "GroupNotifyMultiMsgReceiver acct not login");
            return;
        }
        if (mHandlerr != null && messages != null) {
            int taskId = mHandlerr.sendBatch(messages);
            // The batch request carries the same task id and list that sendBatch received.
            new BatchRequest(taskId, messages, acct).send();
        } else {
            LogUtil.logWarn("GroupNotifyMultiMsgReceiver", "未设置全局的接收器，无法收到群聊消息回调");
        }
    }

    @Override
    public final void onMessageUpdate(PendingMessage m, Envelope raw) {
        // Precondition: the envelope must hold an ImCs.GroupNotifyMultiMsg, because getPayload's
        // null is dereferenced directly.
        List<ImCs.GroupNotifyMsg> data = getPayload(raw).messages;
        m.action = raw.label;

        // 更新了m的时候，需要清理多消息里面的内容。。。
        messages.clear();
        for (ImCs.GroupNotifyMsg notifyMsg : data) {
            // Each entry gets a fresh PendingMessage, so the outer m only receives the label.
            PendingMessage message = new PendingMessage();
            message.serverMsgId = notifyMsg.serverMsgId;
            message.sourceName = notifyMsg.sourceName;
            message.startTime = notifyMsg.startTime;
            message.action = notifyMsg.content;
            message.action = raw.label;
            // 接着开始逐条更新
            applyBody(message, notifyMsg.getBody());
            // 装入多消息列表中
            messages.add(message);
        }
    }

    @Override
    public final String getMsgId(Envelope raw) {
        ImCs.GroupNotifyMultiMsg payload = getPayload(raw);
        if (payload != null) {
            List<ImCs.GroupNotifyMsg> data = payload.messages;
            if (data != null && data.size() > 0) {
                // The first entry's serverMsgId stands for the whole batch. An empty or missing
                // list gives null rather than "".
                return String.valueOf(data.get(0).serverMsgId);
            }
        }
        return null;
    }
}
