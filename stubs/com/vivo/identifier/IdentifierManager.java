/*
 * Stand-in for the vendor device-identifier SDK (com.vivo.identifier), which no registry serves.
 * The VAID it hands out is a random id made once per install and kept in the app's preferences,
 * so it stays the same across runs and differs between installs.
 */
package com.vivo.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class IdentifierManager {
    private static final String PREFS = "identifier_stand_in";
    private static final String KEY_VAID = "vaid";

    private IdentifierManager() {
    }

    public static synchronized String getVAID(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String vaid = prefs.getString(KEY_VAID, null);
        if (vaid == null) {
            vaid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_VAID, vaid).apply();
        }
        return vaid;
    }
}
