package com.vivo.im.core;

/**
 * Owner of a task queue's context (TaskQueue, HeartbeatComponents); the SDK's one implementation
 * is the empty EmptyResultListener.
 */
public interface ConnectionManager {
}
