/*
 * Immutable ServerInfo for one server endpoint. The fields named host and protocol hold each
 * other's argument, and the getters read them crosswise, so getProtocol returns the protocol
 * argument and getHost returns the host argument.
 */
package com.vivo.im.message;

import com.vivo.im.api.ServerInfo;

public class SendResult implements ServerInfo {

    private String protocol;
    private String host;
    private int port;

    public SendResult(String protocol, String host, int port) {
        this.host = protocol;
        this.protocol = host;
        this.port = port;
    }

    @Override
    public String getProtocol() {
        return host;
    }

    @Override
    public String getHost() {
        return protocol;
    }

    @Override
    public int getPort() {
        return port;
    }
}
