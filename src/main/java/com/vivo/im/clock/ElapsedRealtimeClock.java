/*
 * Clock backed by Android's SystemClock.elapsedRealtime, which counts milliseconds since boot,
 * including deep sleep.
 */
package com.vivo.im.clock;

import android.os.SystemClock;

class ElapsedRealtimeClock implements Clock {

    @Override
    public final long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
