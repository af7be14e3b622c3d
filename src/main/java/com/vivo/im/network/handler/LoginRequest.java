/*
 * Builds the login request for one account under command 1. getData reads the current session for
 * device, version and package details. It adds the account's token, channel, account type from its
 * sequence number and optional extra, then serializes a LoginReq. With no session it sends an
 * empty byte array. prepareMessage requires both a channel and a token, then attaches the account
 * and callback to the pending message. Ids follow the same digit-plus-channel pattern the logout
 * request uses with "5".
 */
package com.vivo.im.network.handler;

import android.text.TextUtils;

import com.vivo.im.IMManager;
import com.vivo.im.ImContext;
import com.vivo.im.account.Account2;
import com.vivo.im.callback.MsgSendCallback;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.network.BaseSender;
import com.vivo.im.pb.ImBase;
import com.vivo.im.pb.ImCs;
import com.vivo.im.util3.DeviceKeyUtils;
import com.vivo.im.util3.LogUtil;

public class LoginRequest extends BaseSender {

    private Account2 account;
    private MsgSendCallback callback;

    public LoginRequest(Account2 account, MsgSendCallback callback) {
        this.account = account;
        this.callback = callback;
    }

    @Override
    public final String getMsgId() {
        return "1" + account.getInfo().channel;
    }

    @Override
    public final int getCmd() {
        return 1;
    }

    @Override
    public final byte[] getData() {
        // The device key, version info and package name all come from this session, so without it
        // no field can be filled.
        ImContext context = IMManager.getInstance().getSession();
        if (context == null) {
            return new byte[0];
        }
        String deviceKey = DeviceKeyUtils.getDeviceKey(context.context);
        ImCs.LoginReq.Builder c = ImCs.LoginReq.newBuilder();
        c.setDeviceId(deviceKey);
        c.setVersionInfo(ImCs.VersionInfo.newBuilder().setVersionCode(context.versionCode).setProtocolVersion(context.protocolVersion).build());
        c.setToken(account.getInfo().token);
        c.setPackageName(context.packageName);
        // The account type enum is looked up by the number the account info's getSequence returns.
        c.setAccountType(ImBase.ACCOUNT_TYPE.forNumber(account.getInfo().getSequence()));
        c.setAccountId(account.getInfo().channel);
        // Extra is only set when non-empty, so a null or empty extra leaves the field at its
        // default.
        if (!TextUtils.isEmpty(account.getInfo().extra)) {
            c.setExtra(account.getInfo().extra);
        }
        // The channel info carries the same fixed id on every login, whatever the account.
        ImCs.ChannelInfo.Builder ext = ImCs.ChannelInfo.newBuilder().setChannelId("1061");
        c.setChannelInfo(ext.build());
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
        // A missing channel or a missing token returns 1007 before the account and callback are
        // attached.
        if (TextUtils.isEmpty(account.getInfo().channel) || TextUtils.isEmpty(account.getInfo().token)) {
            pendingMessage.errMsg = "参数异常";
            LogUtil.logError("LoginSender", "beforeSend 参数异常");
            return 1007;
        }

        if (pendingMessage != null) {
            // Unlike logout, which stores only the channel string as sessionId, login keeps the
            // whole account object on the message.
            pendingMessage.channel = account;
            pendingMessage.target = callback;
        }
        return 0;
    }

    @Override
    public final String getLogMsgId() {
        return "1" + account.getInfo().encodeChannel();
    }
}
