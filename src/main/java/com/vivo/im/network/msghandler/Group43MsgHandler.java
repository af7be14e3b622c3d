/*
 * Interprets an ImCs.Group43Resp carried in an envelope. Each method first narrows the data with
 * getPayload, which gives null for a null envelope or any other type. The payload's sourceName is
 * copied onto the pending message, and with a "G43" prefix it becomes the message id. retCode and
 * errorMsg give the outcome.
 */
package com.vivo.im.network.msghandler;

import android.text.TextUtils;

import com.vivo.im.message.Envelope;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.network.BaseReceiver;
import com.vivo.im.pb.ImCs;

public class Group43MsgHandler extends BaseReceiver {

    private static ImCs.Group43Resp getPayload(Envelope raw) {
        if (raw != null && raw.data instanceof ImCs.Group43Resp) {
            return (ImCs.Group43Resp) raw.data;
        }
        return null;
    }

    @Override
    public final void deliverMessage(PendingMessage message) {

    }

    @Override
    public final void onMessageUpdate(PendingMessage m, Envelope raw) {
        ImCs.Group43Resp payload = getPayload(raw);
        if (payload != null) {
            // When the payload is missing, m is left untouched, so an earlier sourceName survives.
            m.sourceName = payload.sourceName;
        }
    }

    @Override
    public final String getMsgId(Envelope raw) {
        ImCs.Group43Resp payload = getPayload(raw);
        // TextUtils.isEmpty treats null and "" alike: sourceName "abc" gives "G43abc", and an
        // empty name gives "".
        if (payload != null && !TextUtils.isEmpty(payload.sourceName)) {
            return "G43" + payload.sourceName;
        }
        return "";
    }

    @Override
    public final int getRetCode(Envelope raw) {
        ImCs.Group43Resp payload = getPayload(raw);
        if (payload != null) {
            return payload.retCode;
        }
        return -1;
    }

    @Override
    public final String getErrorMsg(Envelope raw) {
        ImCs.Group43Resp payload = getPayload(raw);
        if (payload != null) {
            // Falls back to the code as text: retCode 5 with no errorMsg returns "5".
            return !TextUtils.isEmpty(payload.errorMsg) ? payload.errorMsg : String.valueOf(payload.retCode);
        }
        // Null here means the envelope held no Group43Resp.
        return null;
    }
}
