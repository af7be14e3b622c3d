/*
 * Reads integer settings from a content provider by encoding the type, key path, table and default
 * value into the query URI. getWallpaperValue first reads the selected wallpaper and falls back to
 * the selected sub wallpaper when that read gives 0. Both reads use operation 101, the integer
 * form, with -111 as the default. buildUri also builds string, long, float, boolean, delete and
 * puts forms, which the methods here do not use.
 */
package com.vivo.livewallpaper.behavior.settings;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class SettingsProviderHelper {
    /**
     * Column read from the first row of each reply.
     */
    public static String COLUMN_NAME = "SPCOLUMNNAME";
    public static String PROVIDER_AUTHORITY = "com.vivo.livewallpaper.behavior.settings.BehaviorProvider";

    /* Get behavior wallpaper Id or sub Id. */
    public static int getWallpaperValue(Context context, String providerAuthority) {
        int wallpaperId = querySelectedWallpaper(context, providerAuthority);
        // Only an exact 0 triggers the fallback. A default of -111 from a null cursor or a missing
        // row is returned as is.
        if (wallpaperId == 0) {
            wallpaperId = querySelectedSubWallpaper(context, providerAuthority);
        }
        return wallpaperId;
    }

    private static int queryIntValue(Context context, String providerAuthority, String path, String tableName, int defaultValue) {
        int returnValue = defaultValue;
        Uri uri = buildUri(context, providerAuthority, 101, path, tableName, Integer.valueOf(defaultValue));
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        // A null cursor, e.g. when no provider answers, returns the default.
        if (cursor == null) {
            return returnValue;
        }
        // Only the first row counts, and an empty cursor leaves the default.
        if (cursor.moveToNext()) {
            returnValue = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME));
        }
        cursor.close();
        return returnValue;
    }

    private static Uri buildUri(Context context, String providerAuthority, int operation, String path, String tableName, Object defaultValue) {
        StringBuilder uriString = new StringBuilder();
        // Codes 100 to 105 share the form type/path/table/default. 103 has no case and, like any
        // unknown code, gives null.
        switch (operation) {
            case 100:
                uriString.append("content://").append(providerAuthority).append("/").append("string").append("/").
                        append(path).append("/").append(tableName).append("/").append(defaultValue);
                break;
            case 101:
                uriString.append("content://").append(providerAuthority).append("/").append("integer").append("/").
                        append(path).append("/").append(tableName).append("/").append(defaultValue);
                break;
            case 102:
                uriString.append("content://").append(providerAuthority).append("/").append("long").append("/").
                        append(path).append("/").append(tableName).append("/").append(defaultValue);
                break;
            case 104:
                uriString.append("content://").append(providerAuthority).append("/").append("float").append("/").
                        append(path).append("/").append(tableName).append("/").append(defaultValue);
                break;
            case 105:
                uriString.append("content://").append(providerAuthority).append("/").append("boolean").append("/").
                        append(path).append("/").append(tableName).append("/").append(defaultValue);
                break;
            case 106:
                // The delete form carries no default value.
                uriString.append("content://").append(providerAuthority).append("/").append("delete").
                        append("/").append(path).append("/").append(tableName);
                break;
            case 107:
                // The puts form ignores path, table and default.
                uriString.append("content://").append(providerAuthority).append("/").append("puts");
                break;
            default:
                return null;
        }
        return Uri.parse(uriString.toString());
    }

    //Query behavior wallpaperId
    private static int querySelectedWallpaper(Context context, String providerAuthority) {
        return queryIntValue(context, providerAuthority, "selected_wallpaper", "selected_wallpaper", -111);
    }

    //Query behavior sub wallpaperId
    private static int querySelectedSubWallpaper(Context context, String providerAuthority) {
        return queryIntValue(context, providerAuthority, "selected_sub_wallpaper", "selected_sub_wallpaper", -111);
    }
}
