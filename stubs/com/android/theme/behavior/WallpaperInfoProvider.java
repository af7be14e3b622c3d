/*
 * Stand-in for the theme app's behavior-wallpaper catalogue provider (authority
 * com.android.lite.theme.behavior.db.info, or com.android.theme.behavior.db.info with the full
 * theme app), a host program this machine lacks. It answers what ThemeDataClient asks: a query
 * of .../behaviorType_N/wallpaper_meta_data (selection the type, or "all") gives one row whose
 * COLUM_NNAME column holds the catalogue as WallpaperMetaDataBean JSON; a delete of
 * .../delete_wallpaper_item ("behaviortype=? and innerid=?") drops an item and notifies that uri;
 * addItem adds one and notifies .../add_wallpaper_item. The run registers it and sets the items;
 * applyWallpaper picks an item through the wallpaper's call protocol, as the theme app does when it
 * applies one.
 */
package com.android.theme.behavior;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WallpaperInfoProvider extends ContentProvider {
    public static final String LITE_AUTHORITY = "com.android.lite.theme.behavior.db.info";

    /** The catalogue, in the order the theme app lists it: {behaviorType, innerId, systemRes(0/1)} and a name. */
    private final List<int[]> items = new ArrayList<>();
    private final List<String> names = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Adds a wallpaper item to the catalogue and tells the observers of add_wallpaper_item. */
    public synchronized void addItem(int behaviorType, int innerId, boolean systemRes, String resName) {
        items.add(new int[]{behaviorType, innerId, systemRes ? 1 : 0});
        names.add(resName);
        notify("behaviorType_" + behaviorType + "/add_wallpaper_item");
    }

    /** Selects an item in the wallpaper app through its provider's call protocol; returns its answer. */
    public String applyWallpaper(String wallpaperAuthority, int innerId) {
        try (Cursor cursor = getContext().getContentResolver().query(Uri.parse("content://" + wallpaperAuthority + "/call"),
                null, "set_selected_wallpaper", new String[]{String.valueOf(innerId)}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (!uri.getPath().endsWith("/wallpaper_meta_data")) {
            return null;
        }
        try {
            JSONArray data = new JSONArray();
            for (int i = 0; i < items.size(); i++) {
                int type = items.get(i)[0];
                if (!"all".equals(selection) && !String.valueOf(type).equals(selection)) {
                    continue;
                }
                JSONObject bean = null;
                for (int j = 0; j < data.length(); j++) {
                    if (data.getJSONObject(j).getInt("behaviorType") == type) {
                        bean = data.getJSONObject(j);
                    }
                }
                if (bean == null) {
                    bean = new JSONObject().put("behaviorType", type).put("name", "light")
                            .put("settingAction", "com.vivo.livewallpaper.behaviorskylight.BEHAVIOR_WALLPAPER_SETTINGS")
                            .put("list", new JSONArray());
                    data.put(bean);
                }
                bean.getJSONArray("list").put(new JSONObject().put("innerId", items.get(i)[1])
                        .put("systemRes", items.get(i)[2] == 1).put("behaviorVersion", -1).put("edition", -1)
                        .put("resId", -1).put("resName", names.get(i)));
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{"COLUM_NNAME"});
            cursor.addRow(new Object[]{new JSONObject().put("data", data).toString()});
            return cursor;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        int deleted = 0;
        for (int i = items.size() - 1; i >= 0; i--) {
            if (String.valueOf(items.get(i)[0]).equals(args[0]) && String.valueOf(items.get(i)[1]).equals(args[1])) {
                items.remove(i);
                names.remove(i);
                deleted++;
            }
        }
        if (deleted > 0) {
            notify("behaviorType_" + args[0] + "/delete_wallpaper_item");
        }
        return deleted;
    }

    private void notify(String path) {
        getContext().getContentResolver().notifyChange(
                Uri.parse("content://" + (authority != null ? authority : LITE_AUTHORITY) + "/" + path), null);
    }

    private String authority;

    @Override
    public void attachInfo(android.content.Context context, android.content.pm.ProviderInfo info) {
        authority = info != null ? info.authority : null;
        super.attachInfo(context, info);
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
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
