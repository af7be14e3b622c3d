package com.vivo.im.heartbeat.model;

/**
 * Heartbeat Data Cache
 */
public interface HeartbeatStore {

    /**
     * load the heartbeat data record from store
     */
    HeartbeatRecord load();

    /**
     * save heartbeat data record to store
     */
    int save(HeartbeatRecord record);
}
