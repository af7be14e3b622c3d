/*
 * Bundles a ConnectionManager, a ConnectionState and a thread-safe map of pending requests keyed
 * by long id; TaskQueue creates one in its constructor.
 */
package com.vivo.im.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImContext {
    public ConnectionManager host;

    private ConnectionState listener;

    public Map<Long,Object> pendingRequests;

    public ImContext( ConnectionManager host,ConnectionState listener) {
        this.host = host;
        this.listener = listener;
        pendingRequests = new ConcurrentHashMap<>();
    }
}
