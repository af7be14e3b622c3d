/*
 * Checks that HandlerThreadManager keys its handlers by thread name. A posted task runs on a
 * thread with that name, and the same name returns the same handler until it is removed. After
 * removal, a new handler gets a new looper. Each test removes its handler at the end, so the
 * shared instance keeps no thread for the next test.
 */
package com.vivo.livewallpaper.behaviorskylight.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HandlerThreadManagerTest {

    @Test
    public void postedTaskRunsOnTheNamedThread() throws InterruptedException {
        CountDownLatch ran = new CountDownLatch(1);
        AtomicReference<String> thread = new AtomicReference<>();
        HandlerThreadManager.getInstance().postToHandler(() -> {
            thread.set(Thread.currentThread().getName());
            ran.countDown();
        }, "skylight_test_worker");
        // The task runs off the main thread, so the test waits on the latch for up to five seconds
        // instead of idling a looper.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertEquals("skylight_test_worker", thread.get());
        HandlerThreadManager.getInstance().removeHandlerSafely("skylight_test_worker");
    }

    @Test
    public void handlerIsReusedUntilRemoved() {
        HandlerThreadManager manager = HandlerThreadManager.getInstance();
        Handler first = manager.getHandler("skylight_test_reuse");
        assertSame(first, manager.getHandler("skylight_test_reuse"));
        manager.removeHandlerSafely("skylight_test_reuse");
        Handler second = manager.getHandler("skylight_test_reuse");
        assertNotSame(first, second);
        // A different looper shows that the new handler runs on a new thread, not on the removed
        // one.
        assertNotSame(first.getLooper(), second.getLooper());
        manager.autoRemoveHandler("skylight_test_reuse");
    }
}
