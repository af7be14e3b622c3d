/*
 * Builds an UploadChannel for a protocol and an event type; the private constructor leaves static
 * create as the only way in.
 */
package com.vivo.analytics.core.dispatch2.upload;

public final class UploadChannelFactory {
    private UploadChannelFactory() {
    }

    public static UploadChannel create(int protocol, int eventType) {
        return new UploadChannel(protocol, eventType);
    }
}
