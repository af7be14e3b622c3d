/*
 * Computes a suffix once from the current process name and appends it to the SDK's database and
 * preference file names.
 */
package com.vivo.analytics.core.device;

import android.content.Context;

/**
 * Names of the SDK's storage in this process: databases and preference files; the main process
 * keeps the plain names, others get their process name added.
 */
public final class ConfigCallback {
    private final String suffix;

    public ConfigCallback(Context context) {
        String process = android.app.Application.getProcessName();
        String pkg = context.getPackageName();
        // For process "com.app:push" of package "com.app" the suffix is "-push"; a differing name
        // without ':' is added whole.
        suffix = process == null || process.equals(pkg) ? "" : "-" + process.substring(process.lastIndexOf(':') + 1);
    }

    public String getDbName(String name) {
        // In that process, getDbName("a") yields the base name plus "_a-push"; a null or empty
        // name drops the "_a" part.
        return "vivo_data" + (name == null || name.isEmpty() ? "" : "_" + name) + suffix;
    }

    public String getPrefName() {
        return "vivo-traffic" + suffix;
    }

    public String getCacheMode() {
        return "vivo-warn" + suffix;
    }
}
