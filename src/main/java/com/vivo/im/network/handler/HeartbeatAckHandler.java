/*
 * Handles the heartbeat reply, which needs no payload. It always reports id H21 and code 0, and
 * does nothing on update or delivery.
 */
package com.vivo.im.network.handler;

import com.vivo.im.message.Envelope;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.network.BaseReceiver;

public class HeartbeatAckHandler extends BaseReceiver {

    @Override
    public final String getMsgId(final Envelope envelope) {
        // The same constant that HeartbeatRequest.getMsgId returns.
        return "H21";
    }

    @Override
    public final int getRetCode(final Envelope envelope) {
        int code = 0;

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

    @Override
    public final void onMessageUpdate(final PendingMessage obj, final Envelope envelope) {

    }
}
