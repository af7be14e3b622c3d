/*
 * Stores three boolean states as 0/1 integers in Settings.System and manages content observers,
 * both on those keys and on per-key URIs under the BehaviorProvider authority. Setters write the
 * value and, when asked, call notifyChange. Getters read with a default of 0, so a missing value
 * reads as false. Every failure is logged and swallowed, so getters fall back to false and setters
 * do nothing. Observers added with a register method are removed with an unregister method, which
 * takes the observer off every URI it was registered on.
 */
package com.vivo.livewallpaper.behaviorskylight.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.Settings;

import com.vivo.livewallpaper.behavior.util.LogUtils;

public class SettingsUtils {

    //监听互动状态settings值变化
    public static void registerInteractListener(Context context, ContentObserver observer) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // Registered with notifyForDescendants true.
            contentResolver.registerContentObserver(Settings.System.getUriFor(
                    "vivo_keyguard_behavior_interact"), true, observer);
        } catch(Exception e) {
            LogUtils.errorWithThrowable("SettingsUtils", "[startInteractListener] error: ", e);
        }
    }

    //一个观察者监听不同uri的值变化
    public static void registerUpdateChangeListener(Context context, ContentObserver observer, String key) {
        // The key becomes the last path segment, so one observer can be registered for several
        // keys and can tell them apart by the URI passed to onChange.
        try {
            Uri behaviorSkyLightPref = Uri.parse("content://com.vivo.livewallpaper.behaviorskylight.settings.BehaviorProvider/" + key);
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.registerContentObserver(behaviorSkyLightPref,
                    true, observer);
        } catch(Exception e) {
            LogUtils.errorWithThrowable("SettingsUtils", "[startUpdateChangeListener] error: ", e);
        }
    }

    /**
     * Reaches observers that registerUpdateChangeListener registered for the same key.
     */
    public static void notifyUpdateChange(Context context, String key) {
        try {
            Uri behaviorSkyLightPref = Uri.parse("content://com.vivo.livewallpaper.behaviorskylight.settings.BehaviorProvider/" + key);
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.notifyChange(behaviorSkyLightPref, null,
                    32768);
        } catch(Exception e) {
            LogUtils.errorWithThrowable("SettingsUtils", "[endInteractListener] error: ", e);
        }
    }

    //设置互动状态
    public static void setKeyGuardInteract(Context context, boolean notify, boolean isInteract) {
        LogUtils.debug("SettingsUtils", "[setKeyGuardInteract]: START: isInteract=" + isInteract);
        int interact = (isInteract ? 1 : 0);

        try {
            ContentResolver resolver = context.getContentResolver();
            Settings.System.putInt(resolver, "vivo_keyguard_behavior_interact", interact);

            if(notify) {
                Uri interactUri = Settings.System.getUriFor("vivo_keyguard_behavior_interact");
                resolver.notifyChange(interactUri, null, 32768);
            }
        } catch(Exception e) {
            LogUtils.errorWithThrowable("SettingsUtils", "[setKeyGuardInteract] error: ", e);
        }
    }

    //互动状态
    public static boolean getKeyGuardInteract(Context context) {
        LogUtils.debug("SettingsUtils","[getKeyGuardInteract]: START");
        int interact = 0;
        try {
            ContentResolver resolver = context.getContentResolver();
            interact = Settings.System.getInt(resolver, "vivo_keyguard_behavior_interact", 0);
        } catch(Exception e) {
            LogUtils.errorWithThrowable("SettingsUtils", "[getKeyGuardInteract] error: ", e);
        }
        LogUtils.debug("SettingsUtils","[getKeyGuardInteract]: interact == KEYGUARD_INTERACT_ENABLE");
        return (interact == 1);
    }

    //停止监听互动状态settings值变化
    public static void unregisterInteractListener(Context context, ContentObserver observer) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.unregisterContentObserver(observer);
        } catch(Exception e) {
            LogUtils.errorWithThrowable("SettingsUtils", "[endInteractListener] error: ", e);
        }
    }

    //compliance with security dialog state
    public static void setComplyApprove(Context context, boolean notify, boolean isApprove) {
        LogUtils.debug("SettingsUtils", "[setComplyApprove]: START: isApprove=" + isApprove);
        int interact = (isApprove ? 1 : 0);
        try {
            ContentResolver resolver = context.getContentResolver();
            Settings.System.putInt(resolver, "behavior_skylight_permission_dialog_state", interact);
            if(notify) {
                Uri interactUri = Settings.System.getUriFor("behavior_skylight_permission_dialog_state");
                resolver.notifyChange(interactUri, null, 32768);
            }
        } catch(Exception e) {
            LogUtils.errorWithThrowable("SettingsUtils", "[setComplyApprove] error: ", e);
        }
    }

    /**
     * Stays false until a value of 1 has been written.
     */
    public static boolean getComplyApprove(Context context) {
        LogUtils.debug("SettingsUtils","[getComplyApprove]: START");
        int interact = 0;
        try {
            ContentResolver resolver = context.getContentResolver();
            interact = Settings.System.getInt(resolver, "behavior_skylight_permission_dialog_state", 0);
        } catch(Exception e) {
            LogUtils.errorWithThrowable("SettingsUtils", "[getComplyApprove] error: ", e);
        }
        LogUtils.debug("SettingsUtils","[getComplyApprove]: " + (interact == 1));

        return (interact == 1);
    }

    /**
     * Does the same as unregisterInteractListener: it removes the observer from every URI.
     */
    public static void unregisterUpdateChangeListener(Context context, ContentObserver observer) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.unregisterContentObserver(observer);
        } catch(Exception e) {
            LogUtils.errorWithThrowable("SettingsUtils", "[endUpdateChangeListener] error: ", e);
        }
    }

    //behavior step state
    public static void setBehaviorStepState(Context context, boolean notify, boolean isApprove) {
        LogUtils.debug("SettingsUtils", "[setBehaviorStepState]: START: isApprove=" + isApprove);
        int interact = (isApprove ? 1 : 0);
        try {
            ContentResolver resolver = context.getContentResolver();
            Settings.System.putInt(resolver, "behavior_step_dialog_state", interact);
            if(notify) {
                Uri interactUri = Settings.System.getUriFor("behavior_step_dialog_state");
                resolver.notifyChange(interactUri, null, 32768);
            }
        } catch(Exception e) {
            LogUtils.errorWithThrowable("SettingsUtils", "[setBehaviorStepState] error: ", e);
        }
    }

    public static boolean getBehaviorStepState(Context context) {
        LogUtils.debug("SettingsUtils","[getBehaviorStepState]: START");
        int interact = 0;
        try {
            ContentResolver resolver = context.getContentResolver();
            interact = Settings.System.getInt(resolver, "behavior_step_dialog_state", 0);
        } catch(Exception e) {
            LogUtils.errorWithThrowable("SettingsUtils", "[getBehaviorStepState] error: ", e);
        }
        LogUtils.debug("SettingsUtils","[getBehaviorStepState]: " + (interact == 1));

        return (interact == 1);
    }
}
