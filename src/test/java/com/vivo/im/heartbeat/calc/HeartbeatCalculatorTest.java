/*
 * Drives HeartbeatCalculator with success (0) and failure codes against an in-memory store,
 * checking how its interval steps in 30 s increments, when it stops growing and what it persists.
 */
package com.vivo.im.heartbeat.calc;

import static org.junit.Assert.assertEquals;

import com.vivo.im.config.HeartbeatDefaults;
import com.vivo.im.heartbeat.model.HeartbeatRecord;
import com.vivo.im.heartbeat.model.HeartbeatStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The heartbeat interval grows and shrinks by the calculator's rules. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatCalculatorTest {

    private HeartbeatRecord saved;
    private HeartbeatCalculator calculator;

    @Before
    public void setUp() {
        // Load and save both copy through JSON, so the calculator never shares an object with
        // saved, and only fields that survive serialization count; before the first save, load
        // returns a new "wifi" record.
        HeartbeatStore store = new HeartbeatStore() {
            public HeartbeatRecord load() {
                return saved != null ? HeartbeatRecord.fromJson(saved.toJson()) : new HeartbeatRecord("wifi");
            }

            public int save(HeartbeatRecord record) {
                saved = HeartbeatRecord.fromJson(record.toJson());
                return 0;
            }
        };
        calculator = new HeartbeatCalculator(new HeartbeatDefaults(), store);
    }

    private void results(int code, int times) {
        for (int i = 0; i < times; i++) {
            calculator.onResult(code, "");
        }
    }

    @Test
    public void growsBy30sEveryThreeSuccessesUpTo900s() {
        // Starts at 118 s; every third straight success adds 30,000 ms.
        assertEquals(118000L, calculator.getInterval());
        results(0, 2);
        assertEquals(118000L, calculator.getInterval());
        results(0, 1);
        assertEquals(148000L, calculator.getInterval());
        // After the first step the persisted recordTime still holds the previous 118,000 while the
        // live interval is 148,000.
        assertEquals(118000L, saved.recordTime);
        results(0, 3 * 30);
        // 148,000 plus further steps reaches 898,000 (118,000 + 26 × 30,000); the next step would
        // pass 900,000, so growth stops there and the record is marked stable.
        assertEquals(898000L, calculator.getInterval());
        assertEquals(true, saved.stable);
    }

    @Test
    public void threeFailuresStepBackAndFreezeThenStartOver() {
        calculator.getInterval();
        results(0, 6);
        // Six successes give two steps: 118,000 → 148,000 → 178,000.
        assertEquals(178000L, calculator.getInterval());
        results(1, 2);
        results(0, 1);
        results(1, 2);
        // Only consecutive failures count, so two failures, one success, then two failures leave
        // the interval unchanged.
        assertEquals("a success in between clears the failure streak", 178000L, calculator.getInterval());
        // The third consecutive failure steps back 30,000, persists the new value and freezes
        // growth.
        results(1, 1);
        assertEquals(148000L, calculator.getInterval());
        assertEquals(148000L, saved.recordTime);
        results(0, 6);
        assertEquals("stable: successes no longer grow it", 148000L, calculator.getInterval());
        // Three more failures step down again to 118,000 and clear the stable flag, so growth can
        // start over.
        results(1, 3);
        assertEquals(118000L, calculator.getInterval());
        assertEquals(false, saved.stable);
    }
}
