/*
 * Maps a numeric command id from the server to a new receiver object that parses and handles that
 * command's payload. Each call to create builds a fresh instance, so a receiver's own fields, such
 * as the batch list in BatchSyncHandler, are not shared between calls. The singleton instance
 * holds no state, and create is static and does not use it. Any id not listed gives null, so
 * callers must check the result before using it.
 */
package com.vivo.im.network;

import com.vivo.im.network.handler.AckHandler;
import com.vivo.im.network.handler.BatchSyncHandler;
import com.vivo.im.network.handler.QueryAccountStatusAckReceiver;
import com.vivo.im.network.handler.NotifyMsgReceiver;
import com.vivo.im.network.handler.UserDataAckReceiver;
import com.vivo.im.network.handler.LogoutAckReceiver;
import com.vivo.im.network.handler.NotifyKickOutReceiver;
import com.vivo.im.network.handler.ConversationHandler;
import com.vivo.im.network.handler.HeartbeatAckHandler;
import com.vivo.im.network.handler.JoinLiveRoomAckHandler;
import com.vivo.im.network.handler.LiveRoomNotifyHandler;
import com.vivo.im.network.handler.LoginAckHandler;
import com.vivo.im.network.handler.MessageAckHandler;
import com.vivo.im.network.handler.SessionAckHandler;
import com.vivo.im.network.msghandler.Group41MsgHandler;
import com.vivo.im.network.msghandler.Group43MsgHandler;
import com.vivo.im.network.msghandler.SessionMsgHandler;
import com.vivo.im.network.msghandler.GroupNotifyMsgReceiver;
import com.vivo.im.network.msghandler.GroupNotifyMultiMsgReceiver;
import com.vivo.im.network.msghandler.ContactMsgHandler;
import com.vivo.im.network.msghandler.CustomMsgHandler;
import com.vivo.im.network.msghandler.ProfileMsgHandler;
import com.vivo.im.network.msghandler.TextMsgHandler;

public class HandlerFactory {

    /**
     * Created once when the class loads; the private constructor keeps it the only instance.
     */
    private static final HandlerFactory INSTANCE = new HandlerFactory();

    private HandlerFactory() {
    }

    /**
     * Returns the shared instance; create is static, so receivers can be obtained without it.
     */
    public static HandlerFactory getInstance() {
        return INSTANCE;
    }

    /** Returns the receiver for the given command id, or null if none handles it. */
    public static MessageListener create(final int cmdId) {
        // Declared as BaseReceiver and returned as MessageListener, which compiles only because
        // BaseReceiver is a MessageListener.
        BaseReceiver receiver = null;
        // Ids are matched exactly. The command ids that HeartbeatRequest, ConversationSyncRequest
        // and BatchUploadRequest send (21, 36 and 38) are not listed, so they fall to default and
        // give null.
        switch (cmdId) {
            case 2:
                receiver = new LoginAckHandler();
                break;
            case 6:
                receiver = new LogoutAckReceiver();
                break;
            case 7:
                receiver = new NotifyKickOutReceiver();
                break;
            case 12:
                receiver = new QueryAccountStatusAckReceiver();
                break;
            case 14:
                receiver = new AckHandler();
                break;
            case 15:
                receiver = new NotifyMsgReceiver();
                break;
            case 22:
                receiver = new HeartbeatAckHandler();
                break;
            case 24:
                receiver = new UserDataAckReceiver();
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
                receiver = new Group41MsgHandler();
                break;
            case 44:
                receiver = new Group43MsgHandler();
                break;
            case 46:
                receiver = new SessionMsgHandler();
                break;
            case 47:
                receiver = new GroupNotifyMsgReceiver();
                break;
            case 49:
                receiver = new GroupNotifyMultiMsgReceiver();
                break;
            case 56:
                receiver = new ContactMsgHandler();
                break;
            case 58:
                receiver = new CustomMsgHandler();
                break;
            case 60:
                receiver = new ProfileMsgHandler();
                break;
            case 62:
                receiver = new TextMsgHandler();
                break;
            // Reached for every id not listed above, including zero and negative values.
            default:
                receiver = null;
                break;
        }

        return receiver;
    }
}
