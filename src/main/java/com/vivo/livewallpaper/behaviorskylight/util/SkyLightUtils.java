/*
 * Wraps a content-provider command channel plus a few locally stored settings for the sky-light
 * wallpaper. Each remote method packs the caller's package name and its arguments into a JSON
 * string, then sends it through call() as a named command to the provider at the given authority.
 * It reads back one string from the first result row. Getters return that string or null, and
 * setters report success only when the reply is exactly "true". All methods depend on the context
 * captured once by init(), which the shared instance takes from the application context when first
 * requested.
 */
package com.vivo.livewallpaper.behaviorskylight.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vivo.livewallpaper.behavior.settings.provider.BooleanSettingsHelper;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.WallpaperApplication;

import org.json.JSONObject;

public class SkyLightUtils {
    /**
     * Guards creation of the shared instance in getInstance.
     */
    private static final Object LOCK = new Object();
    /**
     * This is the result column read by call(). It is public and not final, so reassigning it
     * changes the column every later call reads.
     */
    public static String SP_COLUMN_NAME_KEY = "SPCOLUMNNAME";
    private static volatile SkyLightUtils instance;
    /**
     * Both fields are set once by init and not changed afterwards; packageName is sent as
     * callPkgName in every request.
     */
    private String packageName;
    private Context context;

    public SkyLightUtils() {
        init(WallpaperApplication.getAppContext());
    }

    /**
     * Every call takes the lock, so at most one cached instance is built even under concurrent
     * first use. The constructor is public, though, so further instances can exist outside this
     * cache.
     */
    public static SkyLightUtils getInstance() {
        synchronized (LOCK) {
            if (instance != null) {
                return instance;
            }
            instance = new SkyLightUtils();
        }
        return instance;
    }

