/*
 * Keeps the host's VCodeConfig in a volatile static field written through setVCodeConfig.
 */
package com.vivo.tipssdk.statistics;

public final class StatisticsManager {
    private static volatile VCodeConfig sVCodeConfig;

    private StatisticsManager() {
    }

    public static void setVCodeConfig(VCodeConfig vCodeConfig) {
        sVCodeConfig = vCodeConfig;
    }
}
