/*
 * Describes a server endpoint by protocol, host and port.
 */
package com.vivo.im.api;

public interface ServerInfo {
    String getProtocol();

    String getHost();

    int getPort();
}
