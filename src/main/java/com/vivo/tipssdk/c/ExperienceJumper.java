/*
 * Turns tips experience targets and openapp links into activity starts. Every path resolves a
 * package, checks it against the PackageManager, builds an Intent carrying FLAG_ACTIVITY_NEW_TASK
 * and hands it to IntentUtils, reporting the outcome as a boolean rather than throwing.
 * isInstalled is package-private and shared with TipsConfig, which uses it both to detect Tips
 * itself and to classify experiences.
 */
package com.vivo.tipssdk.c;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.tipssdk.data.bean.IntentInfo;
import com.vivo.tipssdk.utils.IntentUtils;

/**
 * Opens the app that a tip lets the user try, or its store page when it is not installed.
 */
public final class ExperienceJumper {
    private static final String TAG = "ExperienceJumper";

    private ExperienceJumper() {
    }

    /**
     * The package that the experience (type, id, package) opens.
     */
    public static String pickupPackageName(int type, int id, String packageName) {
        return packageName;
    }

    /**
     * A null or empty name counts as not installed without a lookup; flag 0 asks for no extra
     * details, since only the NameNotFoundException matters.
     */
    static boolean isInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean jumpToExperience(Context context, int type, int id, String packageName) {
        String target = pickupPackageName(type, id, packageName);
        // getLaunchIntentForPackage can still return null for an installed package without a
        // launcher activity, so both cases end in the same false branch.
        Intent intent = isInstalled(context, target) ? context.getPackageManager().getLaunchIntentForPackage(target) : null;
        if (intent == null) {
            LogUtil.warn(TAG, "jumpToExperience: not installed " + target);
            return false;
        }
        // NEW_TASK lets the start work from a non-Activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return IntentUtils.startActivitySafe(context, intent);
    }

    public static boolean toInstallExperience(Context context, int type, int id, String packageName) {
        String target = pickupPackageName(type, id, packageName);
        if (TextUtils.isEmpty(target)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + target));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return IntentUtils.startActivitySafe(context, intent);
    }

    /**
     * Shorthand that also starts the built intent.
     */
    public static boolean jump(Context context, IntentInfo intentInfo, String jumpType) {
        return jump(context, intentInfo, jumpType, true);
    }

    /**
     * Builds the intent from the link's parts (its intentExtra is an intent URI when given). A
     * target package that is not installed, or a permission the app lacks, gives false; with
     * start false only that check is made.
     */
    public static boolean jump(Context context, IntentInfo intentInfo, String jumpType, boolean start) {
        if (context == null || intentInfo == null) {
            return false;
        }
        String packageName = intentInfo.getPackageName();
        // An empty package skips this check, so an intent URI alone can decide the target.
        if (!TextUtils.isEmpty(packageName) && !isInstalled(context, packageName)) {
            LogUtil.warn(TAG, "jump: not installed " + packageName + ", type " + jumpType);
            return false;
        }
        if (!TextUtils.isEmpty(intentInfo.getPermission())
                && context.checkSelfPermission(intentInfo.getPermission()) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        Intent intent;
        try {
            // The stored URI is percent-decoded before parseUri; a link without one starts from an
            // empty Intent that the fields below fill.
            intent = TextUtils.isEmpty(intentInfo.getIntentUri()) ? new Intent()
                    : Intent.parseUri(Uri.decode(intentInfo.getIntentUri()), 0);
        } catch (Exception e) {
            LogUtil.errorWithTrace(TAG, "jump: bad intent uri ", e);
            return false;
        }
        // Action and category from the link are applied on top of whatever the parsed URI already
        // set.
        if (!TextUtils.isEmpty(intentInfo.getAction())) {
            intent.setAction(intentInfo.getAction());
        }
        if (!TextUtils.isEmpty(intentInfo.getCategory())) {
            intent.addCategory(intentInfo.getCategory());
        }
        // A component name pins one exact class inside packageName; without it setPackage only
        // limits resolution to that package, and an empty packageName leaves the component field
        // unused.
        if (!TextUtils.isEmpty(packageName)) {
            if (TextUtils.isEmpty(intentInfo.getComponentName())) {
                intent.setPackage(packageName);
            } else {
                intent.setComponent(new ComponentName(packageName, intentInfo.getComponentName()));
            }
        }
        // Returning here tells the caller the link passed the install, permission and URI checks,
        // without starting anything.
        if (!start) {
            return true;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return IntentUtils.startActivitySafe(context, intent);
    }
}
