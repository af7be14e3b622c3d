/*
 * Single-method time source; RetryConnector measures its retry intervals through it.
 */
package com.vivo.im.clock;

public interface Clock {
    long elapsedRealtime();
}
