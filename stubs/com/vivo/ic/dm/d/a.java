package com.vivo.ic.dm.d;

/**
 * Stands in for the error that vivo's download library reports with a failed request: a code and
 * a message.
 */
public class a extends Exception {

    public final int code;

    public a(int code, String message) {
        super(message);
        this.code = code;
    }
}
