/*
 * Stand-in for the theme app's apply service (action com.evmerel.theme.aidl in com.evmerel.lite.theme
 * or com.evmerel.theme), a host program this machine lacks. setThemePath takes the JSON
 * WallpaperApplier sends, sets the live wallpaper it names (wallpaperPkgName, wallpaperName) through
 * WallpaperManager and then announces com.vivo.action.livewallpaper.changed, as the theme app does
 * once it has applied one. The run binds it for that action.
 */
package com.android.theme.behavior;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.evmerel.theme.openinterface.ThemeCallback;
import com.evmerel.theme.openinterface.ThemeInterface;

import org.json.JSONObject;

public class ThemeApplyService extends ThemeInterface.ThemeInterfaceStub {
    private final Context context;
    private String themeName;
    private String themePath;

    public ThemeApplyService(Context context) {
        this.context = context;
    }

    @Override
    public void setThemePath(String json) throws RemoteException {
        try {
            JSONObject params = new JSONObject(json);
            ComponentName wallpaper = new ComponentName(params.getString("wallpaperPkgName"), params.getString("wallpaperName"));
            WallpaperManager.class.getMethod("setWallpaperComponent", ComponentName.class)
                    .invoke(WallpaperManager.getInstance(context), wallpaper);
        } catch (Exception e) {
            throw new RemoteException("cannot apply " + json + ": " + e);
        }
        themePath = json;
        context.sendBroadcast(new Intent("com.vivo.action.livewallpaper.changed"));
    }

    @Override
    public String getThemePath() {
        return themePath;
    }

    @Override
    public void setThemeName(String name) {
        themeName = name;
    }

    @Override
    public String getThemeName() {
        return themeName;
    }

    @Override
    public void registerCallback(ThemeCallback callback) {
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
