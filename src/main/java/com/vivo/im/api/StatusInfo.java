/*
 * Exposes a status value with its code, message and type.
 */
package com.vivo.im.api;

public interface StatusInfo {
    int getStatus();

    int getCode();

    String getMessage();

    int getType();
}
