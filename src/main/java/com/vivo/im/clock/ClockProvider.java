/*
 * An eagerly created singleton that exposes a public, reassignable Clock field, which starts as
 * the boot-relative ElapsedRealtimeClock.
 */
package com.vivo.im.clock;

public class ClockProvider {

    private static final ClockProvider INSTANCE = new ClockProvider();

    /**
     * 时间获取工具
     */
    public Clock clock = new ElapsedRealtimeClock();

    private ClockProvider(){}

    public static ClockProvider getInstance() {
        return INSTANCE;
    }
}
