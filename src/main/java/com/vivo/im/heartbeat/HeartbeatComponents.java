/*
 * Bundles the connection state, connection manager and task queue as public fields with no
 * behaviour.
 */
package com.vivo.im.heartbeat;

import com.vivo.im.core.ConnectionManager;
import com.vivo.im.core.ConnectionState;
import com.vivo.im.core.queue.TaskQueue;

public class HeartbeatComponents {
    public ConnectionState connectionState;

    public ConnectionManager connectionManager;

    public TaskQueue taskQueue;
}
