/*
 * Extracts a text-message response from an envelope. getPayload yields the data only when it is an
 * ImCs.TextMsgResp. The update hook attaches that payload to the message as extra2, and the id and
 * code come from its msgId and retCode.
 */
package com.vivo.im.network.msghandler;

import com.vivo.im.message.Envelope;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.network.BaseReceiver;
import com.vivo.im.pb.ImCs;

public class TextMsgHandler extends BaseReceiver {
    /**
     * Both a null envelope and foreign data map to null.
     */
    private static ImCs.TextMsgResp getPayload(Envelope raw) {
        if (raw != null && raw.data instanceof ImCs.TextMsgResp) {
            return (ImCs.TextMsgResp) raw.data;
        }
        return null;
    }

    @Override
    public final void deliverMessage(PendingMessage message) {
    }

    @Override
    public final void onMessageUpdate(PendingMessage m, Envelope raw) {
        // Writes null into extra2 when the envelope holds no TextMsgResp.
        m.extra2 = getPayload(raw);
    }

    @Override
    public final String getMsgId(Envelope raw) {
        ImCs.TextMsgResp payload = getPayload(raw);
        if (payload != null) {
            return String.valueOf(payload.msgId);
        }
        return "";
    }

    @Override
    public final int getRetCode(Envelope raw) {
        ImCs.TextMsgResp payload = getPayload(raw);
        // -1 marks a missing payload; otherwise the server's retCode passes through unchanged.
        return payload != null ? payload.retCode : -1;
    }

    @Override
    public final String getErrorMsg(Envelope raw) {
        return null;
    }
}
