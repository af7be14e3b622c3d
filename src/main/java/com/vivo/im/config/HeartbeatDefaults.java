/*
 * Empty implementation of HeartbeatContext that adds no members of its own.
 */
package com.vivo.im.config;

import com.vivo.im.heartbeat.model.HeartbeatContext;

public class HeartbeatDefaults implements HeartbeatContext {
}
