package com.vivo.im.heartbeat.model;

/**
 * Heartbeat callback
 */
public interface HeartbeatCallback {

    /**
     * Heartbeat result callback
     */
    void onResult(int result, String msg);
}
