package com.vivo.im.core;

/**
 * Listener of a task queue's context (TaskQueue, HeartbeatComponents); the SDK's one
 * implementation is the empty EmptyErrorListener.
 */
public interface ConnectionState {
}