    /**
     * Runs one command as a ContentResolver query, with the command as the selection string and
     * the JSON extras as the single selection argument. It returns the SPCOLUMNNAME value of the
     * first row. It returns null when there is no context, no cursor or no row, or when the query
     * throws.
     */
    private String call(String authority, String command, String extras) {
        if (context == null) {
            LogUtils.error("BehaviorSkyLightUtils", "[call] context is null");
            return null;
        }
        Cursor cursor = null;
        String list = null;
        try {
            Uri uri = Uri.parse("content://" + authority + "/call");
            if (extras != null) {
                cursor = context.getContentResolver().query(uri, null, command, new String[]{extras}, null);
            } else {
                cursor = context.getContentResolver().query(uri, null, command, null, null);
            }
            // Only the first row is read, and any further rows are ignored.
            if (cursor != null && cursor.moveToNext()) {
                list = cursor.getString(cursor.getColumnIndex(SP_COLUMN_NAME_KEY));
                LogUtils.info("BehaviorSkyLightUtils", "[call]" + list);
                return list;
            }
        } catch (Exception e) {
            LogUtils.error("BehaviorSkyLightUtils", "Call fail:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // This point is reached when nothing was read or the query failed. list is still null here
        // unless the failure came after it was assigned.
        return list;
    }


    /**
     * Captures the context only once: a later call is ignored while a context is held. A null
     * argument leaves the object without a context, and every remote method then logs and returns
     * its failure value.
     */
    private void init(Context context) {
        LogUtils.debug("BehaviorSkyLightUtils", "[init]:");
        if (this.context != null) {
            LogUtils.info("BehaviorSkyLightUtils", "[init]: app context is not null, don't need to init");
            return;
        }
        if (context == null) {
            return;
        }
        this.context = context;
        packageName = context.getPackageName();

    }

    /**
     * Sends get_accompany_state with only the caller's package name. It returns the provider's
     * reply, or null when there is no context, no reply, or an error.
     */
    public String getAccompanyState(String authority) {
        LogUtils.debug("BehaviorSkyLightUtils", "[getAccompanyState]:");
        if (context == null) {
            LogUtils.error("BehaviorSkyLightUtils", "[getAccompanyState] context is null!" + packageName);
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("callPkgName", packageName);

            String accompanyState = call(authority, "get_accompany_state", jsonObject.toString());
            if (accompanyState != null) {
                return accompanyState;
            }
        } catch (Exception e) {
            LogUtils.error("BehaviorSkyLightUtils", "[getAccompanyState]error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Like getAccompanyState, but it also sends the requested type as style_type. The int is
     * stored as a JSON number, for example {"callPkgName":"pkg","style_type":2}.
     */
    public String getLocalStyles(String authority, int i) {
        LogUtils.debug("BehaviorSkyLightUtils", "[getLocalStyles]:");
        String localStyles;
        if (context == null) {
            LogUtils.error("BehaviorSkyLightUtils", "[getLocalStyles] context is null!" + packageName);
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("callPkgName", packageName);
            jsonObject.put("style_type", i);

            localStyles = call(authority, "get_local_styles", jsonObject.toString());
            if (localStyles != null) {
                return localStyles;
            }
        } catch (Exception e) {
            LogUtils.error("BehaviorSkyLightUtils", "[getLocalStyles]error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Stored locally through BooleanSettingsHelper under comply_info/comply_cancel_no_more rather
     * than through the provider; isComplyCancelNoMore reads it back.
     */
    public void setComplyCancelNoMore(boolean flag) {
        BooleanSettingsHelper.setValue(context, "comply_info", "comply_cancel_no_more", flag);

    }

    /**
     * Sends the style type and the style string; with org.json, a null style is dropped from the
     * payload rather than sent as null. It returns true only for the exact reply "true", so a null
     * reply, any other text, or an exception all give false.
     */
    public boolean setLocalStyles(String authority, int i, String s) {
        LogUtils.debug("BehaviorSkyLightUtils", "[setLocalStyles]:");
        if (context == null) {
            LogUtils.error("BehaviorSkyLightUtils", "[setLocalStyles] context is null!" + packageName);
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("callPkgName", packageName);
            jsonObject.put("style_type", i);
            jsonObject.put("style", s);

            String result = call(authority, "set_local_styles", jsonObject.toString());
            if ("true".equals(result)) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.error("BehaviorSkyLightUtils", "[setLocalStyles]error: " + e.getMessage());
        }
        return false;
    }

    /**
     * Sends set_phone_comply_approve with the caller's param string under the key param. The same
     * true-only-on-"true" rule applies.
     */
    public boolean setPhoneComplyApprove(String authority, String param) {
        LogUtils.debug("BehaviorSkyLightUtils", "[setPhoneComplyApprove]:");
        if (context == null) {
            LogUtils.error("BehaviorSkyLightUtils", "[setPhoneComplyApprove] context is null!" + packageName);
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("callPkgName", packageName);
            jsonObject.put("param", param);
            String result = call( authority, "set_phone_comply_approve", jsonObject.toString());
            if ("true".equals(result)) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.error("BehaviorSkyLightUtils", "[setPhoneComplyApprove]error: " + e.getMessage());
        }
        return false;
    }

    /**
     * Fetches get_friend_list_update with only the package name. Null means no context, no reply,
     * or an error.
     */
    public String getFriendListUpdate(String authority) {
        LogUtils.debug("BehaviorSkyLightUtils", "[getFriendListUpdate]:");
        String friendUpdate;
        if (context == null) {
            LogUtils.error("BehaviorSkyLightUtils", "[getFriendListUpdate] context is null!" + packageName);
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("callPkgName", packageName);

            friendUpdate = call( authority, "get_friend_list_update", jsonObject.toString());
            if (friendUpdate != null) {
                return friendUpdate;
            }
        } catch (Exception e) {
            LogUtils.error("BehaviorSkyLightUtils", "[getFriendListUpdate]error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Reads the flag written by setComplyCancelNoMore, with false as the default passed in.
     */
    public boolean isComplyCancelNoMore() {
        return BooleanSettingsHelper.getValue(context, "comply_info", "comply_cancel_no_more", false);
    }

    /**
     * Forwards an editor event as set_editor_event. param is sent exactly as given, so any
     * encoding of the event is done by the caller.
     */
    public boolean setEditorEvent(String authority, String param) {
        LogUtils.debug("BehaviorSkyLightUtils", "[setEditorEvent]:");
        if (context == null) {
            LogUtils.error("BehaviorSkyLightUtils", "[setEditorEvent] context is null!" + packageName);
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("callPkgName", packageName);
            jsonObject.put("param", param);
            String result = call( authority, "set_editor_event", jsonObject.toString());
            if ("true".equals(result)) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.error("BehaviorSkyLightUtils", "[setEditorEvent]error: " + e.getMessage());
        }
        return false;
    }

    /**
     * Reads the local discovery_info/current_avatar_url entry that setCurrentAvatarUrl writes; it
     * does not go through the provider.
     */
    public String getCurrentAvatarUrl() {
        return BooleanSettingsHelper.getValue(context, "discovery_info", "current_avatar_url", "");
    }

    /**
     * Fetches the applied style through get_style_apply. The counterpart write is setStyleApply.
     */
    public String getStyleApply(String authority) {
        LogUtils.debug("BehaviorSkyLightUtils", "[getStyleApply]:");
        String styleApply;
        if (context == null) {
            LogUtils.error("BehaviorSkyLightUtils", "[getStyleApply] context is null!" + packageName);
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("callPkgName", packageName);

            styleApply = call( authority, "get_style_apply", jsonObject.toString());
            if (styleApply != null) {
                return styleApply;
            }
        } catch (Exception e) {
            LogUtils.error("BehaviorSkyLightUtils", "[getStyleApply]error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Sends set_style_show_change with the style string under the key style. Success is reported
     * only on the reply "true".
     */
    public boolean setStyleShowChange(String authority, String style) {
        LogUtils.debug("BehaviorSkyLightUtils", "[setStyleShowChange]:");
        if (context == null) {
            LogUtils.error("BehaviorSkyLightUtils", "[setStyleShowChange] context is null!" + packageName);
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("callPkgName", packageName);
            jsonObject.put("style", style);

            String result = call( authority, "set_style_show_change", jsonObject.toString());
            if ("true".equals(result)) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.error("BehaviorSkyLightUtils", "[setStyleShowChange]error: " + e.getMessage());
        }
        return false;
    }

    /**
     * The command sent is get_click_can_find_me, which is paired with set_click_can_find_me in
     * setPrivacyClickCanFindMe.
     */
    public String getPrivacyClickCanFindMe(String authority) {
        LogUtils.debug("BehaviorSkyLightUtils", "[getPrivacyClickCanFindMe]:");
        String click;
        if (context == null) {
            LogUtils.error("BehaviorSkyLightUtils", "[getPrivacyClickCanFindMe] context is null!" + packageName);
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("callPkgName", packageName);

            click = call( authority, "get_click_can_find_me", jsonObject.toString());
            if (click != null) {
                return click;
            }
        } catch (Exception e) {
            LogUtils.error("BehaviorSkyLightUtils", "[getPrivacyClickCanFindMe]error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Sends set_style_apply with the style under the key style. The value getStyleApply returns
     * comes back from the provider, not from any copy kept here.
     */
    public boolean setStyleApply(String authority, String style) {
        LogUtils.debug("BehaviorSkyLightUtils", "[setStyleApply]:");
        if (context == null) {
            LogUtils.error("BehaviorSkyLightUtils", "[setStyleApply] context is null!" + packageName);
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("callPkgName", packageName);
            jsonObject.put("style", style);

            String result = call( authority, "set_style_apply", jsonObject.toString());
            if ("true".equals(result)) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.error("BehaviorSkyLightUtils", "[setStyleApply]error: " + e.getMessage());
        }
        return false;
    }

    /**
     * The command is get_near_auto_walk, paired with set_near_auto_walk in setPrivacyNearAutoWalk.
     * It returns null on any failure.
     */
    public String getPrivacyNearAutoWalk(String authority) {
        LogUtils.debug("BehaviorSkyLightUtils", "[getPrivacyNearAutoWalk]:");
        String nearAutoWalk;
        if (context == null) {
            LogUtils.error("BehaviorSkyLightUtils", "[getPrivacyNearAutoWalk] context is null!" + packageName);
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("callPkgName", packageName);

            nearAutoWalk = call( authority, "get_near_auto_walk", jsonObject.toString());
            if (nearAutoWalk != null) {
                return nearAutoWalk;
            }
        } catch (Exception e) {
            LogUtils.error("BehaviorSkyLightUtils", "[getPrivacyNearAutoWalk]error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Sends param under the key param as set_click_can_find_me, and returns true only on the reply
     * "true".
     */
    public boolean setPrivacyClickCanFindMe(String authority, String param) {
        LogUtils.debug("BehaviorSkyLightUtils", "[setPrivacyClickCanFindMe]:");
        if (context == null) {
            LogUtils.error("BehaviorSkyLightUtils", "[setPrivacyClickCanFindMe] context is null!" + packageName);
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("callPkgName", packageName);
            jsonObject.put("param", param);

            String s = call( authority, "set_click_can_find_me", jsonObject.toString());
            if ("true".equals(s)) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.error("BehaviorSkyLightUtils", "[setPrivacyClickCanFindMe]error: " + e.getMessage());
        }
        return false;
    }

    /**
     * Fetches get_back_notification with only the package name and returns the raw reply string.
     */
    public String getBackNotification(String authority) {
        LogUtils.debug("BehaviorSkyLightUtils", "[getBackNotification]:");
        String notification;
        if (context == null) {
            LogUtils.error("BehaviorSkyLightUtils", "[getBackNotification] context is null!" + packageName);
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("callPkgName", packageName);

            notification = call( authority, "get_back_notification", jsonObject.toString());
            if (notification != null) {
                return notification;
            }
        } catch (Exception e) {
            LogUtils.error("BehaviorSkyLightUtils", "[getBackNotification]error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Sends set_wallpaper_apply_aod with param, using the same result rule as the other setters.
     */
    public boolean setWallpaperApplyAod(String authority, String param) {
        LogUtils.debug("BehaviorSkyLightUtils", "[setWallpaperApplyAod]:");
        if (context == null) {
            LogUtils.error("BehaviorSkyLightUtils", "[setWallpaperApplyAod] context is null!" + packageName);
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("callPkgName", packageName);
            jsonObject.put("param", param);
            String s = call( authority, "set_wallpaper_apply_aod", jsonObject.toString());
            if ("true".equals(s)) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.error("BehaviorSkyLightUtils", "[setWallpaperApplyAod]error: " + e.getMessage());
        }
        return false;
    }

    /**
     * Written locally through BooleanSettingsHelper under discovery_info, not through the
     * provider.
     */
    public void setCurrentAvatarUrl(String url) {
        BooleanSettingsHelper.setValue(context, "discovery_info", "current_avatar_url", url);
    }

    /**
     * Sends set_near_auto_walk with param. It returns false when there is no context, on an error,
     * or on any reply other than "true".
     */
    public boolean setPrivacyNearAutoWalk(String authority, String param) {
        LogUtils.debug("BehaviorSkyLightUtils", "[setPrivacyNearAutoWalk]:");
        if (context == null) {
            LogUtils.error("BehaviorSkyLightUtils", "[setPrivacyNearAutoWalk] context is null!" + packageName);
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("callPkgName", packageName);
            jsonObject.put("param", param);

            String s = call( authority, "set_near_auto_walk", jsonObject.toString());
            if ("true".equals(s)) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.error("BehaviorSkyLightUtils", "[setPrivacyNearAutoWalk]error: " + e.getMessage());
        }
        return false;
    }

    /**
     * Sends set_styles_download_callback with param. Like every provider setter here, it returns
     * true only when the provider answers exactly "true".
     */
    public boolean setStylesDownloadCallback(String authority, String param) {
        LogUtils.debug("BehaviorSkyLightUtils", "[setStylesDownloadCallback]:");
        if (context == null) {
            LogUtils.error("BehaviorSkyLightUtils", "[setStylesDownloadCallback] context is null!" + packageName);
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("callPkgName", packageName);
            jsonObject.put("param", param);
            String s = call( authority, "set_styles_download_callback", jsonObject.toString());
            if ("true".equals(s)) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.error("BehaviorSkyLightUtils", "[setStylesDownloadCallback]error: " + e.getMessage());
        }
        return false;
    }
}
