package com.vivo.im.heartbeat.model;

/**
 * Context the heartbeat calculator works with.
 */
public interface HeartbeatContext {
}
