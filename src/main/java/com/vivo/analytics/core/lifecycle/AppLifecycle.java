/*
 * Turns per-activity callbacks into app-level start, resume, pause and stop calls using two
 * counters: started activities and resumed activities. The listener hears onAppStart when the
 * started count goes from 0 to 1 and onAppStop when it falls back to 0; onAppResume and onAppPause
 * follow the resumed count the same way. register must be given a context whose application
 * context is an Application, or nothing is ever counted; setListener can be called before or after
 * it.
 */
package com.vivo.analytics.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Follows the app's activities: start when the first one starts, resume/pause as they do, stop
 * when the last one stops.
 */
public final class AppLifecycle implements Application.ActivityLifecycleCallbacks {
    private AppLifecycleListener listener;
    /**
     * The number of activities between onStart and onStop; only its steps from 0 to 1 and from 1
     * to 0 reach the listener.
     */
    private int started;
    private int resumed;

    public AppLifecycle setListener(AppLifecycleListener listener) {
        this.listener = listener;
        return this;
    }

    public AppLifecycle register(Context context) {
        Context app = context.getApplicationContext();
        // Only an Application can register the callbacks; with any other application context this
        // object never hears anything.
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(this);
        }
        return this;
    }

    public boolean isForeground() {
        return resumed > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old value, so only the step from 0 fires; two activities
        // starting give a single onAppStart.
        if (started++ == 0 && listener != null) {
            listener.onAppStart();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (resumed++ == 0 && listener != null) {
            listener.onAppResume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The > 0 guard keeps the count from going negative when a pause arrives for an activity
        // that resumed before registration.
        if (resumed > 0 && --resumed == 0 && listener != null) {
            listener.onAppPause();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0 && listener != null) {
            listener.onAppStop();
        }
    }

    /**
     * The remaining callbacks play no part in the counts.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public interface AppLifecycleListener {
        void onAppStart();

        void onAppResume();

        void onAppPause();

        void onAppStop();
    }
}
