/*
 * Stand-in for the vendor security-key SDK's exception (com.vivo.seckeysdk.utils), which no
 * registry serves.
 */
package com.vivo.seckeysdk.utils;

public class SecurityKeyException extends Exception {
    private final int errorCode;

    public SecurityKeyException(String message, int errorCode, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
