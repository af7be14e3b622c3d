package com.vivo.im.network;

import com.vivo.im.network.handler.AckHandler;
import com.vivo.im.network.handler.BatchSyncHandler;
import com.vivo.im.network.handler.Cmd12Handler;
import com.vivo.im.network.handler.Cmd15Handler;
import com.vivo.im.network.handler.Cmd24Handler;
import com.vivo.im.network.handler.Cmd6Handler;
import com.vivo.im.network.handler.Cmd7Handler;
import com.vivo.im.network.handler.ConversationHandler;
import com.vivo.im.network.handler.HeartbeatAckHandler;
import com.vivo.im.network.handler.JoinLiveRoomAckHandler;
import com.vivo.im.network.handler.LiveRoomNotifyHandler;
import com.vivo.im.network.handler.LoginAckHandler;
import com.vivo.im.network.handler.MessageAckHandler;
import com.vivo.im.network.handler.SessionAckHandler;
import com.vivo.im.network.handler.message.Cmd42Handler;
import com.vivo.im.network.handler.message.Cmd44Handler;
import com.vivo.im.network.handler.message.Cmd46Handler;
import com.vivo.im.network.handler.message.Cmd47Handler;
import com.vivo.im.network.handler.message.Cmd49Handler;
import com.vivo.im.network.handler.message.Cmd56Handler;
import com.vivo.im.network.handler.message.Cmd58Handler;
import com.vivo.im.network.handler.message.Cmd60Handler;
import com.vivo.im.network.handler.message.Cmd62Handler;

/**
 * Maps inbound command ids to new receivers. The singleton instance is never needed for this,
 * since create is static.
 */
public class HandlerFactory {

    private static final HandlerFactory INSTANCE = new HandlerFactory();

    private HandlerFactory() {
    }

    public static HandlerFactory getInstance() {
        return INSTANCE;
    }

    /** Returns the receiver for the given command id, or null if none handles it. */
    public static Receiver create(final int cmdId) {
        // Each call builds a fresh receiver. State held in one, such as BatchSyncHandler's pending
        // list, is never shared between two calls.
        BaseReceiver receiver = null;
        // Unlisted ids fall to default and give null, so callers must handle a null receiver. The
        // outgoing ids used by the senders here (13, 21, 36, 38) are all unlisted.
        switch (cmdId) {
            case 2:
                receiver = new LoginAckHandler();
                break;
            case 6:
                receiver = new Cmd6Handler();
                break;
            case 7:
                receiver = new Cmd7Handler();
                break;
            case 12:
                receiver = new Cmd12Handler();
                break;
            case 14:
                receiver = new AckHandler();
                break;
            case 15:
                receiver = new Cmd15Handler();
                break;
            case 22:
                receiver = new HeartbeatAckHandler();
                break;
            case 24:
                receiver = new Cmd24Handler();
                break;
            case 26:
                receiver = new JoinLiveRoomAckHandler();
                break;
            case 28:
                receiver = new SessionAckHandler();
                break;
            case 30:
                receiver = new ConversationHandler();
                break;
            case 34:
                receiver = new MessageAckHandler();
                break;
            case 35:
                receiver = new LiveRoomNotifyHandler();
                break;
            case 37:
                receiver = new BatchSyncHandler();
                break;
            case 42:
                receiver = new Cmd42Handler();
                break;
            case 44:
                receiver = new Cmd44Handler();
                break;
            case 46:
                receiver = new Cmd46Handler();
                break;
            case 47:
                receiver = new Cmd47Handler();
                break;
            case 49:
                receiver = new Cmd49Handler();
                break;
            case 56:
                receiver = new Cmd56Handler();
                break;
            case 58:
                receiver = new Cmd58Handler();
                break;
            case 60:
                receiver = new Cmd60Handler();
                break;
            case 62:
                receiver = new Cmd62Handler();
                break;
            default:
                receiver = null;
                break;
        }

        return receiver;
    }
}
