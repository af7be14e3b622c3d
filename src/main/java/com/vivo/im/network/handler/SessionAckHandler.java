/*
 * Handles a session acknowledgement. The reply's session id becomes both the lookup id (prefixed
 * with L27) and the message's package name. A zero code calls CurrentConversation.updateFlag with
 * an empty name and false.
 */
package com.vivo.im.network.handler;

import com.vivo.im.conversation.CurrentConversation;
import com.vivo.im.message.Envelope;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.network.BaseReceiver;
import com.vivo.im.pb.ImCs;

public class SessionAckHandler extends BaseReceiver {

    @Override
    public final String getMsgId(final Envelope envelope) {
        String msgId = "";
        ImCs.SessionAck payload = getPayload(envelope);
        if (payload != null) {
            // For session id "s9" the id is "L27s9"; a missing payload gives an empty id.
            msgId = "L27" + payload.sessionId;
        }

        return msgId;
    }

    @Override
    public final int getRetCode(final Envelope envelope) {
        int code = 0;
        ImCs.SessionAck payload = getPayload(envelope);
        if (payload != null) {
            code = payload.code;
        }

        return code;
    }

    @Override
    public final String getErrorMsg(final Envelope envelope) {
        // Null when the payload is missing, otherwise the code as text.
        String error = null;
        ImCs.SessionAck payload = getPayload(envelope);
        if (payload != null) {
            error = String.valueOf(payload.code);
        }

        return error;
    }

    @Override
    public final void deliverMessage(final PendingMessage obj) {
        // obj must not be null. The session id stored in packageName is not used here; the flag
        // update always passes an empty name.
        int retCode = obj.getCode();
        if (retCode == 0) {
            CurrentConversation.updateFlag("", false);
        }
    }

    private static ImCs.SessionAck getPayload(final Envelope envelope) {
        ImCs.SessionAck payload = null;
        if (envelope != null && (envelope.data instanceof ImCs.SessionAck)) {
            payload = (ImCs.SessionAck) envelope.data;
        }

        return payload;
    }

    @Override
    public final void onMessageUpdate(final PendingMessage obj, final Envelope envelope) {
        ImCs.SessionAck payload = getPayload(envelope);
        // Without a payload, obj keeps its previous package name.
        if (payload != null) {
            obj.packageName = payload.sessionId;
        }
    }
}
