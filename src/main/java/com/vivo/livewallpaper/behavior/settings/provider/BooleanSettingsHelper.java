/*
 * Opens the named private preferences file on every call and reads or writes one key in it, with
 * no caching here, so each read sees the latest committed value. Booleans, ints and strings each
 * have a get and a put. setBoolean, getValue and setValue only forward to those, so a key keeps
 * one stored type whichever method name wrote it. Every write is its own synchronous commit, run
 * on the caller's thread.
 */
package com.vivo.livewallpaper.behavior.settings.provider;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the named settings stores behind the behavior provider: each name is a
 * private SharedPreferences file, each key one value in it. The provider's typed URIs read and
 * write the same files, so other processes see what is stored here. Writes commit at once and
 * return whether they were stored.
 */
public class BooleanSettingsHelper {

    /**
     * Context.getSharedPreferences hands back the same object for a name within one process, so
     * repeated calls here share one in-memory copy.
     */
    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean contains(Context context, String name, String key) {
        return prefs(context, name).contains(key);
    }

    /**
     * defValue comes back only when the key is absent; a key stored as an int or string makes this
     * read throw ClassCastException.
     */
    public static boolean getBoolean(Context context, String name, String key, boolean defValue) {
        return prefs(context, name).getBoolean(key, defValue);
    }

    /**
     * commit blocks until the file is written and returns false if the write failed.
     */
    public static boolean putBoolean(Context context, String name, String key, boolean value) {
        return prefs(context, name).edit().putBoolean(key, value).commit();
    }

    public static boolean setBoolean(Context context, String name, String key, boolean value) {
        return putBoolean(context, name, key, value);
    }

    public static int getInt(Context context, String name, String key, int defValue) {
        return prefs(context, name).getInt(key, defValue);
    }

    public static boolean putInt(Context context, String name, String key, int value) {
        return prefs(context, name).edit().putInt(key, value).commit();
    }

    public static String getString(Context context, String name, String key, String defValue) {
        return prefs(context, name).getString(key, defValue);
    }

    public static boolean putString(Context context, String name, String key, String value) {
        return prefs(context, name).edit().putString(key, value).commit();
    }

    /**
     * The overloads of getValue and setValue are chosen by the type of the default or value; a
     * null argument can only match the String versions, since a boolean cannot be null.
     */
    public static boolean getValue(Context context, String name, String key, boolean defValue) {
        return getBoolean(context, name, key, defValue);
    }

    public static String getValue(Context context, String name, String key, String defValue) {
        return getString(context, name, key, defValue);
    }

    public static boolean setValue(Context context, String name, String key, boolean value) {
        return putBoolean(context, name, key, value);
    }

    public static boolean setValue(Context context, String name, String key, String value) {
        return putString(context, name, key, value);
    }
}
