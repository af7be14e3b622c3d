/*
 * Serves settings through query and delete only; insert, update and getType do nothing. onCreate
 * runs init first, so the data store's defaults exist before any query. query splits the URI path:
 * a first segment of call hands the selection and the first argument to BehaviorProtocol, while a
 * four-segment path is read from the SharedPreferences file named by the second segment. Either
 * result goes back as the only column of a single-row MatrixCursor, so callers read column 0 of
 * row 0.
 */
package com.vivo.livewallpaper.behavior.settings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.vivo.livewallpaper.behavior.bridge.BehaviorDataStore;
import com.vivo.livewallpaper.behavior.bridge.BehaviorProtocol;
import com.vivo.livewallpaper.behavior.util.BehaviorUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;

import java.util.List;

/**
 * The behavior settings provider. A query on /call runs the call protocol: the method is the
 * selection, its argument the first selection argument, and the answer comes back as the one row
 * of column SPCOLUMNNAME. The typed URIs /{string|integer|long|float|boolean}/name/key/default
 * read one value of a settings store (see BooleanSettingsHelper) the same way;
 * /delete/name/key removes one.
 */
public class BehaviorProvider extends ContentProvider {
    private static final String TAG = "BehaviorProvider";
    public static final String COLUMN_NAME = "SPCOLUMNNAME";

    /**
     * Writes the stores' first-run defaults; values already set are kept.
     */
    public static void init(Context context) {
        LogUtils.debug(TAG, "[init] " + context);
        BehaviorDataStore.getInstance().init();
    }

    @Override
    public boolean onCreate() {
        init(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        // A URI with no path gives nothing to dispatch on, so the caller gets a null cursor.
        if (segments.isEmpty()) {
            return null;
        }
        String type = segments.get(0);
        Object value;
        if ("call".equals(type)) {
            // The call method travels in selection, so nothing can run without it; a missing
            // argument reaches handleCall as null.
            if (selection == null) {
                return null;
            }
            String extra = selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : null;
            // A null answer from handleCall still comes back as a row holding null, unlike a
            // failed typed read, which gives no cursor.
            value = BehaviorProtocol.getInstance().handleCall(selection, extra);
        } else if (segments.size() == 4) {
            // For example, /integer/prefs/count/5 reads the int count from the file prefs, with 5
            // as the default.
            value = readValue(type, segments.get(1), segments.get(2), segments.get(3));
            if (value == null) {
                return null;
            }
        } else {
            LogUtils.error(TAG, "[query] unknown uri " + uri);
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{COLUMN_NAME}, 1);
        cursor.addRow(new Object[]{value});
        return cursor;
    }

    /**
     * The default string is parsed per type. integer and long fall back to 0 when it is no number,
     * float throws and is caught below, and boolean treats anything but "true" (in any case) as
     * false.
     */
    private Object readValue(String type, String name, String key, String defValue) {
        // The name segment selects the SharedPreferences file; a name never used opens an empty
        // store, so the default comes back.
        SharedPreferences prefs = getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        try {
            switch (type) {
                case "string":
                    return prefs.getString(key, defValue);
                case "integer":
                    return prefs.getInt(key, BehaviorUtils.parseIntOrDefault(defValue, 0));
                case "long":
                    return prefs.getLong(key, BehaviorUtils.parseLongOrDefault(defValue, 0));
                case "float":
                    return prefs.getFloat(key, Float.parseFloat(defValue));
                case "boolean":
                    // A boolean column value is not a cursor type: it goes out as 1 or 0.
                    return prefs.getBoolean(key, Boolean.parseBoolean(defValue)) ? 1 : 0;
                default:
                    LogUtils.error(TAG, "[query] unknown type " + type);
                    return null;
            }
        } catch (ClassCastException | NumberFormatException e) {
            // A value stored under another type makes the getter throw ClassCastException; both
            // kinds of failure turn into a null cursor rather than a crash.
            LogUtils.error(TAG, "[query] " + name + "/" + key + " is no " + type + ": " + e.getMessage());
            return null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        // Only /delete/name/key is accepted; any other path removes nothing and reports 0 rows.
        if (segments.size() != 3 || !"delete".equals(segments.get(0))) {
            return 0;
        }
        SharedPreferences prefs = getContext().getSharedPreferences(segments.get(1), Context.MODE_PRIVATE);
        // An absent key reports 0 without writing, so a count of 1 always means a real removal.
        if (!prefs.contains(segments.get(2))) {
            return 0;
        }
        // commit writes synchronously, so the returned count says whether the removal was saved.
        return prefs.edit().remove(segments.get(2)).commit() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
