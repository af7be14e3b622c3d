/*
 * Handles acknowledgements that carry an ImCs.MsgAck payload. It extracts the id and result code,
 * and copies the server id, the envelope flags and the request code onto the matching pending
 * message.
 */
package com.vivo.im.network.handler;

import com.vivo.im.message.Envelope;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.network.BaseReceiver;
import com.vivo.im.pb.ImCs;

public class AckHandler extends BaseReceiver {

    @Override
    public final String getMsgId(final Envelope envelope) {
        // A missing or mistyped payload gives an empty id, never null.
        String msgId = "";
        ImCs.MsgAck payload = getPayload(envelope);
        if (payload != null) {
            msgId = String.valueOf(payload.msgId);
        }

        return msgId;
    }

    @Override
    public final int getRetCode(final Envelope envelope) {
        // -1 marks a missing MsgAck payload; otherwise the server's code is returned unchanged.
        int code = -1;
        ImCs.MsgAck payload = getPayload(envelope);
        if (payload != null) {
            code = payload.code;
        }

        return code;
    }

    @Override
    public final String getErrorMsg(final Envelope envelope) {
        String msg = "";

        return msg;
    }

    @Override
    public final void deliverMessage(final PendingMessage obj) {

    }

    private static ImCs.MsgAck getPayload(final Envelope envelope) {
        ImCs.MsgAck payload = null;
        // instanceof is also false for null data, so a null or foreign payload yields null instead
        // of a ClassCastException.
        if (envelope != null && (envelope.data instanceof ImCs.MsgAck)) {
            payload = (ImCs.MsgAck) envelope.data;
        }

        return payload;
    }

    @Override
    public final void onMessageUpdate(final PendingMessage obj, final Envelope envelope) {
        ImCs.MsgAck payload = getPayload(envelope);
        if (obj != null && payload != null) {
            obj.serverMsgId = payload.serverMsgId;
            obj.priority = envelope.flags;
            obj.sendType = envelope.requestCode;
            // getRetCode returns payload.code here, because payload is already known to be
            // non-null.
            obj.code = this.getRetCode(envelope);
        }
    }
}
