/*
 * Handles a single live room message pushed by the server. onPreProcess reserves a pool entry
 * under the message's serverMsgId. onMessageUpdate copies the message fields and body onto the
 * pending message. deliverMessage runs the message through the global interceptor and answers with
 * a ConversationSyncRequest that carries the filter result.
 */
package com.vivo.im.network.handler;

import com.vivo.im.callback.SendInterceptor;
import com.vivo.im.message.Envelope;
import com.vivo.im.message.MessagePool;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.network.NetManager;
import com.vivo.im.pb.ImCs;
import com.vivo.im.util3.LogUtil;

public class LiveRoomNotifyHandler extends MsgHandlerBase {

    @Override
    public final String getMsgId(final Envelope envelope) {
        // Null when the payload is missing, and onPreProcess then passes that null key to the
        // pool.
        String msgId = null;
        ImCs.LiveRoomMsg payload = getPayload(envelope);
        if (payload != null) {
            msgId = String.valueOf(payload.serverMsgId);
        }

        return msgId;
    }

    @Override
    public final int getRetCode(final Envelope envelope) {
        int code = 0;

        return code;
    }

    @Override
    public final String getErrorMsg(final Envelope envelope) {
        String msg = null;

        return msg;
    }

    @Override
    public final void deliverMessage(final PendingMessage obj) {
        SendInterceptor proxy = NetManager.getInstance().listener;
        // If no interceptor was set after initialisation, the message is only logged and no sync
        // request is sent.
        if (proxy == null) {
            LogUtil.logDebug("LiveRoomNotifyMsgReceiv", "初始化后未设置全局的接收器，无法收到回调");
            return;
        }

        int flag = proxy.filter(obj);
        LogUtil.logDebug("LiveRoomNotifyMsgReceiv", "saveRecord: 接收账户：" + obj.getContent());
        // The reply uses the message's package name as the conversation id, its expire time as the
        // timestamp, and the interceptor's result as the flag.
        new ConversationSyncRequest(obj.getPackageName(), flag, obj.getExpireTime()).prepare();
    }

    private static ImCs.LiveRoomMsg getPayload(final Envelope envelope) {
        ImCs.LiveRoomMsg payload = null;
        if (envelope != null && (envelope.data instanceof ImCs.LiveRoomMsg)) {
            payload = (ImCs.LiveRoomMsg) envelope.data;
        }

        return payload;
    }

    @Override
    public final void onMessageUpdate(final PendingMessage obj, final Envelope envelope) {
        ImCs.LiveRoomMsg payload = getPayload(envelope);
        // Requires an envelope that carries a LiveRoomMsg, because payload is dereferenced
        // directly.
        obj.packageName = payload.packageName;
        obj.serverMsgId = payload.serverMsgId;
        obj.startTime = payload.startTime;
        // The message timestamp is stored in timeout.
        obj.timeout = payload.timestamp;

        applyBody(obj, payload.getBody());
    }

    @Override
    public final void onPreProcess(final Envelope envelope) {
        // Same as the base class: obtains a pool entry keyed by the serverMsgId.
        String msgId = this.getMsgId(envelope);
        MessagePool.getInstance().obtain(msgId);
    }
}
