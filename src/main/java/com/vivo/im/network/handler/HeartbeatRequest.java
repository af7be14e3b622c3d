/*
 * Builds command 21, a heartbeat message with no fields set, and exposes the callback given at
 * construction.
 */
package com.vivo.im.network.handler;

import com.vivo.im.callback.MsgSendCallback;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.network.BaseSender;
import com.vivo.im.pb.ImCs;

public class HeartbeatRequest extends BaseSender {

    private MsgSendCallback callback;

    public HeartbeatRequest(final MsgSendCallback callback) {
        this.callback = callback;
        // enabled is inherited from BaseSender; this constructor sets it to false for every
        // heartbeat.
        enabled = false;
    }

    @Override
    public final int prepareMessage(final PendingMessage obj) {
        return 0;
    }

    @Override
    public final String getMsgId() {
        // Matches HeartbeatAckHandler.getMsgId, so the request and its reply share one id.
        return "H21";
    }

    @Override
    public final int getCmd() {
        return 21;
    }

    @Override
    public final byte[] getData() {
        // clear on a fresh builder has nothing to reset, and no field is set afterwards.
        ImCs.HeartbeatMsg.Builder heartbeatBuilder = ImCs.HeartbeatMsg.newBuilder().clear();
        ImCs.HeartbeatMsg msg = heartbeatBuilder.build();

        return msg.toByteArray();
    }

    @Override
    public final MsgSendCallback getCallback() {
        return this.callback;
    }

    @Override
    public final String getSender() {
        return null;
    }

    @Override
    public final String getAccountId() {
        // Overrides only to call the inherited lookup unchanged.
        return super.getAccountId();
    }
}
