/*
 * Receives a batch of live room messages and turns each one into a PendingMessage in a
 * per-instance list. On delivery, it asks the global interceptor to filter each message and
 * reports all results in one batch upload. onMessageUpdate must run before deliverMessage, because
 * deliverMessage ignores its argument and reads only the list built by the last update.
 */
package com.vivo.im.network.handler;

import com.vivo.im.callback.SendInterceptor;
import com.vivo.im.message.Envelope;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.network.NetManager;
import com.vivo.im.pb.ImCs;

import java.util.ArrayList;
import java.util.List;

public class BatchSyncHandler extends MsgHandlerBase {

    /**
     * Cleared and refilled by each onMessageUpdate, so it holds only the latest batch.
     */
    List<PendingMessage> pendingMessages = new ArrayList<>();

    @Override
    public final String getMsgId(final Envelope envelope) {

        // The batch is keyed by the first message's serverMsgId. An empty or missing list gives
        // null, not an empty string.
        String msgId = null;
        ImCs.BatchSyncAck msg = getPayload(envelope);
        if (msg != null) {
            List<ImCs.LiveRoomMsg> messages = msg.messages;
            if (messages != null && messages.size() > 0) {
                ImCs.LiveRoomMsg mLiveRoomMsg = messages.get(0);
                msgId = String.valueOf(mLiveRoomMsg.serverMsgId);
            }

        }

        return msgId;
    }

    @Override
    public final void deliverMessage(final PendingMessage obj) {
        SendInterceptor proxy = NetManager.getInstance().listener;
        // Without an interceptor, nothing is filtered or uploaded.
        if (proxy == null) {
            return;
        }
        if (pendingMessages != null) {
            // Each message stores its own filter result in code. flag ends up holding only the
            // last result, or 0 for an empty list, and that value is passed to the request as its
            // count. For results 1, 0, 2, the request is built with 2.
            int flag = 0;
            for (PendingMessage mPendingMessage : pendingMessages) {
                flag = proxy.filter(mPendingMessage);
                mPendingMessage.code = flag;
            }
            new BatchUploadRequest(flag, pendingMessages).prepare();
        }


    }

    private static ImCs.BatchSyncAck getPayload(final Envelope envelope) {
        ImCs.BatchSyncAck payload = null;
        if (envelope != null && (envelope.data instanceof ImCs.BatchSyncAck)) {
            payload = (ImCs.BatchSyncAck) envelope.data;
        }

        return payload;
    }

    @Override
    public final void onMessageUpdate(final PendingMessage obj, final Envelope envelope) {
        ImCs.BatchSyncAck msg = getPayload(envelope);
        List<ImCs.LiveRoomMsg> messages = msg.messages;
        pendingMessages.clear();
        for (ImCs.LiveRoomMsg liveRoomMsg : messages) {
            PendingMessage message = new PendingMessage();
            message.serverMsgId = liveRoomMsg.serverMsgId;
            message.packageName = liveRoomMsg.packageName;
            message.startTime = liveRoomMsg.startTime;
            // The LiveRoomMsg timestamp goes into timeout, the same mapping LiveRoomNotifyHandler
            // uses.
            message.timeout = liveRoomMsg.timestamp;
            applyBody(message, liveRoomMsg.getBody());
            pendingMessages.add(message);
        }
    }

}
