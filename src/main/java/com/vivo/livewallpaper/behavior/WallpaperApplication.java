/*
 * Keeps the base context in a static field for code that has no Context of its own. It creates the
 * wallpaper metadata handler as soon as that context is attached, and sets up the tips SDK in the
 * main process only.
 */
package com.vivo.livewallpaper.behavior;

import android.app.Application;
import android.content.Context;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behavior.util.WallpaperMetaHandler;
import com.vivo.tipssdk.TipsSdk;
import com.vivo.tipssdk.data.NetEnv;

/**
 * 自有的application
 *
 */

public class WallpaperApplication extends Application {
    private static Context appContext = null;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before onCreate runs; getAppContext returns null until then, and the metadata
        // handler below already receives this value.
        appContext = base;
        WallpaperMetaHandler.getOrCreateInstance(getAppContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 仅仅在主进程去进行初始化操作
        final String processName = getProcessName();
        String packageName = getPackageName();
        // Only the main process has a process name equal to the package name, so other processes
        // of the app skip the SDK setup.
        if (processName.equals(packageName)) {
            // TipSdk初始化
            TipsSdk.getInstance().init(this);

            TipsSdk.getInstance().setDebugMode(true);
            TipsSdk.getInstance().setNetEnv(NetEnv.ENV_TEST);
            LogUtils.debug("WallpaperApplication", getPackageName() + " TipSdk init!");
        }
    }
}
