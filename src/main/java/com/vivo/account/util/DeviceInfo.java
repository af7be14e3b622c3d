/*
 * Reads device facts: a fixed placeholder id, the IMEI through SystemIMEIUtils, system properties
 * fetched by reflection, and a display model name built from those properties.
 */
package com.vivo.account.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.evmerel.account.base.common.SystemIMEIUtils;

public class DeviceInfo {

    public static String getPlaceholderId() {
        return "0123456789012345678901234567890123456789012345678901";
    }

    public static String getSystemImei(Context context) {
        String imei = SystemIMEIUtils.getImei(context);
        return imei;
    }

    /**
     * Calls android.os.SystemProperties.get(String) by reflection; any failure prints the stack
     * trace and keeps df, and a null or empty result also yields df.
     */
    public static String getSystemProperty(String k, String df) {
        String value = df;
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            value = (String) systemProperties.getMethod("get", String.class).invoke(null, k);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (value == null || value.length() == 0) {
            return df;
        }
        return value;
    }

    /**
     * Tries the internet name, then the market name, then Build.MODEL, treating "unknown" as
     * absent; a found name gets a "vivo " prefix unless it already contains "vivo" in any case, so
     * "X60" becomes "vivo X60".
     */
    public static String getDeviceModelName() {
        String name = getSystemProperty("ro.vivo.internet.name", "unknown");
        if (!(TextUtils.isEmpty(name) || "unknown".equals(name))) {
            if (name.toLowerCase().contains("vivo")) {
                return name;
            }
            return "vivo " + name;
        } else {
            name = getSystemProperty("ro.vivo.market.name", "unknown");
        }
        if (!(TextUtils.isEmpty(name) || "unknown".equals(name))) {
            if (name.toLowerCase().contains("vivo")) {
                return name;
            }
            return "vivo " + name;
        } else {
            name = Build.MODEL;
        }
        return name;
    }
}
