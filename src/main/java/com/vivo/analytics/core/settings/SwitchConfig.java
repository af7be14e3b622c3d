/*
 * Gives the whole process one object over a private preferences file that holds three switches:
 * the main app id, technology test mode and FBE off. getInstance creates the object once under a
 * class lock and returns that same object to every later caller, whatever context they pass. The
 * getters read the file through the cached SharedPreferences.
 */
package com.vivo.analytics.core.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide switches kept in plain preferences (not through FbeMigrationUtil, which reads
 * isFbeDisabled from here): the main app id, technology test mode, FBE off.
 */
public final class SwitchConfig {
    private static volatile SwitchConfig instance;
    private final SharedPreferences prefs;

    private SwitchConfig(Context context) {
        prefs = context.getSharedPreferences("vivo-data-switch", Context.MODE_PRIVATE);
    }

    public static SwitchConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (SwitchConfig.class) {
                if (instance == null) {
                    // The application context is used when there is one; only when it is null is
                    // the caller's own context kept.
                    instance = new SwitchConfig(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    public String getMainAppId() {
        return prefs.getString("main-app-id", "");
    }

    public void setMainAppId(String appId) {
        // apply() updates the in-memory value at once and writes the file in the background, so a
        // getMainAppId call right after this one already sees the new id.
        prefs.edit().putString("main-app-id", appId).apply();
    }

    public boolean isTechnologyTest() {
        return prefs.getBoolean("technology-test", false);
    }

    public boolean isFbeDisabled() {
        return prefs.getBoolean("fbe-disabled", false);
    }
}
