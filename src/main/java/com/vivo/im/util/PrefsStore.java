/*
 * Reads and writes one named SharedPreferences file, which is moved to device-protected storage on
 * API 24 and above. Every access reopens the file through getPreferences, and every write goes
 * through commitEditor.
 */
package com.vivo.im.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;

public class PrefsStore {
    private Context context;
    private String prefsName;

    public PrefsStore(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
    }

    private static void commitEditor(SharedPreferences.Editor editor) {
        if (editor == null) {
            return;
        }
        // apply writes asynchronously and does not block the main thread, while commit writes
        // synchronously on other threads.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public final SharedPreferences getPreferences() {
        Context ctx = this.context;
        if (Build.VERSION.SDK_INT >= 24) {
            // API 24+ - 全部转向设备保护存储
            ctx = this.context.createDeviceProtectedStorageContext();
            // Runs on every call and moves the file from the default location into
            // device-protected storage before it is opened.
            ctx.moveSharedPreferencesFrom(this.context, this.prefsName);
        }
        return ctx.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
    }

    public final String getString(String key) {
        // With no context this returns an empty string, and a missing key yields null.
        if (context != null) {
            return getPreferences().getString(key, null);
        }
        return "";
    }

    public final void putInt(String key, int value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(key, value);
        commitEditor(editor);
    }

    public final void putString(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();

        editor.putString(key, value);

        commitEditor(editor);
    }

    public final int getInt(String key, int defaultValue) {
        if (context != null) {
            return getPreferences().getInt(key, defaultValue);
        }
        // Without a context this returns -1 regardless of defaultValue.
        return -1;
    }


}
