/*
 * Sends settings requests to a content provider at a fixed authority and turns each single-string
 * reply into a boolean, an int or a settings bean. Every remote operation goes through
 * callProvider: it sends the operation name as the selection and its argument as the only
 * selection argument of a query on the provider's call URI, then reads one column of the first
 * row. Replies are parsed with defaults of false, -100000 or null. The shared instance comes from
 * getInstance, which also creates and initialises a static utility object the first time. The
 * pop-message flag goes through a separate boolean settings helper instead of the provider call.
 */
package com.vivo.livewallpaper.behavior.settings;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vivo.livewallpaper.behavior.WallpaperApplication;
import com.vivo.livewallpaper.behavior.bean.BehaviorSettingsBean;
import com.vivo.livewallpaper.behavior.protocol.BehaviorWallpaperUtilsV20;
import com.vivo.livewallpaper.behavior.settings.provider.BooleanSettingsHelper;
import com.vivo.livewallpaper.behavior.util.BehaviorUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;

import org.json.JSONObject;

public class BehaviorSettingsClient {
    private static final String TAG = "BehaviorWallpaperUtilsV20Ex";

    private static final String PROVIDER_AUTHORITY = "com.vivo.livewallpaper.behaviorskylight.settings.BehaviorProvider";
    /**
     * Column read from each reply cursor. It is public and non-final, so changing it affects every
     * later call.
     */
    public static String COLUMN_NAME = "SPCOLUMNNAME";
    private Context context;
    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built instance
     * published by another thread.
     */
    private static volatile BehaviorSettingsClient instance;
    private static BehaviorWallpaperUtilsV20 utils;
    private static Object lock = new Object();

    public BehaviorSettingsClient(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from both building one. The application context is
     * always used here, not a caller's context.
     */
    public static BehaviorSettingsClient getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    utils = new BehaviorWallpaperUtilsV20();
                    utils.init(WallpaperApplication.getAppContext());
                    instance = new BehaviorSettingsClient(WallpaperApplication.getAppContext());
                }
            }
        }
        return instance;
    }

    /* call method */
    private String callProvider(String providerAuthority, String method, String extra) {
        String result = null;
        if (context == null) {
            LogUtils.error(TAG, "[call] context is null");
            return null;
        }

        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://" + providerAuthority + "/call");
            // With a null extra, such as for get_selected_wallpaper, the selection arguments are
            // null rather than an empty array.
            if (extra != null) {
                cursor = context.getContentResolver().query(uri, null, method, new String[]{extra}, null);
            } else {
                cursor = context.getContentResolver().query(uri, null, method, null, null);
            }
            // Only the first row is read. A null or empty cursor leaves result null.
            if (cursor != null && cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                LogUtils.info(TAG, "[call]" + result);
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "Call fail:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public boolean setSelectedWallpaper(int id) {
        // The id is sent as its decimal text, e.g. 7 becomes "7".
        String result = callProvider(PROVIDER_AUTHORITY, "set_selected_wallpaper", "" + id);
        LogUtils.debug(TAG, "[setSelectedWallpaper]" + result);
        return BehaviorUtils.parseBooleanOrDefault(result, false);
    }

    public boolean resetProgress(int innerId, int modeId) {
        String jsonParams;
        try {
            JSONObject json = new JSONObject();
            json.put("innerId", innerId);
            json.put("modeId", modeId);
            // For innerId 3 and modeId 1 the argument is {"innerId":3,"modeId":1}. A JSON failure
            // returns false without calling the provider.
            jsonParams = json.toString();
        } catch (Exception e) {
            return false;
        }
        String result = callProvider(PROVIDER_AUTHORITY, "reset_progress", "" + jsonParams);
        LogUtils.debug(TAG, "[resetProgress]" + result);
        return BehaviorUtils.parseBooleanOrDefault(result, false);
    }

    public boolean hasShownPopMessage(Context context) {
        return BooleanSettingsHelper.getBoolean(context, "has_show_pop_message", "has_show_pop_message", false);
    }

    public boolean setShownPopMessage(Context context, boolean hasShow) {
        return BooleanSettingsHelper.setBoolean(context, "has_show_pop_message", "has_show_pop_message", hasShow);
    }

    public boolean setApply(String id) {
        String result = callProvider(PROVIDER_AUTHORITY, "apply", id);
        LogUtils.debug(TAG, "[setApply]" + result);
        return BehaviorUtils.parseBooleanOrDefault(result, false);
    }

    public int getSelectedWallpaper() {
        String result = callProvider(PROVIDER_AUTHORITY, "get_selected_wallpaper", null);
        LogUtils.debug(TAG, "[getSelectedWallpaper]" + result);
        // -100000 is the default passed to the parser for a missing or unusable reply, so callers
        // can tell it apart from real ids.
        return BehaviorUtils.parseIntOrDefault(result, -100000);
    }

    public boolean setSelectedSubWallpaper(int id) {
        String result = callProvider(PROVIDER_AUTHORITY, "set_selected_sub_wallpaper", "" + id);
        LogUtils.debug(TAG, "[setSelectedSubWallpaper]" + result);
        return BehaviorUtils.parseBooleanOrDefault(result, false);
    }

    public int getSelectedSubWallpaper() {
        String result = callProvider(PROVIDER_AUTHORITY, "get_selected_sub_wallpaper", null);
        LogUtils.debug(TAG, "[getSelectedSubWallpaper]" + result);
        return BehaviorUtils.parseIntOrDefault(result, -100000);
    }

    public boolean removeResource(int id) {
        String jsonParams;
        try {
            JSONObject json = new JSONObject();
            json.put("innerId", id);
            jsonParams = json.toString();
        } catch (Exception e) {
            return false;
        }
        // Sends {"innerId":<id>} as the argument, built the same way as in resetProgress.
        String result = callProvider(PROVIDER_AUTHORITY, "remove_res", "" + jsonParams);
        LogUtils.debug(TAG, "[removeResource]" + result);
        return BehaviorUtils.parseBooleanOrDefault(result, false);
    }

    public BehaviorSettingsBean getSettings(int id) {
        String result = callProvider(PROVIDER_AUTHORITY, "get_settings", "" + id);
        LogUtils.debug(TAG, "[getSetting]" + result);
        // null is the fallback the parser returns when no bean can be built from the reply.
        return BehaviorUtils.parseSettingsBean(result, null);
    }
}
