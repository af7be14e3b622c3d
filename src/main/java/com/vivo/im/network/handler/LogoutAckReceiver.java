/*
 * Handles the server's reply to a logout. The match id is "5" plus the envelope label, the same
 * shape LoginOutRequest builds from its channel. The return code comes from the LogoutAck payload,
 * or -1 when the payload is absent or of another type. On delivery the account manager is told of
 * the logout with the message's code and sender.
 */
package com.vivo.im.network.handler;

import android.util.Base64;

import com.vivo.im.IMManager;
import com.vivo.im.message.Envelope;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.network.BaseReceiver;
import com.vivo.im.pb.ImCs;
import com.vivo.im.util3.LogUtil;

public class LogoutAckReceiver extends BaseReceiver {

    @Override
    public final String getMsgId(Envelope envelope) {
        if (envelope != null) {
            return "5" + envelope.label;
        }
        return "";
    }

    @Override
    public final int getRetCode(Envelope envelope) {
        // instanceof is false for null, so a null payload also ends at -1.
        if (envelope != null && envelope.data instanceof ImCs.LogoutAck) {
            ImCs.LogoutAck response = (ImCs.LogoutAck) envelope.data;
            if (response != null) {
                return response.retCode;
            }
        }
        return -1;
    }

    /**
     * Nothing from the envelope is copied in; delivery relies only on the message's sender and
     * code.
     */
    @Override
    public final void onMessageUpdate(PendingMessage pendingMessage, Envelope envelope) {
    }

    @Override
    public final String getMsgIdForLog(Envelope envelope) {
        if (envelope != null) {
            // The log id Base64-encodes the label's bytes in the platform default charset rather
            // than showing the label raw.
            return "5" + Base64.encodeToString(envelope.label.getBytes(), Base64.DEFAULT);
        }
        return "";
    }

    @Override
    public final String getErrorMsg(Envelope envelope) {
        return "";
    }

    @Override
    public final void deliverMessage(PendingMessage message) {
        String userId = message.getSender();
        LogUtil.logError("LogoutAckReceiver", "user is logout : " + userId);
        IMManager.getInstance().getAccountManager().onLogout(message.getCode(), userId);
    }

}
