/*
 * Reacts to package broadcasts. When the package named in the intent's data URI is one of two
 * fixed names, it asks the linked PackageMonitor to schedule its delayed check. The monitor field
 * must be set and its handler created before broadcasts arrive; otherwise the event is only
 * logged.
 */
package com.vivo.connect.sdk.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import vivo.util.VLog;

public class PackageChangeReceiver extends BroadcastReceiver {
    public PackageMonitor monitor;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || PackageMonitor.getHandler(monitor) == null) {
            VLog.i("PackageMonitor", "intent = " + intent
                    + ", mHandler = " + PackageMonitor.getHandler(monitor));
            return;
        }
        Uri data = intent.getData();
        if (data != null) {
            // In a package: URI the scheme-specific part is the bare package name.
            String pkg = data.getSchemeSpecificPart();
            VLog.i("PackageMonitor", "pkg = " + pkg + ", action = " + intent.getAction());
            if (TextUtils.equals(pkg, "com.vivo.aiengine")
                    || TextUtils.equals(pkg, "com.vivo.connbase")) {
                PackageMonitor.triggerCheck(monitor);
            }
        }
    }
}
