package com.vivo.im.heartbeat.model;

/**
 * Sends a heartbeat and reports the result to the given callback.
 */
public interface HeartbeatSender {

    /**
     * send heartbeat
     */
    int send(HeartbeatCallback hbCallback);
}
