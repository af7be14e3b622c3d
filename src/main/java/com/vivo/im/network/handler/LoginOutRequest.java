/*
 * Builds the logout request for one account under command 5, with an empty LogoutReq as its
 * payload. The match id is the command digit followed by the account's channel, and the log id
 * uses the encoded channel instead. Before anything is queued, prepareMessage checks that a
 * channel is present. It then stores the channel as the session and the callback as the target on
 * the pending message.
 */
package com.vivo.im.network.handler;

import android.text.TextUtils;

import com.vivo.im.account.Account2;
import com.vivo.im.callback.MsgSendCallback;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.network.BaseSender;
import com.vivo.im.pb.ImCs;
import com.vivo.im.util3.LogUtil;

public class LoginOutRequest extends BaseSender {

    private Account2 account;
    private MsgSendCallback callback;

    public LoginOutRequest(Account2 account, MsgSendCallback callback) {
        this.account = account;
        this.callback = callback;
    }

    @Override
    public final String getMsgId() {
        // For a channel "abc" this yields "5abc", the same form LogoutAckReceiver builds from "5"
        // plus an envelope label.
        return "5" + account.getInfo().channel;
    }

    @Override
    public final int getCmd() {
        return 5;
    }

    @Override
    public final byte[] getData() {
        ImCs.LogoutReq.Builder c = ImCs.LogoutReq.newBuilder();
        // The builder is cleared, so the request carries no fields at all.
        c.clear();
        return c.build().toByteArray();
    }

    @Override
    public final MsgSendCallback getCallback() {
        return callback;
    }

    @Override
    public final String getSender() {
        return "";
    }

    @Override
    public final String getAccountId() {
        return account.getInfo().buildKey();
    }

    @Override
    public final int prepareMessage(final PendingMessage pendingMessage) {
        if (account == null || TextUtils.isEmpty(account.getInfo().channel)) {
            pendingMessage.errMsg = "参数异常";
            LogUtil.logError("LogoutSender", "beforeSend 参数异常");
            // This is the only nonzero result, and it leaves the session and target unset.
            return 1007;
        }

        if (pendingMessage != null) {
            pendingMessage.sessionId = account.getInfo().channel;
            pendingMessage.target = callback;
        }
        return 0;
    }

    @Override
    public final String getLogMsgId() {
        return "5" + account.getInfo().encodeChannel();
    }
}
