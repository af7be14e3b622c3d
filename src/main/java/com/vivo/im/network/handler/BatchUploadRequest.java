/*
 * Builds the outgoing command 38. For each message in a batch it adds one sync item with a
 * timestamp, a flag and a conversation id, and it adds the count and the current account id.
 * BatchSyncHandler constructs it and sends it through prepare.
 */
package com.vivo.im.network.handler;

import android.text.TextUtils;

import com.vivo.im.callback.MsgSendCallback;
import com.vivo.im.conversation.CurrentConversation;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.network.BaseSender;
import com.vivo.im.pb.ImCs;

import java.util.ArrayList;
import java.util.List;

public class BatchUploadRequest extends BaseSender {

    /**
     * Set from the constructor's status argument and written as the upload's count field. It is
     * not derived from the list size.
     */
    private int count;
    /**
     * Holds the caller's list itself, not a copy.
     */
    private List<PendingMessage> messages;

    public BatchUploadRequest(final int status, final List<PendingMessage> msgs) {
        this.count = status;
        this.messages = msgs;
    }

    @Override
    public final int prepareMessage(final PendingMessage obj) {
        return 0;
    }

    @Override
    public final String getMsgId() {
        // A fixed id equal to the command number, so every batch upload has the same id.
        return "38";
    }

    @Override
    public final int getCmd() {
        return 38;
    }

    @Override
    public final byte[] getData() {
        byte[] data = new byte[0];
        List<ImCs.SyncItem> items = new ArrayList<>();
        for (PendingMessage message : messages) {
            ImCs.SyncItem.Builder builder = ImCs.SyncItem.newBuilder();
            builder.setTimestamp(message.getExpireTime());
            builder.setFlag(message.getCode());
            // The message's package name is sent as the conversation id.
            builder.setConversationId(message.getPackageName());
            items.add(builder.build());
        }
        ImCs.BatchUpload.Builder uploadBuilder = ImCs.BatchUpload.newBuilder();
        uploadBuilder.setCount(count);
        uploadBuilder.setMessages(items);

        String accountId = CurrentConversation.getId();
        // A null or empty account id is sent as an empty string rather than left unset.
        uploadBuilder.setAccountId(TextUtils.isEmpty(accountId) ? "" : accountId);
        ImCs.BatchUpload uploadMsg = uploadBuilder.build();

        data = uploadMsg.toByteArray();
        return data;
    }

    @Override
    public final MsgSendCallback getCallback() {
        return null;
    }

    @Override
    public final String getSender() {
        return null;
    }
}
