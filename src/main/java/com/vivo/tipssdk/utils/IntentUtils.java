/*
 * Starts activities and reads intent extras without letting failures reach the caller.
 * startActivity turns any exception into a false return, and startActivitySafe passes request code
 * 0, so it always takes the plain start. The getters fall back to the default for a null intent,
 * and getStringExtra also does so when the string extra is absent.
 */
package com.vivo.tipssdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vivo.tipssdk.c.LogUtil;

public final class IntentUtils {
    private static final String TAG = "IntentUtils";

    private IntentUtils() {
    }

    /**
     * From an Activity a positive request code starts for a result; false when the start fails.
     */
    public static boolean startActivity(Context context, Intent intent, int requestCode) {
        try {
            // A context that isn't an Activity gets a plain start even with a positive code, so no
            // result will come back.
            if (requestCode > 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            LogUtil.errorWithTrace(TAG, "startActivity: ", e);
            return false;
        }
    }

    public static boolean startActivitySafe(Context context, Intent intent) {
        return startActivity(context, intent, 0);
    }

    public static String getStringExtra(Intent intent, String key, String defaultValue) {
        String value = intent == null ? null : intent.getStringExtra(key);
        return value == null ? defaultValue : value;
    }

    public static int getExtra(Intent intent, String key, int defaultValue) {
        return intent == null ? defaultValue : intent.getIntExtra(key, defaultValue);
    }
}
