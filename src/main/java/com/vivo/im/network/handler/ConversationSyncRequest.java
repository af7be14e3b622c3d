/*
 * Builds command 36: a single sync item that sends a conversation's flag and timestamp, together
 * with the current account id. LiveRoomNotifyHandler creates one for each live room message it
 * delivers.
 */
package com.vivo.im.network.handler;

import android.text.TextUtils;

import com.vivo.im.callback.MsgSendCallback;
import com.vivo.im.conversation.CurrentConversation;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.network.BaseSender;
import com.vivo.im.pb.ImCs;

public class ConversationSyncRequest extends BaseSender {

    private String conversationId;
    private int flag;
    private long timestamp;

    public ConversationSyncRequest(final String conversationId, final int flag, final long timestamp) {
        this.conversationId = conversationId;
        this.flag = flag;
        this.timestamp = timestamp;
    }

    @Override
    public final int prepareMessage(final PendingMessage obj) {
        // Always returns 0 and does not touch the message object.
        return 0;
    }

    @Override
    public final String getMsgId() {
        // A fixed id equal to the command number, shared by every sync request.
        return "36";
    }

    @Override
    public final int getCmd() {
        return 36;
    }

    @Override
    public final byte[] getData() {
        byte[] data = new byte[0];
        // All three values come straight from the constructor, with no checks.
        ImCs.SyncItem.Builder builder = ImCs.SyncItem.newBuilder()
                .setTimestamp(timestamp)
                .setConversationId(this.conversationId)
                .setFlag(this.flag);
        String accountId = CurrentConversation.getId();
        // A null or empty account id is sent as an empty string.
        builder.setAccountId(TextUtils.isEmpty(accountId) ? "" : accountId);
        ImCs.SyncItem aItem = builder.build();

        data = aItem.toByteArray();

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
