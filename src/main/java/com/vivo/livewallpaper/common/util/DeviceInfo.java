/*
 * Static wrappers over the account library and VaidHelper. isVaidSupported only compares the API
 * level with Q (29) and leaves the choice between getVaid and getImei to the caller. getVaid makes
 * a new VaidHelper on each call.
 */
package com.vivo.livewallpaper.common.util;

import android.content.Context;
import android.os.Build;

import com.vivo.account.util.ImeiProvider;
import com.vivo.livewallpaper.identifier.vaid.VaidHelper;

/**
 * The device ids the server requests carry: the VAID where the system no longer hands out the IMEI
 * (Android 10 and later), else the IMEI, and the model name.
 */
public class DeviceInfo {

    public static boolean isVaidSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static String getVaid(Context context) {
        return new VaidHelper().getVaid(context);
    }

    public static String getImei(Context context) {
        return ImeiProvider.getImei(context);
    }

    public static String getModel() {
        return com.vivo.account.util.DeviceInfo.getDeviceModelName();
    }
}
