/*
 * Checks that a single event and a trace event reported through DataAnalyticsUtils reach
 * EventTransferProxy's recorded EVENTS list in call order, with each event id prefixed by the app
 * id and "|".
 */
package com.vivo.livewallpaper.behavior.analytics;

import static org.junit.Assert.assertEquals;

import com.vivo.vcode.transbaseproxy.EventTransferProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DataAnalyticsUtilsTest {

    @Test
    public void eventsReachTheEventSdkUnderAppQualifiedIds() {
        // EVENTS is static, so it is cleared first to keep the count at exactly two, whatever ran
        // before.
        EventTransferProxy.EVENTS.clear();
        HashMap<String, String> params = new HashMap<>();
        params.put("inner_id", "1");

        DataAnalyticsUtils.reportSingleEvent("A637", "10001", 5L, 7L, params);
        // The trace call passes null as its third argument and still records the id "A637|7|2|10".
        DataAnalyticsUtils.reportTraceEvent("A637", "7|2|10", null, params);

        assertEquals(2, EventTransferProxy.EVENTS.size());
        EventTransferProxy.Event single = EventTransferProxy.EVENTS.get(0);
        assertEquals("single", single.type);
        assertEquals("A637", single.appId);
        assertEquals("A637|10001", single.eventId);
        assertEquals(5L, single.startTime);
        assertEquals(7L, single.duration);
        assertEquals("1", single.params.get("inner_id"));
        EventTransferProxy.Event trace = EventTransferProxy.EVENTS.get(1);
        assertEquals("trace", trace.type);
        assertEquals("A637|7|2|10", trace.eventId);
    }
}
