/*
 * Holds a process-wide instance that records the user id of the context it was built with, and
 * picks a device display name from system properties. getInstance returns null until
 * getOrCreateInstance has run. Later calls to getOrCreateInstance ignore their context argument
 * and return the first instance.
 */
package com.vivo.livewallpaper.behavior.util;

import android.content.Context;
import android.os.Build;

import com.vivo.livewallpaper.behavior.settings.ReflectionUtils;

public final class WallpaperMetaHandler {

    private static WallpaperMetaHandler instance;
    private static Object instanceLock = new Object();
    private int userId = 0;
    private Context context;

    private WallpaperMetaHandler(Context context) {
        this.context = context;
        int id = 0;
        try {
            // getUserId is called by reflection; if that throws, the id stays 0.
            id = (Integer)ReflectUtils.invokeMethod(context, "getUserId");
        } catch (Exception e) {
            LogUtils.error("WallpaperMetaDateHandlerUtil","e:" + e);
        }
        this.userId = id;
    }

    public static WallpaperMetaHandler getInstance() {
        return instance;
    }

    public static WallpaperMetaHandler getOrCreateInstance(Context context) {
        synchronized (instanceLock) {
            if (instance != null) {
                return instance;
            }
            instance = new WallpaperMetaHandler(context);
            return instance;
        }
    }

    /**
     * Non-overseas devices prefer the market name. Next comes ro.product.model when a net model is
     * set, then the release model when both it and the manufacturer are known; otherwise
     * Build.MODEL is kept. Overseas devices use the release name only when
     * ro.product.customize.bbk is "BD", and otherwise keep Build.MODEL. "unknow" is the default
     * for every lookup and is treated as missing, so an overseas "BD" device without a release
     * name returns "unknow".
     */
    public static String getDeviceModelName() {
        String deviceName = Build.MODEL;
        String Manufacturer = ReflectionUtils.getSystemProperty("ro.product.manufacturer", "unknow");
        String releaseModel = ReflectionUtils.getSystemProperty("ro.vivo.product.release.model", "unknow");
        String releaseName = ReflectionUtils.getSystemProperty("ro.vivo.product.release.name", "unknow");
        String readPro_Model = ReflectionUtils.getSystemProperty("ro.product.model", "unknow");
        String readPro_NetModel = ReflectionUtils.getSystemProperty("ro.vivo.product.net.model", "unknow");
        String marketName = ReflectionUtils.getSystemProperty("ro.vivo.market.name", "unknow");
        LogUtils.info("WallpaperMetaDateHandlerUtil", "initRes brand:" + Manufacturer + " model:" + releaseModel + " name:" + releaseName + " Build.MODEL:" + Build.MODEL + " ro.product.model:" + readPro_Model
                + " ro.vivo.product.net.model:" + readPro_NetModel + " ro.vivo.market.name: " + marketName);
        if (!"yes".equals(ReflectionUtils.getSystemProperty("ro.vivo.product.overseas", "no"))) {
            if ("unknow".equals(marketName)) {
                if ("unknow".equals(readPro_NetModel)) {
                    if (!("unknow".equals(Manufacturer) || "unknow".equals(releaseModel))) {
                        deviceName = releaseModel;
                    }
                } else {
                    deviceName = readPro_Model;
                }
            } else {
                deviceName = marketName;
            }
        } else if ("BD".equals(ReflectionUtils.getSystemProperty("ro.product.customize.bbk", "N"))) {
            deviceName = releaseName;
        }
        return deviceName;
    }

    public int getUserId() {
        return this.userId;
    }

}
