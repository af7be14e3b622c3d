/*
 * Copies the fields of an incoming DetailedStatusInfo into an ImMessage and hands it to one shared
 * ImReceiver, returning that handler's result code to the caller.
 */
package com.vivo.livewallpaper.im;

import com.vivo.im.api.DetailedStatusInfo;
import com.vivo.livewallpaper.im.bean.ImMessage;
import com.vivo.livewallpaper.im.receiver.ImMessageHandler;
import com.vivo.livewallpaper.im.receiver.ImReceiver;

public class ImMessageSender {
    /**
     * Created once when the class loads and used by every sendMessage call.
     */
    private static final ImMessageHandler mStore = new ImReceiver();

    public static int sendMessage(DetailedStatusInfo iimMessage) {
        if (iimMessage == null) {
            // A null message is answered with code 2003 and never reaches the handler.
            return 2003;
        }
        ImMessage imMessage = new ImMessage();
        imMessage.setFrom(iimMessage.getSender());
        imMessage.setClientMsgId(iimMessage.getUpdateTime());
        // The sender value is copied into both from (above) and failReason.
        imMessage.setFailReason(iimMessage.getSender());
        imMessage.setServerMsgId(iimMessage.getExpireTime());
        imMessage.setStatus(iimMessage.getSize());
        imMessage.setTextContent(iimMessage.getExtra());
        imMessage.setTime(iimMessage.getCreateTime());
        imMessage.setTo(iimMessage.getContent());
        imMessage.setType(iimMessage.getStatus());
        return getStore().onMessage(imMessage);
    }

    private static ImMessageHandler getStore() {
        return mStore;
    }
}
