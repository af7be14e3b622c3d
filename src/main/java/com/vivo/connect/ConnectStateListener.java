/*
 * Callback given a single boolean when availability changes, registered through
 * ConnectionClient.registerStateListener.
 */
package com.vivo.connect;

public interface ConnectStateListener {
    void onStateChanged(boolean available);
}
