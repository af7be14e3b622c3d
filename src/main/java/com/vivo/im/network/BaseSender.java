/*
 * Sends one request and keeps it pending until a reply, a timeout or a failure ends it. prepare is
 * the entry point: it takes the pooled PendingMessage for getMsgId and refuses when the manager is
 * not initialized or when an entry with that id is already in flight. Otherwise it fills the
 * entry, lets the subclass validate it and arms a delayed dispatcher message carrying the entry.
 * It then calls send if the socket is connected, or posts message 4099 to the dispatcher if not.
 * send counts attempts and encodes the packet from the session, account, getData and getCmd, while
 * notifyError reports failures to the callback and releases the pool entry.
 */
package com.vivo.im.network;

import android.os.Message;

import com.vivo.im.ImContext;
import com.vivo.im.IMManager;
import com.vivo.im.api.StatusInfo;
import com.vivo.im.callback.MsgSendCallback;
import com.vivo.im.config.RetryConfig;
import com.vivo.im.dispatch2.MessageDispatcher;
import com.vivo.im.message.ErrorResponse;
import com.vivo.im.message.MessagePool;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.pb.ProtoEncoder;
import com.vivo.im.util3.LogUtil;
import com.vivo.im.log.MessageLog;
import com.vivo.libnet.core.ConnectState;

public abstract class BaseSender implements SendTask {

    private static final String TAG = "BaseSender";


    /**
     * send refuses once retryCount exceeds this, so an instance encodes at most three packets.
     */
    private int maxRetry = 3;

    /**
     * Delay in ms for the message armed in prepare; setPriority overwrites it.
     */
    public int timeout = getDefaultTimeout();

    /**
     * Counts send calls on this instance and is never reset.
     */
    private int retryCount = 0;

    protected boolean enabled = true;

    /**
     * The callback runs first, then the entry is recycled by extra, the id written into it in
     * prepare.
     */
    private void notifyError(PendingMessage imMessage) {
        if (getCallback() != null) {
            getCallback().onFailure((StatusInfo) imMessage);
        }
        if(imMessage != null) {
            MessageLog.logMessage("send onError pre recycle. msgID: " + imMessage.extra);
            MessagePool.getInstance().recycle(imMessage.extra);
        }
    }

    protected void onAfterSend() {
    }

    public static int getDefaultTimeout() {
        // A non-positive configured value falls back to 60000 ms, e.g. 0 gives 60000 and 15000
        // gives 15000.
        if (RetryConfig.getInstance().requestTimeout > 0) {
            return RetryConfig.getInstance().requestTimeout;
        }

        return 60000;
    }

    @Override
    public boolean isSent() {
        return enabled;
    }

    public abstract int prepareMessage(PendingMessage imMessage);

    private byte[] buildPacket() {
        // With no session, send still hands this empty array to the transport.
        byte[] packet = new byte[0];
        ImContext s = IMManager.getInstance().getSession();
        if (null == s) {
            return packet;
        }

        return ProtoEncoder.encode(s.getAppId(), (byte) s.mode, getAccountId(), getData(),
                getCmd());
    }

    protected String getAccountId() {
        return IMManager.getInstance().getAccountManager().getCurrentUser();
    }

    public boolean needTimeout() {
        return true;
    }

    /**
     * do prepare the imMessage
     */
    @Override
    public final void prepare() {
        String msgId = getMsgId();
        String msgIdForLog = getLogMsgId();
        LogUtil.logError(TAG, "msgId:" + msgIdForLog);
        boolean error = false;
        PendingMessage imMessage = MessagePool.getInstance().obtain(msgId);
        if (!IMManager.getInstance().isInitialized()) {
            imMessage.code = 2304;
            notifyError(imMessage);
            LogUtil.logError(TAG, "do not inited, please init first");
            return;
        }
        imMessage.errorCode = getCmd();

        // 连续重复发送拦截提示
        if (imMessage.getCode() == 1001 && imMessage.target != null) {
            ErrorResponse errorMsg = imMessage.copyMessage();
            errorMsg.errMsg = "不允许连续重复发送";
            errorMsg.code = 1005;
            LogUtil.logError(TAG, "不允许连续重复发送 cmd = " + getCmd());
            if (getCallback() != null) {
                getCallback().onFailure(errorMsg);
            }
        } else {

            if (imMessage == null) {
                LogUtil.logWarn(TAG, "initMessage: 内部错误，msg未初始化成功");
                error = false;
            } else {
                // The entry is reset before the request's own id, callback, sender and task are
                // written, so no field from earlier use survives.
                imMessage.reset();
                imMessage.extra = getMsgId();
                imMessage.target = getCallback();
                imMessage.sessionId = getSender();
                imMessage.code = 1001;
                imMessage.sendTask = this;
                error = true;
            }
            // The flag is true only when the entry was filled above.
            if (!error) {
                imMessage.code = 2305;
                notifyError(imMessage);
                return;
            }

            // 检查数据是否合法
            if (prepareMessage(imMessage) != 0 && getCallback() != null) {
                imMessage.code = 2307;
                notifyError(imMessage);
                return;
            }

            if (needTimeout()) {
                // The entry rides as obj so whatever handles 4097 can find it; the receiver
                // cancels dispatcher messages for the entry when a reply arrives.
                Message msg = Message.obtain();
                msg.what = 4097;
                msg.obj = imMessage;
                MessageDispatcher.getInstance().sendDelayed(msg, timeout);
                LogUtil.logError(TAG, "msg：" + msg.obj);
            } else {
                LogUtil.logError(TAG, "not need Set Timeout Timer！！！ msgID：" + msgIdForLog);
            }
            boolean isConnected = false;
            if (NetManager.getInstance().getConnectState() == ConnectState.SOCKET_CONNECT_SUCCESS) {
                isConnected = true;
            } else {
                // Nothing is sent now; this only posts 4099 to the dispatcher.
                MessageDispatcher.getInstance().sendEmptyMessage(4099);
            }
            if (isConnected) {
                send();
                onAfterSend();
            }
        }
    }

    public abstract String getMsgId();

    public abstract int getCmd();

    public abstract byte[] getData();

    public abstract MsgSendCallback getCallback();

    public abstract String getSender();

    @Override
    public final void setPriority(int priority) {
        // Stores the argument as the timeout in ms.
        this.timeout = priority;
    }


    @Override
    public final void send() {
        // Incremented before the check: calls one to three encode and send, and the fourth fails
        // with 2309 through notifyError.
        retryCount++;
        if (retryCount > maxRetry) {
            LogUtil.logDebug(TAG, "reSend: 超出重试次数，不再重试, msgID = " + getLogMsgId());
            PendingMessage imMessage = MessagePool.getInstance().obtain(getMsgId());
            imMessage.code = 2309;
            notifyError(imMessage);
        } else {
            LogUtil.logDebug(TAG, "reSend: mCurReqCount = " + retryCount + ", msgID = " + getLogMsgId());
            byte[] data = buildPacket();
            com.vivo.libnet.core.NetManager.getInstance().send(data);
        }
    }

    protected String getLogMsgId() {
        return getMsgId();
    }
}
