/*
 * Abstract API for discovering devices, requesting and answering connections, sending payloads and
 * running transfers, keyed by sd and dd strings; ConnectionManager hands out a ConnectClientImpl
 * behind this type.
 */
package com.vivo.connect;

import com.vivo.connect.common.CommonOptions;
import com.vivo.connect.options.AdvertiseOptions;
import com.vivo.connect.options.DiscoveryCallback;
import com.vivo.connect.options.DiscoveryOptions;
import com.vivo.connect.payload.Payload;
import com.vivo.connect.payload.PayloadCallback;
import com.vivo.connect.task.Task;

/**
 * Most calls return a Task; disconnect, disconnectService and stopTransfer return
 * nothing, so they give the caller no result.
 */
public abstract class ConnectionClient {
    public abstract Task<Void> connectDevice(String serviceId, DiscoveryOptions discoveryOptions, DiscoveryCallback discoveryCallback);

    /**
     * Overloaded by disconnect(CommonOptions), which takes an options object instead of a dd
     * string.
     */
    public abstract void disconnect(String dd);

    @Deprecated
    public abstract void disconnectService(String sd, String dd);

    public abstract Task<String> getLocalDeviceName();

    public abstract Task<Boolean> isAvailable();

    /**
     * Works with ConnectStateListener, whose single callback receives a boolean availability flag.
     */
    public abstract Task<Boolean> registerStateListener(ConnectStateListener stateListener);

    public abstract Task<Void> requestConnection(String sd, String dd, AdvertiseOptions advertiseOptions, ConnectEventListener connEventListener);

    public abstract Task<Void> respondToRequest(String sd, String outEndpointName);

    public abstract Task<Void> sendPayload(String sd, String dd, Payload payload, int socketTimeout);

    @Deprecated
    public abstract Task<Void> sendPayloadLegacy(String sd, String dd, PayloadCallback callback);

    public abstract void disconnect(CommonOptions options);

    /**
     * Pairs a ConnectOptions, such as one from ConnectOptions.Builder, with a
     * ConnectEventListener; stopTransfer takes only the sd.
     */
    public abstract Task<Void> startTransfer(String sd, String dd, ConnectOptions connectOptions, ConnectEventListener connEventListener);

    public abstract void stopTransfer(String sd);
}
