/*
 * Acknowledges a pushed message to the server under command 16, carrying the message id and the
 * result value the listener returned. It has no callback, and prepareMessage accepts it without
 * any check. The account id it reports is the key of a matching account when the account manager
 * finds one, otherwise the raw id passed in.
 */
package com.vivo.im.network.handler;

import com.vivo.im.IMManager;
import com.vivo.im.account.Account2;
import com.vivo.im.callback.MsgSendCallback;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.network.BaseSender;
import com.vivo.im.pb.ImCs;

public class SaveRecordRequest extends BaseSender {

    private int result;
    private long messageId;
    private String accountId;

    public SaveRecordRequest(int result, long messageId, String accountId) {
        this.result = result;
        this.messageId = messageId;
        this.accountId = accountId;
    }

    @Override
    public final String getMsgId() {
        // For messageId 42 the match id is "1642", command digits followed by the id.
        return "16" + messageId;
    }

    @Override
    public final int getCmd() {
        return 16;
    }

    @Override
    public final byte[] getData() {
        ImCs.SaveRecordReq.Builder c = ImCs.SaveRecordReq.newBuilder();
        c.setMsgId(messageId);
        c.setResult(result);
        return c.build().toByteArray();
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
        Account2 account = IMManager.getInstance().getAccountManager().findAccount(accountId);
        // When findAccount returns null, the given string is used unchanged as the account id.
        return account == null ? accountId : account.getInfo().buildKey();
    }

    @Override
    public final int prepareMessage(PendingMessage pendingMessage) {
        return 0;
    }
}
