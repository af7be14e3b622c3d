/*
 * Process-wide holder of a single integer state that forwards each change to BehaviorState's
 * onAodStateChange.
 */
package com.vivo.livewallpaper.behaviorskylight;

import com.vivo.livewallpaper.behavior.bridge.BehaviorState;
import com.vivo.livewallpaper.behavior.manager.StepChangeManager;
import com.vivo.livewallpaper.behavior.util.LogUtils;

public final class WallpaperState {
    private static final String TAG = "b";
    private volatile int state;

    private static volatile WallpaperState instance = null;

    private WallpaperState() {
    }

    /**
     * Double-checked lazy creation; the volatile field makes the published instance visible to
     * other threads.
     */
    public static WallpaperState getInstance() {
        if (instance == null) {
            synchronized (StepChangeManager.class) {
                if (instance == null) {
                    instance = new WallpaperState();
                }
            }
        }
        return instance;
    }

    public void setState(final int state) {
        LogUtils.info(TAG, "state:" + state);
        // Forwards only changes. The field starts at 0, so a first setState(0) only logs, and
        // repeated equal values do nothing.
        if (this.state != state) {
            this.state = state;
            BehaviorState.getInstance().onAodStateChange(state);
        }
    }
}
