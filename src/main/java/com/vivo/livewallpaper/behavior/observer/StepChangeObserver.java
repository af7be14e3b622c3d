/*
 * Receives change notifications for system settings and routes them by the URI's last path
 * segment: the realtime steps setting goes to the StepChangeListener and the launcher page setting
 * to the LauncherPageListener, each only when that listener is set. Other names are ignored.
 * StepChangeManager registers it for the steps setting and installs its callback through
 * setStepCallback.
 */
package com.vivo.livewallpaper.behavior.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.vivo.livewallpaper.behavior.util.LogUtils;

public class StepChangeObserver extends ContentObserver {
    private static final String TAG = "StepChangeObserver";

    private static final String REALTIME_STEPS = "vivo_settings_realtime_steps";

    private static final String LAUNCHER_CURRENT_PAGE = "launcher_current_page";

    private StepChangeListener stepCallback;

    private Context context;

    private LauncherPageListener launcherListener;

    public StepChangeObserver(Handler handler) {
        super(handler);
    }

    public StepChangeObserver(Context context) {
        // new Handler() binds callbacks to the looper of the thread that builds the observer, so
        // onStepChanged runs on that thread.
        this(new Handler());
        this.context = context;
    }

    /**
     * Replaces any earlier callback, since only one step listener is kept.
     */
    public void setStepCallback(StepChangeListener listener) {
        stepCallback = listener;
    }


    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        String lastPathSegment = uri.getLastPathSegment();
        LogUtils.debug(TAG, "STEP CHANGE OBSERVER CHANGE NAME = " + lastPathSegment);
        switch (lastPathSegment) {
            case REALTIME_STEPS:
                LogUtils.debug(TAG, "STEP CHANGE");
                if (null != stepCallback) {
                    stepCallback.onStepChanged();
                }
                break;
            case LAUNCHER_CURRENT_PAGE:
                LogUtils.debug(TAG, "LAUNCHER SN CHANGE");
                if (null != launcherListener) {
                    launcherListener.onLauncherPageChanged();
                }
                break;
            default:
                break;
        }
    }

    public interface StepChangeListener {
        void onStepChanged();
    }

    public interface LauncherPageListener {
        void onLauncherPageChanged();
    }
}
