package com.vivo.connect.options;

/**
 * Scan callback
 */
public interface DiscoveryCallback {
    /**
     * Scanned the surrounding devices
     *
     * @param devId the id of the found device
     * @param info  the scanned device broadcast information
     */
    void onEndpointFound(String devId, ScanInfo info);

    /**
     * Lost the surrounding device
     *
     * @param devId the id of the lost device
     */
    void onEndpointLost(String devId);
}
