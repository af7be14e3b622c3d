/*
 * Supplies the current time as a long value.
 */
package com.vivo.im.heartbeat.model;

public interface Clock {

    long currentTime();
}
