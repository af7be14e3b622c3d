/*
 * Handles a message acknowledgement that carries an ImCs.MessageAck. The reply's msgId is the
 * lookup id, and its server id, package name and code are copied onto the pending message.
 * Delivery does nothing further.
 */
package com.vivo.im.network.handler;

import com.vivo.im.message.Envelope;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.network.BaseReceiver;
import com.vivo.im.pb.ImCs;

public class MessageAckHandler extends BaseReceiver {

    @Override
    public final String getMsgId(final Envelope envelope) {
        // Null, not empty, when the payload is missing.
        String msgId = null;
        ImCs.MessageAck payload = getPayload(envelope);
        if (payload != null) {
            msgId = String.valueOf(payload.msgId);
        }

        return msgId;
    }

    @Override
    public final int getRetCode(final Envelope envelope) {
        // 0 when the payload is missing, unlike the -1 in AckHandler.
        int retCode = 0;
        ImCs.MessageAck payload = getPayload(envelope);
        if (payload != null) {
            retCode = payload.code;
        }

        return retCode;
    }

    @Override
    public final String getErrorMsg(final Envelope envelope) {
        // The error text is the code itself, for example "0" when there is no payload.
        int code = this.getRetCode(envelope);
        String msg = String.valueOf(code);

        return msg;
    }

    @Override
    public final void deliverMessage(final PendingMessage obj) {

    }

    private static ImCs.MessageAck getPayload(final Envelope envelope) {
        ImCs.MessageAck payload = null;
        if (envelope != null && (envelope.data instanceof ImCs.MessageAck)) {
            payload = (ImCs.MessageAck) envelope.data;
        }

        return payload;
    }

    @Override
    public final void onMessageUpdate(final PendingMessage obj, final Envelope envelope) {
        ImCs.MessageAck payload = getPayload(envelope);
        if (payload != null) {
            obj.serverMsgId = payload.serverMsgId;
            obj.packageName = payload.packageName;
            // Copied straight from the payload rather than through getRetCode; both give the same
            // value here.
            obj.code = payload.code;
        }
    }
}
