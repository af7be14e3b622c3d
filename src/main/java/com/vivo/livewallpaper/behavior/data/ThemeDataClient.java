/*
 * Talks to a theme content provider to read wallpaper metadata JSON, delete items and watch add
 * and delete notifications. Each URI uses a provider authority chosen by whether a theme package
 * is installed, plus an optional behaviorType_N segment. Reads and deletes first check that the
 * user is unlocked, and the flag is re-queried only while it is still false. While locked,
 * metadata comes from a local JSON copy loaded once, and deletes are refused. The observers are
 * held so unregisterObservers can remove them later.
 */
package com.vivo.livewallpaper.behavior.data;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.UserManager;

import com.vivo.livewallpaper.behavior.settings.provider.BooleanSettingsHelper;
import com.vivo.livewallpaper.behavior.util.BehaviorUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behavior.util.WallpaperMetaDataHandler;

/**
 * (大主题数据请求)
 */

public class ThemeDataClient {
    private static String TAG = "BehaviorDataThemeClient";
    /**
     * Name of the cursor column that holds the JSON; it is public and non-final.
     */
    public static String columnName = "COLUM_NNAME";
    private ContentObserver addItemObserver, deleteItemObserver;
    private Context appContext;
    /**
     * Starts false and, once the user manager reports the user unlocked, stays true for this
     * client's lifetime.
     */
    private Boolean userUnlocked = false;
    /**
     * Filled on the first locked read and reused for every later locked read.
     */
    private String localMetaData = null;

    public ThemeDataClient(Context context) {
        appContext = context;
    }

    private String queryWallpaperMetaData(int behaviorType) {
        LogUtils.info(TAG, "[doGetWallpaperMetaData] START");
        String metaData = null;
        Cursor cursor = null;
        Uri uri;
        String packageName = BehaviorUtils.isPackageInstalled(appContext, "com.evmerel.theme") ? "com.android.theme.behavior.db.info" : "com.android.lite.theme.behavior.db.info";
        try {

            if (behaviorType > 0) {
                uri = Uri.parse("content://" + packageName + "/"
                        + "behaviorType_" + behaviorType + "/"
                        + "wallpaper_meta_data");
            } else {
                uri = Uri.parse("content://" + packageName + "/"
                        + "wallpaper_meta_data");
            }

            if ( behaviorType < 0 ) {
                 cursor = appContext.getContentResolver().
                        query(uri, null, "all", null, null);
            } else {
                cursor = appContext.getContentResolver().
                        query(uri, null, "" + behaviorType, null, null);
            }

            if (cursor != null) {
                // The break means only the first row is read even if the provider returns more.
                while (cursor.moveToNext()) {
                    metaData = cursor.getString(cursor.getColumnIndex(columnName));
                    LogUtils.info(TAG, "[doGetWallpaperMetaData]" + metaData);
                    break;
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "doGetWallpaperMetaData fail:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        LogUtils.info(TAG, "[doGetWallpaperMetaData] END");
        return metaData;
    }

    /**
     * Clears each reference after unregistering, so a second call does nothing.
     */
    public void unregisterObservers() {
        if (addItemObserver != null) {
            appContext.getContentResolver().unregisterContentObserver(addItemObserver);
            addItemObserver = null;
        }
        if (deleteItemObserver != null) {
            appContext.getContentResolver().unregisterContentObserver(deleteItemObserver);
            deleteItemObserver = null;
        }
    }

    /**
     * Registers with notifyForDescendants true, so changes under the add or delete URI also reach
     * the observer; a null observer is skipped. A later call replaces the stored references
     * without unregistering the earlier observers, and an exception is only logged, possibly after
     * the add observer is already registered.
     */
    public void registerObservers(ContentObserver addObserver, ContentObserver deleteObserver, int behaviorType) {
        try {
            Uri uri;
            addItemObserver = addObserver;
            deleteItemObserver = deleteObserver;
            String packageName;
            packageName = BehaviorUtils.isPackageInstalled(appContext, "com.evmerel.theme") ? "com.android.theme.behavior.db.info" : "com.android.lite.theme.behavior.db.info";

            if (addItemObserver != null) {
                if (behaviorType > 0) {
                    uri = Uri.parse("content://" + packageName + "/"
                            + "behaviorType_" + behaviorType + "/"
                            + "add_wallpaper_item");
                } else {
                    uri = Uri.parse("content://" + packageName + "/"
                            + "add_wallpaper_item");
                }
                appContext.getContentResolver().registerContentObserver(uri, true, addItemObserver);
            }
            if (deleteItemObserver != null) {
                if (behaviorType > 0) {
                    uri = Uri.parse("content://" + packageName + "/"
                            + "behaviorType_" + behaviorType + "/"
                            + "delete_wallpaper_item");
                } else {
                    uri = Uri.parse("content://" + packageName + "/"
                            + "delete_wallpaper_item");
                }
                appContext.getContentResolver().registerContentObserver(uri, true, deleteItemObserver);
            }
        } catch (Exception e) {
            LogUtils.debug(TAG, "[startListener]" + e.getMessage());
        }
    }

    /**
     * Returns false without contacting the provider while the user is locked; otherwise deletes
     * rows matching both behavior type and innerId and returns true when at least one row went.
     * The delete is outside any try, so a provider exception reaches the caller.
     */
    public boolean removeWallpaperItem(int behaviorType, int itemInnerId) {
        if (!userUnlocked) {
            userUnlocked = appContext.getSystemService(UserManager.class).isUserUnlocked();
        }
        if (!userUnlocked) {
            LogUtils.info(TAG, "[removeWallpaperItem] can't call delete while it is lock");
            return false;
        }
        String packageName = BehaviorUtils.isPackageInstalled(appContext, "com.evmerel.theme") ? "com.android.theme.behavior.db.info" : "com.android.lite.theme.behavior.db.info";
        Uri uri;

        if (behaviorType > 0) {
            uri = Uri.parse("content://" + packageName + "/"
                    + "behaviorType_" + behaviorType + "/"
                    + "delete_wallpaper_item");
        } else {
            uri = Uri.parse("content://" + packageName + "/"
                    + "delete_wallpaper_item");
        }

        int row = appContext.getContentResolver().delete(uri, "behaviortype=? and " +
                "innerid=? ", new String[]{String.valueOf(behaviorType), String.valueOf(itemInnerId)});

        LogUtils.info(TAG, "[removeWallpaperItem] row" + row);
        return row > 0;
    }

    /**
     * While unlocked, every call queries the provider afresh, with no caching. The locked copy is
     * not filtered by behaviorType; FlowerDataAdapter's type-5 check does that filtering.
     */
    public String getWallpaperMetaData(int behaviorType) {
        if (!userUnlocked) {
            userUnlocked = appContext.getSystemService(UserManager.class).isUserUnlocked();
        }
        if (!userUnlocked) {
            if (localMetaData == null) {
                BooleanSettingsHelper.getString(appContext, "wallpaper_info",
                        "wallpaper_metadata", "");
                localMetaData = WallpaperMetaDataHandler.getInstance().getMetaDataJson();
            }
            LogUtils.info(TAG, "[getWallpaperMetaData] from local " + localMetaData);
            return localMetaData;
        }
       return queryWallpaperMetaData(behaviorType);
    }

 }
