/*
 * Implements ConversationLoader by issuing a SendMsgRequest of type 1 for the user. The request is
 * built from the stored app id and secret, and the caller's callback is wrapped in a
 * BaseSendMsgCallback.
 */
package com.vivo.im.conversation;

import com.vivo.im.callback.BaseSendMsgCallback;
import com.vivo.im.callback.MsgSendCallback;
import com.vivo.im.network.BaseSender;
import com.vivo.im.network.handler.SendMsgRequest;

public class HttpConversationLoader implements ConversationLoader {
    private String appId;
    private String secret;

    public HttpConversationLoader(String appId, String secret) {
        this.appId = appId;
        this.secret = secret;
    }

    @Override
    public void load(String userJId, MsgSendCallback callback) {
        // Uses a fixed 60000 ms timeout.
        doLoad(userJId, callback, 60000);
    }

    public void doLoad(String userJId, MsgSendCallback callback, int timeout) {
        BaseSender request = new SendMsgRequest(1, userJId, this.appId, this.secret, new BaseSendMsgCallback(callback));
        // The timeout is set before prepare is called, so prepare sees the caller's value.
        request.timeout = timeout;
        request.prepare();
    }
}
