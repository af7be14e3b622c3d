/*
 * Drives per-frame animation callbacks from one shared frame source. Callers register
 * FrameCallback objects on the singleton, and the first registration starts a FrameScheduler. On
 * each tick the scheduler calls dispatchFrame, then re-arms itself while callbacks remain or
 * cancels once the list is empty. On API 16 and later the tick comes from Choreographer; otherwise
 * a Handler posts about every 10 ms. The scheduler's scheduled flag is the shared state that keeps
 * repeated registrations from posting a second tick.
 */
package com.vivo.vanimation.choreographer;

import android.os.Handler;
import android.os.SystemClock;
import android.view.Choreographer;

import com.vivo.vanimation.util.AnimLog;

import java.util.concurrent.CopyOnWriteArrayList;

public class ChoreographerManager {

    private static volatile ChoreographerManager instance;
    public static final ThreadLocal<ChoreographerManager> threadLocal = new ThreadLocal<>();
    private static FrameScheduler driver;
    public final CopyOnWriteArrayList<FrameCallback> frameCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Lazily creates the single manager. The volatile field plus the second null check inside the
     * lock keep two threads from each creating one.
     */
    public static ChoreographerManager getInstance() {
        if (instance == null) {
            synchronized (ChoreographerManager.class) {
                if (instance == null) {
                    instance = new ChoreographerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Picks the scheduler once and caches it in a static field. The choice depends only on the
     * platform level, so later calls return the same driver.
     */
    public static FrameScheduler getDriver() {
        if (driver == null) {
            driver = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN ? ChoreographerScheduler.create() : HandlerScheduler.create();
        }
        return driver;
    }

    /**
     * Each callback receives the value the scheduler passes in. Both schedulers take it from
     * SystemClock.uptimeMillis(), so it is milliseconds of uptime despite the parameter name. Null
     * entries are skipped.
     */
    public void dispatchFrame(long frameTimeNanos) {
        for (int i = 0; i < frameCallbacks.size(); i++) {
            FrameCallback frameCallback = frameCallbacks.get(i);
            if (frameCallback != null) {
                frameCallback.doFrame(frameTimeNanos);
            }
        }
    }

    public boolean addFrameCallback(FrameCallback callback) {
        boolean addSucceeded = false;
        // A callback that is already present is not added again, and the method then returns
        // false. The scheduling check below still runs.
        if (!frameCallbacks.contains(callback)) {
            addSucceeded = frameCallbacks.add(callback);
        }
        // Posts only when no tick is pending. During a tick the flag stays true until the tick
        // re-arms, so adds made from inside doFrame do not post twice.
        if (!getDriver().scheduled) {
            AnimLog.debug("ChoreographerManager", "addFrameCallback");
            getDriver().schedule();
        }
        return addSucceeded;
    }


    public boolean removeFrameCallback(FrameCallback callback) {
        boolean removed = frameCallbacks.remove(callback);
        // Stops the tick as soon as the list is empty. Removing a callback that was never added
        // still cancels when the list is empty.
        if (frameCallbacks.size() <= 0) {
            getDriver().cancel();
        }
        return removed;
    }

    public interface FrameCallback {
        void doFrame(long frameTimeNanos);
    }

    public static abstract class FrameScheduler {

        protected boolean scheduled = false;

        public abstract void schedule();

        public abstract void cancel();

    }

    private static class ChoreographerScheduler extends FrameScheduler {
        private final Choreographer choreographer;
        private final Choreographer.FrameCallback frameCallback;

        public ChoreographerScheduler(Choreographer choreographer) {
            this.choreographer = choreographer;
            // A Choreographer frame callback fires once per post, so the lambda posts itself again
            // after dispatching to keep frames coming.
            frameCallback = frameTimeNanos -> {
                long l = SystemClock.uptimeMillis();
                AnimLog.verbose("ChoreographerManager", "mFrameCallback->" + l);
                getInstance().dispatchFrame(l);
                if (getInstance().frameCallbacks.size() > 0) {
                    getDriver().schedule();
                } else {
                    getDriver().cancel();
                }
            };
        }

        public static FrameScheduler create() {
            return new ChoreographerScheduler(Choreographer.getInstance());
        }

        @Override
        public void schedule() {
            scheduled = true;
            choreographer.postFrameCallback(frameCallback);
        }

        @Override
        public void cancel() {
            scheduled = false;
            // Clearing the flag lets the next addFrameCallback post a fresh tick.
            choreographer.removeFrameCallback(frameCallback);
        }
    }

    private static class HandlerScheduler extends FrameScheduler {
        private final Handler handler;
        private final Runnable frameTask;
        public long lastFrameTime = -1L;

        public HandlerScheduler(Handler handler) {
            this.handler = handler;
            // Seeded with the creation time, so the first schedule waits out the rest of a 10 ms
            // slot.
            lastFrameTime = SystemClock.uptimeMillis();
            frameTask = () -> {
                long l = SystemClock.uptimeMillis();
                lastFrameTime = l;
                getInstance().dispatchFrame(l);
                if (getInstance().frameCallbacks.size() > 0) {
                    getDriver().schedule();
                } else {
                    getDriver().cancel();
                }
            };
        }

        public static FrameScheduler create() {
            // The no-argument Handler binds to the calling thread's Looper, so on these devices
            // the first getDriver call must come from a thread that has one.
            return new HandlerScheduler(new Handler());
        }

        @Override
        public void schedule() {
            scheduled = true;
            // Aims for one tick per 10 ms. With the last tick at 1000 and now at 1004, the delay
            // is 6 ms. If 15 ms have passed, the negative result is clamped to 0 and the task runs
            // at once.
            long delayTime = Math.max(10 - (SystemClock.uptimeMillis() - lastFrameTime), 0);
            handler.postDelayed(frameTask, delayTime);
        }

        @Override
        public void cancel() {
            scheduled = false;
            handler.removeCallbacks(frameTask);
        }
    }


}
