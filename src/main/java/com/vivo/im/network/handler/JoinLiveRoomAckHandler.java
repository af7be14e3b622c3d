/*
 * Handles the reply to a join-live-room request. First, onPreProcess looks up a pending message
 * stored under R_ plus the reply's id; if one exists, it cancels it through the dispatcher and
 * recycles its pool entry. onMessageUpdate then stores the reply's room id as the message's
 * package name. On delivery, a zero code marks that room's flag as set in CurrentConversation.
 */
package com.vivo.im.network.handler;

import com.vivo.im.conversation.CurrentConversation;
import com.vivo.im.dispatch2.MessageDispatcher;
import com.vivo.im.message.Envelope;
import com.vivo.im.message.MessagePool;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.network.BaseReceiver;
import com.vivo.im.pb.ImCs;
import com.vivo.im.util3.LogUtil;

public class JoinLiveRoomAckHandler extends BaseReceiver {
    private static final String TAG = "JoinLiveRoomAckReceiver";

    @Override
    public final String getMsgId(final Envelope envelope) {
        String msgId = "";
        ImCs.JoinLiveRoomAck payload = getPayload(envelope);
        if (payload != null) {
            // For room id "r1" the id is "L25r1"; with no payload the id is empty.
            msgId = "L25" + payload.roomId;
        }

        return msgId;
    }

    @Override
    public final int getRetCode(final Envelope envelope) {
        int code = 0;
        ImCs.JoinLiveRoomAck payload = getPayload(envelope);
        if (payload != null) {
            code = payload.code;
        }

        return code;
    }

    @Override
    public final String getErrorMsg(final Envelope envelope) {
        // Null, not empty, when the payload is missing.
        String msg = null;
        ImCs.JoinLiveRoomAck payload = getPayload(envelope);
        if (payload != null) {
            msg = String.valueOf(payload.code);
        }

        return msg;
    }

    @Override
    public final void deliverMessage(final PendingMessage obj) {
        // obj must not be null; only a zero code updates the flag.
        String packageName = obj.getPackageName();
        int retCode = obj.getCode();
        if (retCode == 0) {
            CurrentConversation.updateFlag(packageName, true);
        }
    }

    private static ImCs.JoinLiveRoomAck getPayload(final Envelope envelope) {
        ImCs.JoinLiveRoomAck payload = null;
        if (envelope != null && (envelope.data instanceof ImCs.JoinLiveRoomAck)) {
            payload = (ImCs.JoinLiveRoomAck) envelope.data;
        }

        return payload;
    }

    @Override
    public final void onMessageUpdate(final PendingMessage obj, final Envelope envelope) {
        ImCs.JoinLiveRoomAck payload = getPayload(envelope);
        if (payload != null) {
            obj.packageName = payload.roomId;
        }
    }

    /** Cancels the pending message stored under "R_" plus this message id, if any. */
    @Override
    public final void onPreProcess(final Envelope envelope) {
        // For room id r1 the lookup key is R_L25r1. With no payload the key is just R_.
        String msgId = "R_" + this.getMsgId(envelope);
        PendingMessage cancelMsg = MessagePool.getInstance().findMessage(msgId);
        if (cancelMsg != null) {
            LogUtil.logDebug(TAG, "msg：" + cancelMsg);
            // Cancels the found message first, then frees its pool entry under the same key.
            MessageDispatcher.getInstance().cancelMessages(cancelMsg);
            MessagePool.getInstance().recycle(msgId);
        }
    }
}
