/*
 * Watches system settings and tells a PowerSaveListener whether power saving is on whenever the
 * power_save_type setting changes. The Context constructor stores the context that onChange reads
 * the setting through, and the listener has to be set before a change arrives because onChange
 * calls it directly.
 */
package com.vivo.livewallpaper.behavior.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import vivo.util.VLog;

public class SettingsObserver extends ContentObserver {
    private static final String TAG = "SettingsObserver";

    private PowerSaveListener listener;

    private boolean powerSaveEnabled = false;
    private Context context;

    public SettingsObserver(Handler handler) {
        super(handler);
    }

    public SettingsObserver(Context context) {
        // new Handler() binds to the looper of the constructing thread, where onChange is then
        // delivered.
        this(new Handler());
        this.context = context;
    }

    public void setPowerSaveListener(PowerSaveListener listener) {
        this.listener = listener;
    }

    /**
     * 省电是否开启
     *
     * @return true：已开启，false：未开启
     */
    public boolean isPowerSaveOn(Context context) {
        // A missing setting reads as -1; only the values 5 and 6 count as on.
        int powerMode = Settings.System.getInt(context.getContentResolver(), "power_save_type", -1);
        if (powerMode == 5 || powerMode == 6) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange);
        String lastPathSegment = uri.getLastPathSegment();
        VLog.i(TAG, "SettingsObserver onChange name: " + lastPathSegment);
        // Changes to any other setting name are ignored.
        switch (lastPathSegment) {
            case "power_save_type":
                powerSaveEnabled = isPowerSaveOn(context);
                listener.onPowerSaveChanged(powerSaveEnabled);
                break;
        }
    }

    public interface PowerSaveListener {
        void onPowerSaveChanged(boolean enabled);
    }
}
