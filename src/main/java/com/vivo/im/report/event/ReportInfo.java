/*
 * Static helpers that produce the common report fields as strings from the session returned by
 * IMManager. Each session-based getter returns an empty string when no session is available. The
 * Android SDK level comes from Build instead.
 */
package com.vivo.im.report.event;

import android.os.Build;

import com.vivo.im.ImContext;
import com.vivo.im.IMManager;
import com.vivo.im.util3.NetUtils;

public class ReportInfo {

    public static String getVersionCode() {
        ImContext config = getSdkConfig();
        if (null == config) {
            return "";
        } else {
            return String.valueOf(config.versionCode);
        }
    }

    public static String getAppId() {
        ImContext config = getSdkConfig();
        if (null == config) {
            return "";
        } else {
            return String.valueOf(config.getAppId());
        }

    }

    public static String getNetStatus() {
        ImContext config = getSdkConfig();
        if (null == config) {
            return "";
        } else {
            // The network type is read through the session's context.
            return String.valueOf(NetUtils.getNetworkType(config.context));
        }

    }

    public static String getClientId() {
        ImContext config = getSdkConfig();
        if (null == config) {
            return "";
        } else {
            // Returned as is, without String.valueOf, so a null packageName stays null.
            return config.packageName;
        }

    }

    public static String getAndroidCode() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Null when the manager or its session is absent; the getters above treat that as missing
     * data.
     */
    public static ImContext getSdkConfig() {
        IMManager manager = IMManager.getInstance();
        if (null == manager) {
            return null;
        }
        return manager.getSession();
    }
}
