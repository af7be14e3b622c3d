/*
 * Handles a conversation acknowledgement. The reply's key becomes both the lookup id (prefixed
 * with L29) and the message's package name. A zero result code marks that conversation's flag as
 * set in CurrentConversation.
 */
package com.vivo.im.network.handler;

import com.vivo.im.conversation.CurrentConversation;
import com.vivo.im.message.Envelope;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.network.BaseReceiver;
import com.vivo.im.pb.ImCs;

public class ConversationHandler extends BaseReceiver {

    @Override
    public final String getMsgId(final Envelope envelope) {
        String msgId = "";
        ImCs.ConversationAck payload = getPayload(envelope);
        if (payload != null) {
            // For key "abc" the id is "L29abc"; a missing payload gives an empty id.
            msgId = "L29" + payload.key;
        }

        return msgId;
    }

    @Override
    public final int getRetCode(final Envelope envelope) {
        // A missing payload yields 0 here, not -1 as in AckHandler.
        int code = 0;
        ImCs.ConversationAck payload = getPayload(envelope);
        if (payload != null) {
            code = payload.code;
        }

        return code;
    }

    @Override
    public final String getErrorMsg(final Envelope envelope) {
        // The error text is just the numeric code, for example "0" or "5".
        return String.valueOf(getRetCode(envelope));
    }

    @Override
    public final void deliverMessage(final PendingMessage obj) {
        // obj must not be null. A non-zero code leaves the flag untouched.
        String packageName = obj.getPackageName();
        int retCode = obj.getCode();
        if (retCode == 0) {
            CurrentConversation.updateFlag(packageName, true);
        }
    }

    private static ImCs.ConversationAck getPayload(final Envelope envelope) {
        ImCs.ConversationAck payload = null;
        if (envelope != null && (envelope.data instanceof ImCs.ConversationAck)) {
            payload = (ImCs.ConversationAck) envelope.data;
        }

        return payload;
    }

    @Override
    public final void onMessageUpdate(final PendingMessage obj, final Envelope envelope) {
        ImCs.ConversationAck payload = getPayload(envelope);
        // Without a payload, obj keeps its previous package name.
        if (payload != null) {
            obj.packageName = payload.key;
        }
    }
}
