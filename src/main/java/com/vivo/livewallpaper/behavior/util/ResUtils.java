/*
 * Locates behavior wallpaper resources. It opens the separate resources package as a Context and
 * reads its light_config string array of item names. For a given item it resolves where the files
 * live: inside that package's APK assets, or in the per-user behavior directory on disk. Most
 * failures are logged and surface as null or an empty path rather than exceptions.
 */
package com.vivo.livewallpaper.behavior.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.SystemClock;
import android.util.Pair;

import com.vivo.livewallpaper.behavior.WallpaperApplication;
import com.vivo.livewallpaper.behavior.data.FlowerDataAdapter;

public class ResUtils {
    /**
     * Only the length of this prefix is used. getInnerResourceItems cuts that many characters from
     * the front of every array entry.
     */
    public static String prefix = "light_";

    public static Context createResContext(Context context, String packageName) {
        Context resourceContext = null;
        if (packageName != null) {
            try {
                // CONTEXT_INCLUDE_CODE together with CONTEXT_IGNORE_SECURITY also loads the other
                // package's code. The result is null when packageName is null or the package
                // cannot be opened.
                resourceContext =
                        context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
            } catch (Exception e) {
                LogUtils.error("ResUtils", " getResContext fail: " + e);
            }
        }
        return resourceContext;
    }

    public static Pair<Integer, String> getResourceLoadingPath(
            final int behaviorId, final int innerId) {
        long t1 = SystemClock.elapsedRealtime();
        FlowerDataAdapter.FlowerItem item = FlowerDataAdapter.getInstance().getItem(innerId);
        // resType 0 means the item ships inside the resources package, 1 means it was installed on
        // disk.
        int resType = item.systemRes ? 0 : 1;
        String resRootPath = "";
        if (item.systemRes) {
            try {
                ApplicationInfo appInfo = WallpaperApplication.getAppContext().getPackageManager().getApplicationInfo("com.vivo.livewallpaper.behavior.resources", 0);
                // Joins the APK file path and an in-archive asset path with '!', e.g.
                // <sourceDir>!assets/behavior/5. It stays empty if the package lookup fails.
                resRootPath = appInfo.sourceDir + "!assets/behavior/" + behaviorId;
            } catch (Exception e) {
                LogUtils.error("ResUtils", "[getResourceLoadingPath], error=" + e);
            }
        } else {
            // Disk items live under the per-user behavior directory with no trailing slash, e.g.
            // /data/bbkcore/bbkthemeres/behavior/0/5 for behaviorId 5 and user 0.
            resRootPath = WallpaperMetaDataHandler.getBehaviorDir(WallpaperMetaHandler.getInstance().getUserId()) + behaviorId;
        }
        long t2 = SystemClock.elapsedRealtime();
        LogUtils.debug("ResUtils", "[getResourceLoadingPath]: time:" + (t2 - t1) + " resType=" + resType + " resRootPath=" + resRootPath);

        return new Pair<>(resType, resRootPath);
    }

    public static String[] getInnerResourceItems(final Context context) {
        LogUtils.debug("ResUtils", "[getInnerResourceItems]");

        long t1 = SystemClock.elapsedRealtime();
        String packageName = "com.vivo.livewallpaper.behavior.resources";
        Context resourceContext = createResContext(context, packageName);
        String[] itemNames = getArrayFromRes(resourceContext, packageName);
        if (itemNames == null) {
            LogUtils.error("ResUtils", "[getInnerResourceItems] itemNames is null");
            return null;
        }
        // The first prefix.length() characters are cut without checking their text, e.g.
        // "light_12" becomes "12".
        String[] namesTemp = new String[itemNames.length];
        for (int i = 0; i < namesTemp.length; i++) {
            namesTemp[i] = itemNames[i].substring(prefix.length());
        }
        long t2 = SystemClock.elapsedRealtime();
        LogUtils.debug("ResUtils", "[getInnerResourceItems] T=" + (t2 - t1));
        return namesTemp;
    }

    public static String[] getArrayFromRes(Context resourceContext, String packageName) {
        if (resourceContext == null || packageName == null) {
            return null;
        }
        int itemId;
        String[] itemNames;
        try {
            // getIdentifier returns 0 when the array is absent, and getStringArray(0) then throws
            // Resources.NotFoundException, which the catch turns into null.
            itemId = resourceContext.getResources().getIdentifier("light_config", "array", packageName);
            itemNames = resourceContext.getResources().getStringArray(itemId);
        } catch (Exception e) {
            LogUtils.error("ResUtils", " getVideoArrayFromRes fail: " + e);
            return null;
        }
        LogUtils.debug("ResUtils", "getVideoArrayFromRes: items size: " + itemNames.length);
        return itemNames;
    }

}
