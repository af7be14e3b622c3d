/*
 * Declares the client messaging API. It initialises with a server environment, app id and Android
 * context, then sends single, batch or command messages, reporting each outcome through a
 * MsgSendCallback. It also opens a conversation loader for an id and thread, registers a reconnect
 * listener, and lets the caller reconnect or release the client.
 */
package com.vivo.im.api;

import android.content.Context;

import com.vivo.im.callback.MsgSendCallback;
import com.vivo.im.callback.ReconnectListener;
import com.vivo.im.conversation.ConversationLoader;

import java.util.ArrayList;

public interface ImClient {

    /**
     * 注册重连监听
     * */
    void registerListener(ReconnectListener reconnectListener);

    int init(int serverEnvs, String appId, Context context);

    int sendBatch(ArrayList<String> strings, int size, MsgSendCallback callback);

    /**
     * sendBatch with flag
     */
    int sendBatchWithFlag(ArrayList<String> ids, int function_flag, MsgSendCallback callback, int flag);

    /**
     * send message to single user
     */
    int sendMessage(String id, String msg,MsgSendCallback callback);

    /**
     * send message with flag
     */
    int sendMessageWithFlag(String id, String msg,MsgSendCallback callback,int flag);

    ConversationLoader getConversation(String id, String thread);

    /**
     * send the command message
     */
    void sendCommand(String id, String controlId, int function_flag, String extra, MsgSendCallback callback);

    void reconnect();

    void release();

}
