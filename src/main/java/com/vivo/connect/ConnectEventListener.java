/*
 * Receives connection events (found devices, connection details, ConnectPlaceholder events and
 * integer status codes), each with an sd string.
 */
package com.vivo.connect;

public interface ConnectEventListener {
    void onDeviceFound(String sd, DiscoveredDevice discoveredDevice);

    void onConnectionInfo(String sd, ConnectionInfo connectionInfo);

    void onPlaceholderEvent(String sd, ConnectPlaceholder cp);

    void onEventCode(String sd, int statusCode);
}
