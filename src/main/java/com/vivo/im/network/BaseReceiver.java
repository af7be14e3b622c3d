/*
 * Matches an incoming reply envelope to the pending request it answers and completes that request.
 * onMessage runs a fixed sequence. It does subclass pre-processing, looks up the pooled
 * PendingMessage by the reply's id and cancels its queued dispatcher messages. It then copies the
 * reply's return code and error text onto the entry, runs the subclass update and delivery,
 * recycles the pool entry and fires the success or failure callback. Subclasses only supply how
 * ids, codes and error text are read from an envelope, and what extra update and delivery they do.
 */
package com.vivo.im.network;

import android.text.TextUtils;

import com.vivo.im.api.StatusInfo;
import com.vivo.im.dispatch2.MessageDispatcher;
import com.vivo.im.message.Envelope;
import com.vivo.im.message.MessagePool;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.util3.LogUtil;
import com.vivo.im.log.MessageLog;

public abstract class BaseReceiver implements MessageListener {

    private static final String TAG = "BaseReceiver";

    /**
     * Last envelope passed to onMessage, kept so subclass hooks can read it; each call overwrites
     * it.
     */
    protected Envelope message;


    @Override
    public final void onMessage(Envelope message) {
        this.message = message;

        onPreProcess(message);

        String msgId = getMsgId(message);
        String msgIdForLog = getMsgIdForLog(message);
        LogUtil.logError(TAG, "msgId:" + msgIdForLog);

        // An empty id skips everything below, so no pending entry is touched and no callback
        // fires.
        if (!TextUtils.isEmpty(msgId)) {
            PendingMessage msg = MessagePool.getInstance().findMessage(msgId);
            if (msg == null) {
                LogUtil.logWarn(TAG, "deleteTimer：imMessage为空");
                MessageLog.logMessage("deleteTimer：imMessage为空 msgID:" + msgId);
            } else {
                LogUtil.logDebug(TAG, "msg：" + msg);
                MessageDispatcher.getInstance().cancelMessages(msg);
            }
            // The entry is looked up a second time after cancelling; if it is gone, the request is
            // treated as already finished and the reply is dropped.
            final PendingMessage oldMessage = MessagePool.getInstance().findMessage(msgId);

            if (oldMessage == null) {
                LogUtil.logError(TAG, "onReceived: ,old msg is null, maybe has timeout！！！");
                return;
            }

            LogUtil.logError(TAG, "onReceived: ,old msg:" + oldMessage.toString());
            int retCode = getRetCode(message);
            String errorMsg = getErrorMsg(message);
            oldMessage.code = retCode;
            oldMessage.errMsg = errorMsg;

            // 这里用来对消息作进一步的处理
            onMessageUpdate(oldMessage, message);

            LogUtil.logError(TAG, "onReceived: ,new msg:" + oldMessage.toString());
            deliverMessage(oldMessage);
            // The copy is taken before recycle, so the callback below works on its own object
            // rather than on the pool entry being released.
            PendingMessage messageCopy = null;
            if (oldMessage.target != null) {
                messageCopy = oldMessage.copyMessage();
            }

            MessageLog.logMessage("BaseReceiver pre recycle. msgID: " + msgIdForLog);

            MessagePool.getInstance().recycle(msgId);

            if (messageCopy != null) {
                if (messageCopy.target != null) {
                    LogUtil.logError(TAG, "retCode:" + getRetCode(message));
                    // Only a return code of 0 counts as success; any other value, e.g. 1005, goes
                    // to onFailure with the copy cast to StatusInfo.
                    if (getRetCode(message) == 0) {
                        messageCopy.target.onSuccess(messageCopy);
                        return;
                    }
                    messageCopy.target.onFailure((StatusInfo) messageCopy);
                }
            }
        }

    }

    protected abstract void deliverMessage(PendingMessage message);

    protected abstract void onMessageUpdate(PendingMessage oldMessage, Envelope message);

    protected abstract String getMsgId(Envelope message);

    /**
     * Defaults to the real id; subclasses may override it to log a different form.
     */
    protected String getMsgIdForLog(Envelope message) {
        return getMsgId(message);
    }

    protected abstract int getRetCode(Envelope message);

    protected abstract String getErrorMsg(Envelope message);

    protected void onPreProcess(Envelope message) {

    }

}
