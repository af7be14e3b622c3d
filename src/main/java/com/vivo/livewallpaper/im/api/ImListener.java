/*
 * Result callbacks for IM operations: onResult reports a general operation result, and AckListener
 * reports send acknowledgements for individual messages.
 */
package com.vivo.livewallpaper.im.api;

/**
 * IM 操作结果回调
 */
public interface ImListener {
    void onResult(int resultCode, String result);

    /**
     * 消息发送回调
     */
    interface AckListener {
        void onAck(long serverMsgId);

        void onAckDetail(long serverMsgId, String errorMsgId);
    }
}
