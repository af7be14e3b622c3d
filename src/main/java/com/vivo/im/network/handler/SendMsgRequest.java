/*
 * Builds command 13, an outgoing message. The constructor draws a fresh sequence id from
 * LocalMessageId. That id is the request's message id, prepareMessage stores it in the pending
 * message's timeout, and getData writes it into the encoded SendMsg. getAccountId maps the
 * conversation id to a known account's user id and falls back to the raw id.
 */
package com.vivo.im.network.handler;

import com.vivo.im.IMManager;
import com.vivo.im.account.Account2;
import com.vivo.im.callback.MsgSendCallback;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.network.BaseSender;
import com.vivo.im.pb.ImBase;
import com.vivo.im.pb.ImCs;
import com.vivo.im.util3.LocalMessageId;

public class SendMsgRequest extends BaseSender {

    /**
     * Message type; only 1 has an encoding in getData.
     */
    protected int type = 0;
    private String accountId = "";
    /**
     * Assigned once in the constructor, so repeated getData calls reuse it.
     */
    protected int seqId = 0;
    protected MsgSendCallback callback = null;
    protected String token = "";
    protected String conversationId = "";

    public SendMsgRequest(final int type, final String accountId, final String conversationId, final String token, final MsgSendCallback callback) {
        this.type = type;
        this.accountId = accountId;
        this.token = token;
        this.conversationId = conversationId;
        this.callback = callback;
        this.seqId = LocalMessageId.getInstance().nextId();
    }

    @Override
    public final int prepareMessage(final PendingMessage obj) {
        // Returns 1003 for a null message and 0 otherwise. obj keeps this request's type in
        // msgType.
        if (obj != null) {
            obj.setMsgType(this.type);
            // The sequence id is stored in timeout; for example, seqId 42 makes timeout 42.
            obj.timeout = seqId;
            return 0;
        }
        return 1003;
    }

    @Override
    public final String getMsgId() {
        // For seqId 42 the id is "42".
        return String.valueOf(this.seqId);
    }

    @Override
    public final int getCmd() {
        return 13;
    }

    @Override
    public byte[] getData() {
        byte[] data = new byte[0];
        // Any type other than 1 yields an empty byte array.
        switch (this.type) {
            case 1:
                ImBase.TextMessage body = ImBase.TextMessage.newBuilder().setContent(accountId).build();
                // Body id 1 is the value that applyBody reads as a text body on receipt.
                ImBase.ImMsgBody imBody = ImBase.ImMsgBody.newBuilder()
                        .setMsgId(1)
                        .setTextMessage(body)
                        .build();

                ImCs.SendMsg.Builder sendMsgBuilder = ImCs.SendMsg.newBuilder();
                sendMsgBuilder.setToken(token)
                        .setSeqId(seqId)
                        .setBody(imBody);
                ImCs.SendMsg sendMsg = sendMsgBuilder.build();

                data = sendMsg.toByteArray();
                break;
            default:
                break;
        }

        return data;
    }

    @Override
    public final MsgSendCallback getCallback() {
        return this.callback;
    }

    @Override
    public final String getSender() {
        // The sender is the accountId passed in, while getAccountId works from conversationId.
        return accountId;
    }

    @Override
    public final String getAccountId() {
        String id = conversationId;
        // If an account is known under conversationId, its user id is returned; otherwise
        // conversationId itself is returned.
        Account2 account2 = IMManager.getInstance().getAccountManager().findAccount(conversationId);
        if (account2 != null) {
            id = account2.getInfo().authInfo.userId;
        }

        return id;
    }
}
