/*
 * Registers broadcast receivers and looks up the notification permission name in a way that works
 * both below and from API 33. Each public method turns Build.VERSION.SDK_INT into an API-33 flag
 * and hands off to a private helper. On 33 and above the helpers read Context's RECEIVER_EXPORTED
 * or RECEIVER_NOT_EXPORTED constant by reflection and call the registerReceiver overload that
 * takes flags; below 33 they call the older overload. Every exception is logged and swallowed, so
 * the caller gets no signal that registration failed.
 */
package com.vivo.livewallpaper.behavior.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import java.lang.reflect.Field;

public class AndroidUtils {
    /**
     * Manifest.permission.POST_NOTIFICATIONS is read by reflection only on API 33 or higher. Below
     * 33, or if the lookup throws, control falls through to the error log and the empty-string
     * return, so callers must check for that value before requesting the permission.
     */
    public static String getPostNotificationsPermission() {
        boolean sdk33Check = false;
        LogUtils.info("AndroidTUtils", "getPostNotificationsPermission Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= 33) {
            sdk33Check = true;
        }
        if (sdk33Check) {
            try {
                Class<?> _secondClz = Class.forName("android.Manifest$permission");
                Field field = _secondClz.getField("POST_NOTIFICATIONS");
                String permission = (String) field.get(null);
                LogUtils.info("AndroidTUtils", "getPostNotificationsPermission33  permission :" + permission);
                return permission;
            } catch (Exception e) {
                LogUtils.errorWithThrowable("AndroidTUtils", "Failed to getPostNotificationsPermission", e);
            }
        }
        LogUtils.error("AndroidTUtils", "getPostNotificationsPermission is failed , Check if version sdk is greater than or equal to 33");
        return "";
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        boolean sdk33Check = false;
        LogUtils.info("AndroidTUtils", "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= 33) {
            sdk33Check = true;
        }
        // Exported is fixed to true here, and this is the only caller of the private helper, so
        // its RECEIVER_NOT_EXPORTED branch is never taken.
        registerReceiverWithFlags(context, receiver, filter, true, sdk33Check);
    }

    public static void registerReceiverWithPermission(Context context, BroadcastReceiver receiver, IntentFilter filter,
                                                      String permission, Handler handler) {
        boolean sdk33Check = false;
        LogUtils.info("AndroidTUtils", "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= 33) {
            sdk33Check = true;
        }
        // As above, exported is always true. The permission and handler pass through unchanged to
        // the five-argument registerReceiver.
        registerReceiverWithPermissionFlags(context, receiver, filter, permission, handler, true, sdk33Check);
    }

    private static void registerReceiverWithPermissionFlags(Context context, BroadcastReceiver receiver,
                                                            IntentFilter filter, String permission, Handler handler, boolean isExported, boolean z) {
        try {
            if (z) {
                // The RECEIVER_* constants are read by reflection and used only when z is true. A
                // missing field throws, is logged in the catch, and leaves the receiver
                // unregistered.
                Class<?> _secondClz = Class.forName("android.content.Context");
                int flagsVal;
                if (isExported) {
                    flagsVal = _secondClz.getField("RECEIVER_EXPORTED").getInt(null);
                } else {
                    flagsVal = _secondClz.getField("RECEIVER_NOT_EXPORTED").getInt(null);
                }
                context.registerReceiver(receiver, filter, permission, handler, flagsVal);
            } else {
                context.registerReceiver(receiver, filter, permission, handler);
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable("AndroidTUtils", "Failed to register receiver", e);
        }
    }

    private static void registerReceiverWithFlags(Context context, BroadcastReceiver receiver, IntentFilter filter,
                                                  boolean isExported, boolean z) {
        try {
            if (z) {
                Class<?> _secondClz = Class.forName("android.content.Context");
                if (isExported) {
                    context.registerReceiver(receiver, filter, _secondClz.getField("RECEIVER_EXPORTED").getInt(null));
                } else {
                    context.registerReceiver(receiver, filter, _secondClz.getField("RECEIVER_NOT_EXPORTED").getInt(null));
                }
            } else {
                // This is the pre-33 path, which calls the two-argument overload with no export
                // flag.
                context.registerReceiver(receiver, filter);
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable("AndroidTUtils", "Failed to register receiver", e);
        }
    }
}
