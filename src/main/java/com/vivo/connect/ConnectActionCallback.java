/*
 * Single callback interface with no arguments and no return value.
 */
package com.vivo.connect;

public interface ConnectActionCallback {
    void onAction();
}
