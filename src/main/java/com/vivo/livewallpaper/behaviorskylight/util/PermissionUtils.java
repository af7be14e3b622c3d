/*
 * Wraps the READ_PHONE_STATE check and request. It forwards the compliance and behavior step flags
 * to SettingsUtils system settings, and the no-more flag to the SkyLightUtils singleton.
 */
package com.vivo.livewallpaper.behaviorskylight.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.vivo.livewallpaper.behavior.util.LogUtils;

public class PermissionUtils {

    /**
     * Asks only when the permission is not granted; the answer arrives in the activity's
     * onRequestPermissionsResult with request code 1.
     */
    public static void requestPhonePermission(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            LogUtils.debug("PermissionUtils", "[requestPhonePermission] request permission");
            activity.requestPermissions(
                    new String[] {Manifest.permission.READ_PHONE_STATE}, 1);
        } else {
            LogUtils.debug("PermissionUtils", "[requestPhonePermission] permission has been requested");
        }
    }

    public static boolean hasPhonePermission(Activity activity) {
        return activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    //default false
    public static boolean isComplyApprove(Context context) {
        return SettingsUtils.getComplyApprove(context);
    }

    /**
     * Always passes notify as true, so observers of this setting's URI are notified on every
     * write.
     */
    public static void setComplyApprove(Context context, boolean isApprove) {
        SettingsUtils.setComplyApprove(context, true,  isApprove);
    }

    /**
     * Reads false when the setting is unset or cannot be read.
     */
    public static boolean isBehaviorStep(Context context) {
        return SettingsUtils.getBehaviorStepState(context);
    }

    public static void setBehaviorStep(Context context, boolean isApprove) {
        SettingsUtils.setBehaviorStepState(context, true, isApprove);
    }

    /**
     * If no more cancel authorization choose flag
     */
    public static void setFlag(boolean noMore) {
        SkyLightUtils.getInstance().setComplyCancelNoMore(noMore);
    }

    /**
     * If no more cancel authorization choose flag
     */
    public static boolean isFlagSet() {
        return SkyLightUtils.getInstance().isComplyCancelNoMore();
    }
}
