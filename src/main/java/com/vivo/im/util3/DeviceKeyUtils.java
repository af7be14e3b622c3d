/*
 * Derives the device key by hashing, through Hasher, either the system ANDROID_ID or, when that is
 * empty, a random UUID saved on first use, so later calls return the same key.
 */
package com.vivo.im.util3;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device id sent in LoginReq: the secure ANDROID_ID, else a random id kept in the SDK's prefs.
 */
public final class DeviceKeyUtils {

    private DeviceKeyUtils() {
    }

    public static String getDeviceKey(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return Hasher.hash(id);
        }
        SharedPreferences prefs = context.getSharedPreferences("com.vivo.im.device", Context.MODE_PRIVATE);
        id = prefs.getString("device_key", null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            // apply saves in the background, and the id is returned right away either way.
            prefs.edit().putString("device_key", id).apply();
        }
        return Hasher.hash(id);
    }
}
