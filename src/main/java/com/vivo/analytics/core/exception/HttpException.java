/*
 * Carries a numeric failure code along with the message and cause, so callers can branch on the
 * kind of failure HttpClient.execute assigned.
 */
package com.vivo.analytics.core.exception;

/**
 * A failed request: code 1 no network, 2 connect/IO failure, 3 timeout, 4 HTTP status not 2xx
 * (upload results add 200 to it).
 */
public class HttpException extends Exception {
    private final int code;

    public HttpException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
