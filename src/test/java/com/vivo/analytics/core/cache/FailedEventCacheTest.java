/*
 * Checks that a conflict flagged on the events a merge is uploading reaches only the
 * onMergeUploaded callback of that same round. Each of two rounds caches one failed event under a
 * new id, advances the clock, reads the merge events, flags a conflict in round one only, then
 * records the flag the callback receives, so the expected list is true and then false.
 */
package com.vivo.analytics.core.cache;

import static org.junit.Assert.assertEquals;

import com.vivo.analytics.core.settings.ConfigImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The cache of failed immediate events that later immediate uploads carry along. */
@RunWith(RobolectricTestRunner.class)
public class FailedEventCacheTest {

    @Test
    public void aConflictIsReportedOnlyToTheMergeResultThatFollowsIt() {
        ConfigImpl config = new ConfigImpl(RuntimeEnvironment.getApplication(), "153", null, null, null, null, null)
                .setImdMerge(ConfigImpl.IMD_MERGE_ON);
        FailedEventCache cache = new FailedEventCache(config);
        List<Boolean> conflicts = new ArrayList<>();
        for (int id = 1; id <= 2; id++) {
            EventEntity failed = EventEntity.obtain().set("153", "00010|153", "{}", 0, 1, 0);
            failed.setId(id);
            cache.cacheFailed(Collections.singletonList(failed));
            // The Robolectric clock moves 11 seconds between caching the failed event and reading
            // back the merge events.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
            List<EventEntity> merging = cache.getMergeEvents();
            // Only round one flags a conflict, so a true in round two would mean the flag outlived
            // the upload it belonged to.
            if (id == 1) {
                // A delayed upload queries the same row while the merge is in flight.
                cache.conflictsWithMerge(merging);
            }
            // The callback appends the conflict flag it is given, giving one entry per round and
            // two in all.
            cache.onMergeUploaded(merging, (conflict, events) -> conflicts.add(conflict));
        }
        assertEquals(Arrays.asList(true, false), conflicts);
    }
}
