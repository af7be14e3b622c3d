package com.vivo.connect.payload;

import java.io.InputStream;

/**
 * This callback is used to deal with Payload.
 */
public interface PayloadCallback {
    /**
     * Received a message from the remote devid.
     * @param devId
     * @param payload
     */
    void onPayloadReceived(String devId, Payload payload);

    /**
     * Received the stream Payload from the remote devid
     * @param devId
     * @param payload
     * @param inputStream
     */
    void onStreamPayloadReceived(String devId, Payload payload,InputStream inputStream);

    /**
     * Payload status callback
     * @param devId
     * @param payloadStatus
     */
    void onPayloadStatusChanged(String devId,PayloadStatus payloadStatus);
}
