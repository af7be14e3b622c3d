/*
 * Outgoing command 48, which carries one session's sequence number, id and token serialized as a
 * protobuf SessionItem. Unlike BatchRequest, the message id includes the session id, so requests
 * for different sessions get different ids. For example, session 1234 yields "481234". No callback
 * or sender is supplied.
 */
package com.vivo.im.network.request;

import com.vivo.im.network.BaseSender;
import com.vivo.im.account.Account2;
import com.vivo.im.callback.MsgSendCallback;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.pb.ImCs;

public class SessionRequest extends BaseSender {

    private int seq;
    private long sessionId;
    private String token;
    private Account2 channel;

    public SessionRequest(int seq, long sessionId, String token, Account2 channel) {
        this.seq = seq;
        this.sessionId = sessionId;
        this.token = token;
        this.channel = channel;
    }

    @Override
    public final String getMsgId() {
        return "48" + sessionId;
    }

    @Override
    public final int getCmd() {
        return 48;
    }

    @Override
    public final MsgSendCallback getCallback() {
        return null;
    }

    @Override
    public final String getSender() {
        return null;
    }

    @Override
    public final String getAccountId() {
        // The account key comes from the channel, which must be non-null.
        return channel.getInfo().buildKey();
    }

    @Override
    public final int prepareMessage(PendingMessage message) {
        return 0;
    }

    @Override
    public final byte[] getData() {
        // Generated protobuf string setters reject null, so token must be non-null when getData
        // runs.
        return ImCs.SessionItem.newBuilder()
                .setSessionId(sessionId)
                .setSeq(seq)
                .setToken(token)
                .build()
                .toByteArray();
    }
}
