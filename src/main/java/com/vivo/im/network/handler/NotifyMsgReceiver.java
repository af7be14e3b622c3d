/*
 * Receives pushed messages and hands them to the app's global listener. The id is the server msgId
 * from the MsgNotify payload, and onPreProcess obtains a pooled message under it. onMessageUpdate
 * fills in the action, sender, send time, server id and body. deliverMessage then dispatches on
 * the message type to one listener method and acknowledges the message with a SaveRecordRequest
 * carrying that method's result. Without a listener nothing is dispatched and no acknowledgement
 * is sent.
 */
package com.vivo.im.network.handler;

import android.text.TextUtils;

import com.vivo.im.callback.ReconnectListener;
import com.vivo.im.message.Envelope;
import com.vivo.im.message.MessagePool;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.network.BaseReceiver;
import com.vivo.im.network.NetManager;
import com.vivo.im.pb.ImBase;
import com.vivo.im.pb.ImCs;
import com.vivo.im.model.EmptyReceiveData;
import com.vivo.im.model.H5ReceiveData;
import com.vivo.im.model.PictureInfo;
import com.vivo.im.model.PictureReceiveData;
import com.vivo.im.model.ReceiveData;
import com.vivo.im.model.VideoReceiveData;
import com.vivo.im.util3.LogUtil;

public class NotifyMsgReceiver extends BaseReceiver {

    @Override
    public final String getMsgId(Envelope envelope) {
        // The numeric msgId becomes its decimal string, e.g. 42 gives "42".
        return String.valueOf(((ImCs.MsgNotify) envelope.data).msgId);
    }

    @Override
    public final int getRetCode(Envelope envelope) {
        // Every pushed message reports return code 0 and a null error message.
        return 0;
    }

    @Override
    public final String getErrorMsg(Envelope envelope) {
        return null;
    }

    @Override
    public final void onMessageUpdate(PendingMessage pendingMessage, Envelope envelope) {
        ImCs.MsgNotify receiveMessage = (ImCs.MsgNotify) envelope.data;
        // The payload's own label wins; the envelope label is used only when the payload label is
        // null or empty.
        if (TextUtils.isEmpty(receiveMessage.label)) {
            pendingMessage.action = envelope.label;
        } else {
            pendingMessage.action = receiveMessage.label;
        }

        // The sender is stored as sessionId, and the server's send time as startTime.
        pendingMessage.sessionId = receiveMessage.fromUser;
        pendingMessage.startTime = receiveMessage.sendTime;
        pendingMessage.serverMsgId = receiveMessage.msgId;
        // The message type goes into msgType. Types 1, 2, 3, 4, 5 and 8 are the same set
        // deliverMessage switches on through getStatus().
        MsgHandlerBase.applyBody(pendingMessage, receiveMessage.getBody());
    }

    @Override
    public final void deliverMessage(PendingMessage pendingMessage) {
        ReconnectListener config = NetManager.getInstance().config;
        if (config != null) {
            // flag stays 0 for types 5 and 8, whose listener calls return nothing, and for any
            // type outside the switch.
            int flag = 0;
            if (config != null && pendingMessage != null) {
                switch (pendingMessage.getStatus()) {
                    case 1:
                        flag = config.sendOnce(pendingMessage);
                        break;
                    case 2:
                        flag = config.sendMessage(pendingMessage);
                        break;
                    case 3:
                        flag = config.sendSync(pendingMessage);
                        break;
                    case 4:
                        flag = config.sendDelayed(pendingMessage);
                        break;
                    case 5:
                        config.sendLater(pendingMessage);
                        break;
                    case 8:
                        config.sendAsync(pendingMessage);
                        break;
                }
            }
            // In the acknowledgement below, getExpireTime supplies the acknowledged message id and
            // getContent the account id that SaveRecordRequest resolves to an account key.
            LogUtil.logError("NotifyMsgReceiver", "saveRecord: 接收账户：" + pendingMessage.getContent() + "Type = " + pendingMessage.getStatus());
            // Acknowledge the received message together with the listener's result
            new SaveRecordRequest(flag, pendingMessage.getExpireTime(), pendingMessage.getContent()).prepare();
        } else {
            LogUtil.logError("NotifyMsgReceiver", "初始化后未设置全局的接收器，无法收到回调");
        }
    }

    @Override
    public final void onPreProcess(Envelope data) {
        // The id comes from each message's msgId, so each pushed message gets its own pooled
        // entry, unlike the kick-out notice's single fixed id.
        MessagePool.getInstance().obtain(getMsgId(data));
    }

}
