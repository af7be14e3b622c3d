package com.vivo.im.conversation;

import com.vivo.im.callback.MsgSendCallback;

/**
 * Loads the conversations of one user and reports the outcome through callback.
 */
public interface ConversationLoader {
    void load(String userJId, MsgSendCallback callback);
}
