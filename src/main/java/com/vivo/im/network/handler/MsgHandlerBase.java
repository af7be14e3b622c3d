/*
 * Shared base for receivers of pushed chat content. applyBody maps a typed message body onto a
 * PendingMessage. The default onPreProcess obtains a pool entry under the subclass's message id
 * before the message is processed. Results default to code 0 and a null error message, and
 * subclasses may override both.
 */
package com.vivo.im.network.handler;

import com.vivo.im.model.EmptyReceiveData;
import com.vivo.im.model.H5ReceiveData;
import com.vivo.im.model.PictureInfo;
import com.vivo.im.model.PictureReceiveData;
import com.vivo.im.model.ReceiveData;
import com.vivo.im.model.VideoReceiveData;
import com.vivo.im.message.Envelope;
import com.vivo.im.message.MessagePool;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.network.BaseReceiver;
import com.vivo.im.pb.ImBase;

public abstract class MsgHandlerBase extends BaseReceiver {

    /** Copies the body type and its typed content onto the message. */
    public static void applyBody(final PendingMessage obj, final ImBase.ImMsgBody body) {
        // A null message or body leaves obj untouched, including its message type.
        if (obj == null || body == null) {
            return;
        }

        // The type is set before the switch. A type with no case here, such as 6, is still
        // recorded, but no content field is filled.
        obj.setMsgType(body.msgId);

        // Each type writes a different field of obj: 1 and 7 write serverMessage, 4 imageData,
        // 2 voiceData, 3 videoData, 5 fileData and 8 h5Data. Readers must look in the field
        // that matches the message type.
        switch (body.msgId) {
            case 1:
                obj.serverMessage = body.getTextMessage().content;
                break;

            case 7:
                obj.serverMessage = body.getAppMessage().content;
                break;

            case 4:
                ImBase.ImageMessage imageMsg = body.getImageMessage();
                PictureReceiveData mReceiveData = new PictureReceiveData();
                // The image MD5 goes into the origin URL and the image id into the thumb URL. The
                // thumb, original and large images supply the thumb, compress and origin
                // PictureInfo, in that order.
                mReceiveData.setOriginUrl(imageMsg.imageMd5);
                PictureInfo thumbInfo = new PictureInfo(imageMsg.getThumbImage().url, imageMsg.getThumbImage().format);
                mReceiveData.setThumbInfo(thumbInfo);
                PictureInfo compressInfo = new PictureInfo(imageMsg.getOriginalImage().url, imageMsg.getOriginalImage().format);
                mReceiveData.setCompressInfo(compressInfo);
                PictureInfo originInfo = new PictureInfo(imageMsg.getLargeImage().url, imageMsg.getLargeImage().format);
                mReceiveData.setOriginInfo(originInfo);
                mReceiveData.setThumbUrl(body.getImageMessage().imageId);
                obj.imageData = mReceiveData;
                break;

            case 2:
                EmptyReceiveData mEmptyData = new EmptyReceiveData();
                // Voice uses an EmptyReceiveData, with the voice id as key and the voice URL as
                // jump URL.
                mEmptyData.setKey(body.getVoiceMessage().voiceId);
                mEmptyData.setJumpUrl(body.getVoiceMessage().voiceUrl);
                obj.voiceData = mEmptyData;
                break;

            case 3:
                VideoReceiveData mVideoData = new VideoReceiveData();
                // The video name becomes the title, the cover the image URL, and the video URL the
                // jump URL.
                mVideoData.setTitle(body.getVideoMessage().videoName);
                mVideoData.setImageUrl(body.getVideoMessage().coverUrl);
                mVideoData.setJumpUrl(body.getVideoMessage().videoUrl);
                obj.videoData = mVideoData;
                break;

            case 5:
                ReceiveData fileData = new ReceiveData();
                // The file name is the key and the file URL the jump URL.
                fileData.setKey(body.getFileMessage().fileName);
                fileData.setJumpUrl(body.getFileMessage().fileUrl);
                obj.fileData = fileData;
                break;

            case 8:
                H5ReceiveData h5data = new H5ReceiveData();
                // Only the URL is kept for an H5 body.
                h5data.setJumpUrl(body.getH5Message().url);
                obj.h5Data = h5data;
                break;
        }
    }

    @Override
    public void onPreProcess(final Envelope envelope) {
        // The subclass's getMsgId may return null, as LiveRoomNotifyHandler does with no payload,
        // and that null is what reaches the pool.
        String msgId = this.getMsgId(envelope);
        MessagePool.getInstance().obtain(msgId);
    }

    @Override
    public int getRetCode(final Envelope envelope) {
        // Default of 0, since pushed content carries no result code.
        return 0;
    }

    @Override
    public String getErrorMsg(final Envelope envelope) {
        return null;
    }
}
