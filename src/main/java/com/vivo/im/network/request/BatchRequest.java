/*
 * Outgoing command 50, which packs a batch id and a list of status entries into a protobuf
 * SessionItemList for the BaseSender pipeline. Each DetailedStatusInfo becomes one SessionItem.
 * The message id is the fixed string "50", so every batch carries the same id. No callback or
 * sender is supplied. The account key comes from the channel given at construction.
 */
package com.vivo.im.network.request;

import com.vivo.im.network.BaseSender;
import com.vivo.im.account.Account2;
import com.vivo.im.api.DetailedStatusInfo;
import com.vivo.im.callback.MsgSendCallback;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.pb.ImCs;

import java.util.ArrayList;
import java.util.List;

public class BatchRequest extends BaseSender {

    private int batchId;
    private List<DetailedStatusInfo> items;
    private Account2 channel;

    public BatchRequest(int batchId, List<DetailedStatusInfo> items, Account2 channel) {
        this.batchId = batchId;
        this.items = items;
        this.channel = channel;
    }

    @Override
    public final String getMsgId() {
        return "50";
    }

    @Override
    public final int getCmd() {
        return 50;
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
        // channel must be non-null, because it is dereferenced here.
        return channel.getInfo().buildKey();
    }

    @Override
    public final int prepareMessage(PendingMessage message) {
        return 0;
    }

    @Override
    public final byte[] getData() {
        // Field mapping as coded: expireTime goes into sessionId, size into seq and title into
        // token. An empty items list yields a list that holds only the batch id.
        List<ImCs.SessionItem> bos = new ArrayList<>();
        for (DetailedStatusInfo status : items) {
            bos.add(ImCs.SessionItem.newBuilder()
                    .setSessionId(status.getExpireTime())
                    .setSeq(status.getSize())
                    .setToken(status.getTitle())
                    .build());
        }
        return ImCs.SessionItemList.newBuilder()
                .setBatchId(batchId)
                .addAllItems(bos)
                .build()
                .toByteArray();
    }
}
