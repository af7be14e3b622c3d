/*
 * Reads the JSON that behavior-wallpaper packages ship and turns it into ids or beans, using the
 * Context stored by init. getInstance creates an instance on the application context only when
 * none exists, using double-checked locking. init always replaces the shared instance, so a later
 * init call redirects every getInstance caller to the new object and its context. Asset reading
 * goes to BehaviorUtils, the resource list to ResUtils, and parsing to Gson.
 */
package com.vivo.livewallpaper.behavior.protocol;

import android.content.Context;

import com.google.gson.Gson;
import com.vivo.livewallpaper.behavior.WallpaperApplication;
import com.vivo.livewallpaper.behavior.util.BehaviorUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behavior.util.ResUtils;

import java.util.ArrayList;

/**
 * Reads what behavior-wallpaper packages ship: asset JSON files, the pre-installed wallpaper ids
 * of the resources package and a package's wallpaper_info.json. The last one initialised is the
 * shared instance.
 */
public class BehaviorWallpaperUtilsV20 {
    private static final String TAG = "BehaviorWallpaperUtilsV20";
    private static final String RES_PACKAGE = "com.vivo.livewallpaper.behavior.resources";
    /**
     * volatile, so the double-checked read in getInstance sees an instance whose context was
     * already set.
     */
    private static volatile BehaviorWallpaperUtilsV20 instance;
    private Context context;

    public void init(Context context) {
        this.context = context;
        instance = this;
    }

    public static BehaviorWallpaperUtilsV20 getInstance() {
        if (instance == null) {
            synchronized (BehaviorWallpaperUtilsV20.class) {
                if (instance == null) {
                    // init assigns instance itself, so the new object needs no assignment here.
                    new BehaviorWallpaperUtilsV20().init(WallpaperApplication.getAppContext());
                }
            }
        }
        return instance;
    }

    /**
     * The asset at path inside package pkgName (this app's own assets when pkgName is null), read
     * with buffer; null when it cannot be read or does not fit in the buffer.
     */
    public String readAssetsJsonStr(String pkgName, String path, byte[] buffer) {
        return BehaviorUtils.readAssetJsonString(pkgName, path, buffer, context);
    }

    /**
     * Inner ids of the wallpapers built into the resources package: its light_config entries with
     * the prefix (ResUtils.prefix when none is given) cut off. Entries that are no number are
     * skipped; an absent package gives an empty list.
     */
    public ArrayList<Integer> getPreInstallInners(int behaviorType, String prefix) {
        ArrayList<Integer> inners = new ArrayList<>();
        // For example, with the prefix "w_" an entry "w_12" gives 12, while "w_x" parses to -1 and
        // is dropped.
        String cut = prefix != null ? prefix : ResUtils.prefix;
        String[] names = ResUtils.getArrayFromRes(ResUtils.createResContext(context, RES_PACKAGE), RES_PACKAGE);
        if (names == null) {
            return inners;
        }
        for (String name : names) {
            if (name != null && name.startsWith(cut)) {
                int innerId = BehaviorUtils.parseIntOrDefault(name.substring(cut.length()), -1);
                // Negative numbers are dropped too, because -1 doubles as the parse-failure
                // marker; an entry such as "w_-3" is skipped.
                if (innerId >= 0) {
                    inners.add(innerId);
                }
            }
        }
        // behaviorType only appears in this log, so the list is the same for every type.
        LogUtils.debug(TAG, "[getPreInstallInners] type=" + behaviorType + " inners=" + inners);
        return inners;
    }

    /**
     * The wallpaper_info.json asset of package pkgName, or null when it is missing or malformed.
     */
    public BehaviorWallpaperInfoBean getWallpaperInfo(String authorities, String pkgName, int behaviorType) {
        // The 4096-byte buffer caps the file size, so a larger file reads as null and this method
        // returns null.
        String json = readAssetsJsonStr(pkgName, "wallpaper_info.json", new byte[4096]);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, BehaviorWallpaperInfoBean.class);
        } catch (Exception e) {
            // Catching Exception covers malformed JSON from Gson as well; authorities is used only
            // in this message.
            LogUtils.error(TAG, "[getWallpaperInfo] " + pkgName + " " + authorities + " fail: " + e.getMessage());
            return null;
        }
    }
}
