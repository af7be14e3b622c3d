/*
 * Caches two identity strings of the host app in static fields, building each through Util on the
 * first call after init() and wrapping either one in a one-element JSON array for requests. A
 * third string, the custom meta-data value, is read fresh from the PackageManager on every call.
 * All cache reads and the clearing in init() are synchronized on the class, so they never
 * interleave, and the JSON helpers go through the synchronized getters.
 */
package com.vivo.tipssdk.c;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.json.JSONArray;

/**
 * The host app's identity as the tips server reads it. The strings are built once and kept until
 * init() clears them before the next request.
 */
public final class AppInfo {
    private static String sAppInfo;
    private static String sMetaDataInfo;

    private AppInfo() {
    }

    public static synchronized void init() {
        sAppInfo = null;
        sMetaDataInfo = null;
    }

    /**
     * "package,versionCode,versionName" (see Util.getAppInfo).
     */
    public static synchronized String getAppInfo(Context context) {
        // Null means not built yet; if Util returns null the field stays null and the next call
        // tries again.
        if (sAppInfo == null) {
            sAppInfo = Util.getAppInfo(context);
        }
        return sAppInfo;
    }

    /**
     * "package,versionCodeForTips" (see Util.getMetaDataInfo).
     */
    public static synchronized String getMetaDataInfo(Context context) {
        if (sMetaDataInfo == null) {
            sMetaDataInfo = Util.getMetaDataInfo(context);
        }
        return sMetaDataInfo;
    }

    /**
     * For example a cached "a.b,12,1.2" becomes ["a.b,12,1.2"].
     */
    public static String getAppInfoJson(Context context) {
        return new JSONArray().put(getAppInfo(context)).toString();
    }

    public static String getMetaDataInfoJson(Context context) {
        return new JSONArray().put(getMetaDataInfo(context)).toString();
    }

    /**
     * The host's own "customAppInfo" meta-data string, or "" when it has none.
     */
    public static String getCustomAppInfo(Context context) {
        try {
            // The flag 128 (PackageManager.GET_META_DATA) is what fills info.metaData; any
            // failure, including an unknown package name, ends in the catch and yields "".
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            String custom = info.metaData == null ? null : info.metaData.getString("customAppInfo");
            return custom == null ? "" : custom;
        } catch (Exception e) {
            return "";
        }
    }
}
