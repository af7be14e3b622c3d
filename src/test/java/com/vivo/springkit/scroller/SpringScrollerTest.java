/*
 * Runs SpringScroller on Robolectric's main looper and moves the clock forward explicitly. The
 * first test springs back from 400 to 100 with damping ratio 1.7 and expects several updates,
 * exactly one stop and a rest at 100 within 5 s. The second flings at 4000 and expects the motion
 * to end exactly at its maximum Y of 500, with X staying 0.
 */
package com.vivo.springkit.scroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SpringScrollerTest {

    @Test
    public void releasedWindowSpringsToItsBaseAndStops() {
        SpringScroller scroller = new SpringScroller(RuntimeEnvironment.getApplication());
        scroller.setDampingRatio(1.7f);
        int[] updates = new int[2];
        // The spring starts before the listener is attached, yet updates are still expected,
        // because nothing runs until the looper is advanced below.
        scroller.springBackY(400, 100, 3000);
        scroller.setSpringListener(new SpringListener() {
            @Override
            public void onSpringUpdate() {
                updates[0]++;
            }

            @Override
            public void onSpringStop() {
                updates[1]++;
            }
        });

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(scroller.isFinished());
        assertEquals(100, scroller.getCurrY());
        assertTrue(updates[0] > 1);
        assertEquals(1, updates[1]);
    }

    @Test
    public void flingStopsAtItsBound() {
        SpringScroller scroller = new SpringScroller(RuntimeEnvironment.getApplication());
        scroller.fling(0, 0, 0, 4000, 0, 0, 0, 500);
        // computeScrollOffset returns true while the fling is running; each round moves the clock
        // 16 ms so the next call sees time pass.
        while (scroller.computeScrollOffset()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertEquals(500, scroller.getCurrY());
        assertEquals(0, scroller.getCurrX());
    }
}
