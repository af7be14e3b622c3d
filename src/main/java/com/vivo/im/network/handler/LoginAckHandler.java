/*
 * Handles the login reply. Its id is "1" plus the envelope label, and a Base64 form of the label
 * is used for logs. onMessageUpdate stores the server's retry limit in the shared RetryConfig and
 * copies the token, user id and session key into the channel's auth info. deliverMessage then logs
 * that same channel in on the account manager when the code is 0.
 */
package com.vivo.im.network.handler;

import android.util.Base64;

import com.vivo.im.IMManager;
import com.vivo.im.config.RetryConfig;
import com.vivo.im.message.Envelope;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.network.BaseReceiver;
import com.vivo.im.pb.ImCs;
import com.vivo.im.util3.LogUtil;

public class LoginAckHandler extends BaseReceiver {

    @Override
    public final String getMsgId(final Envelope envelope) {
        String msgId = "";
        if (envelope != null) {
            // For label "abc" the id is "1abc". envelope.label must not be null.
            msgId = "1" + envelope.label;
        }

        return msgId;
    }

    @Override
    public final String getMsgIdForLog(final Envelope envelope) {
        String msgId = "";
        if (envelope != null) {
            // Label "abc" becomes "1YWJj" followed by the line break that Base64.DEFAULT appends.
            msgId = "1" + Base64.encodeToString(envelope.label.getBytes(), Base64.DEFAULT);
        }

        return msgId;
    }

    @Override
    public final int getRetCode(final Envelope envelope) {
        // -1 marks a missing LoginAck payload.
        int code = -1;
        ImCs.LoginAck payload = getPayload(envelope);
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

    private static ImCs.LoginAck getPayload(final Envelope envelope) {
        ImCs.LoginAck payload = null;
        if (envelope != null && (envelope.data instanceof ImCs.LoginAck)) {
            payload = (ImCs.LoginAck) envelope.data;
        }

        return payload;
    }

    @Override
    public final void deliverMessage(final PendingMessage obj) {
        if (obj != null) {
            LogUtil.logDebug("LoginAckReceiver", "saveRecord: " + obj.toString());
            int retCode = obj.getCode();
            if (retCode == 0) {
                // Only a zero code logs the channel in; any other code produces just the debug
                // log.
                IMManager.getInstance().getAccountManager().login(obj.channel);
            }
        }
    }

    @Override
    public final void onMessageUpdate(final PendingMessage obj, final Envelope envelope) {
        ImCs.LoginAck payload = getPayload(envelope);
        if (payload == null) {
            return;
        }
        int count = payload.retryLimit;
        // Overwrites any earlier value in the shared RetryConfig instance.
        RetryConfig.getInstance().maxRetryCount = count;
        // Once a payload is present, obj and its channel must not be null.
        obj.channel.getInfo().authInfo.token = payload.token;
        obj.channel.getInfo().authInfo.userId = payload.userId;
        obj.channel.getInfo().authInfo.sessionKey = payload.sessionKey;
    }
}
