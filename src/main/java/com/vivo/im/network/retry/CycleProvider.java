/*
 * Supplies a fresh first RetryCycleData; RetryConnector asks for a new one on every reset.
 */
package com.vivo.im.network.retry;

public interface CycleProvider {
    RetryCycleData nextCycle();
}
