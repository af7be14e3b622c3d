/*
 * Reads a session response from an envelope and applies it to the pending message. getPayload
 * returns the data only when it is an ImCs.SessionResp. onMessageUpdate copies sourceName and
 * serverMsgId and stores the result code as the message's code. The id is the payload's msgId as
 * text.
 */
package com.vivo.im.network.msghandler;

import com.vivo.im.message.Envelope;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.network.BaseReceiver;
import com.vivo.im.pb.ImCs;

public class SessionMsgHandler extends BaseReceiver {

    private static ImCs.SessionResp getPayload(Envelope raw) {
        if (raw != null && raw.data instanceof ImCs.SessionResp) {
            return (ImCs.SessionResp) raw.data;
        }
        return null;
    }

    @Override
    public final void deliverMessage(PendingMessage message) {
    }

    @Override
    public final void onMessageUpdate(PendingMessage m, Envelope raw) {

        ImCs.SessionResp payload = getPayload(raw);
        // A null message and a missing payload both leave m unchanged.
        if (m != null && payload != null) {
            m.sourceName = payload.sourceName;
            m.serverMsgId = payload.serverMsgId;
            // getRetCode extracts the payload again. With the payload present, this equals
            // payload.retCode.
            m.code = getRetCode(raw);
        }
    }

    @Override
    public final String getMsgId(Envelope raw) {
        ImCs.SessionResp payload = getPayload(raw);
        if (payload != null) {
            return String.valueOf(payload.msgId);
        }
        // An empty string marks a missing payload.
        return "";
    }

    @Override
    public final int getRetCode(Envelope raw) {
        ImCs.SessionResp payload = getPayload(raw);
        if (payload != null) {
            return payload.retCode;
        }
        // -1 when the envelope holds no SessionResp.
        return -1;
    }

    @Override
    public final String getErrorMsg(Envelope raw) {
        // Returns "" rather than null for every envelope.
        return "";
    }
}
