/*
 * Decides per device id whether a sampled app reports, using a stable bucket taken from the id's
 * hash.
 */
package com.vivo.analytics.core.device;

/** Sampling: spl is the share in percent of devices that report; below 0 means all. */
public final class SplChecker {
    private SplChecker() {
    }

    public static boolean allows(int spl, String deviceId) {
        if (spl < 0 || spl >= 100) {
            return true;
        }
        // floorMod keeps the bucket in 0..99 even for negative hashes; a null id lands in bucket
        // 0, and spl 0 admits no device.
        return Math.floorMod(deviceId == null ? 0 : deviceId.hashCode(), 100) < spl;
    }
}
