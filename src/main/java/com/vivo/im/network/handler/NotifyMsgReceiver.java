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

/**
 * Handles incoming message notifications. The body is copied onto the pending message and handed
 * to the global listener, and the result is then acknowledged with SaveRecordRequest.
 */
public class NotifyMsgReceiver extends BaseReceiver {

    @Override
    public final String getMsgId(Envelope envelope) {
        // The id is the server msgId as a decimal string. The envelope data is cast to MsgNotify
        // without a check.
        return String.valueOf(((ImCs.MsgNotify) envelope.data).msgId);
    }

    @Override
    public final int getRetCode(Envelope envelope) {
        // Notifications carry no return code, so they always read as success.
        return 0;
    }

    @Override
    public final String getErrorMsg(Envelope envelope) {
        return null;
    }

    @Override
    public final void onMessageUpdate(PendingMessage pendingMessage, Envelope envelope) {
        ImCs.MsgNotify receiveMessage = (ImCs.MsgNotify) envelope.data;
        // The notification's own label wins. The envelope label is used only when that label is
        // empty.
        if (TextUtils.isEmpty(receiveMessage.label)) {
            pendingMessage.action = envelope.label;
        } else {
            pendingMessage.action = receiveMessage.label;
        }

        pendingMessage.userId = receiveMessage.fromUser;
        pendingMessage.startTime = receiveMessage.sendTime;
        pendingMessage.serverMsgId = receiveMessage.msgId;
        // The message type goes into retryCount2. Types 1, 2, 3, 4, 5 and 8 are the same set
        // deliverMessage switches on through getStatus().
        pendingMessage.retryCount2 = receiveMessage.getBody().msgType;

        LogUtil.logDebug("NotifyMsgReceiver", "updateIMMessage: fromUser:" + receiveMessage.fromUser);

        if (pendingMessage != null && receiveMessage != null) {
            int msgType = receiveMessage.getBody().msgType;

            pendingMessage.retryCount2 = msgType;

            // Copy the body that matches the message type into the pending message
            switch (msgType) {
                // Each type fills a different field: text goes to serverMessage, video to
                // replyCallback, image to timeoutPolicy, link to decoder, empty to retrier and H5
                // to interceptor. Readers must use the field that matches the type. Unknown types
                // copy no body, only the header fields above.
                case 1:
                    pendingMessage.serverMessage = receiveMessage.getBody().getText().content;
                    break;
                case 3:
                    VideoReceiveData receiveData = new VideoReceiveData();
                    receiveData.setCoverUrl(receiveMessage.getBody().getVideo().coverUrl);
                    receiveData.setTitle(receiveMessage.getBody().getVideo().title);
                    receiveData.setVideoUrl(receiveMessage.getBody().getVideo().videoUrl);
                    receiveData.setDuration(receiveMessage.getBody().getVideo().duration);
                    pendingMessage.replyCallback = receiveData;
                    break;
                case 4:
                    ImBase.ImageMessage imageMessage = receiveMessage.getBody().getImage();
                    PictureReceiveData pictureReceiveData = new PictureReceiveData();
                    pictureReceiveData.setOriginUrl(imageMessage.originUrl);
                    // Width and height are kept separately for the thumbnail, compressed and
                    // original image.
                    pictureReceiveData.setThumbInfo(new PictureInfo(imageMessage
                            .getThumbInfo().width, imageMessage.getThumbInfo().height));
                    pictureReceiveData.setCompressInfo(new PictureInfo(imageMessage
                            .getCompressInfo().width, imageMessage.getCompressInfo().height));
                    pictureReceiveData.setOriginInfo(new PictureInfo(imageMessage
                            .getOriginInfo().width, imageMessage.getOriginInfo().height));
                    pictureReceiveData.setThumbUrl(receiveMessage.getBody().getImage().thumbUrl);
                    pendingMessage.timeoutPolicy = pictureReceiveData;
                    break;
                case 5:
                    ReceiveData receive = new ReceiveData();
                    receive.setKey(receiveMessage.getBody().getLink().key);
                    receive.setImageUrl(receiveMessage.getBody().getLink().imageUrl);
                    receive.setJumpUrl(receiveMessage.getBody().getLink().jumpUrl);
                    pendingMessage.decoder = receive;
                    break;
                case 2:
                    EmptyReceiveData emptyReceiveData = new EmptyReceiveData();
                    emptyReceiveData.setKey(receiveMessage.getBody().getEmpty().key);
                    emptyReceiveData.setImageUrl(receiveMessage.getBody().getEmpty().imageUrl);
                    emptyReceiveData.setJumpUrl(receiveMessage.getBody().getEmpty().jumpUrl);
                    pendingMessage.retrier = emptyReceiveData;
                    break;
                case 8:
                    H5ReceiveData h5ReceiveData = new H5ReceiveData();
                    h5ReceiveData.setImageUrl(receiveMessage.getBody().getH5().imageUrl);
                    h5ReceiveData.setJumpUrl(receiveMessage.getBody().getH5().jumpUrl);
                    pendingMessage.interceptor = h5ReceiveData;
                    break;
            }
        }
    }

    @Override
    public final void deliverMessage(PendingMessage pendingMessage) {
        // Without a global listener nothing is delivered and no SaveRecordRequest goes out, so the
        // server gets no result for this message.
        ReconnectListener config = NetManager.getInstance().config;
        if (config != null) {
            // The flag stays 0 for types 5 and 8 and for unknown types, since no result is
            // returned for them, so they are acknowledged with 0.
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
            LogUtil.logError("NotifyMsgReceiver", "saveRecord: 接收账户：" + pendingMessage.getContent() + "Type = " + pendingMessage.getStatus());
            // Acknowledge the received message together with the listener's result
            new SaveRecordRequest(flag, Long.parseLong(pendingMessage.messageId), accountInfo.accountId).prepare();
        } else {
            LogUtil.logError("NotifyMsgReceiver", "初始化后未设置全局的接收器，无法收到回调");
        }
    }

    @Override
    public final void onPreProcess(Envelope data) {
        // The pool key is the same id that getMsgId returns.
        MessagePool.getInstance().obtain(getMsgId(data));
    }

}
