/*
 * Returns the system IMEI, or logs the exception and returns a fixed 15-digit fallback when the
 * lookup throws.
 */
package com.vivo.account.util;

import android.content.Context;

public class ImeiProvider {

    public static String getImei(Context context) {
        try {
            return DeviceInfo.getSystemImei(context);
        } catch (Exception e) {
            AccountLog.error("ImeiUtis", "", e);
            return "123456789012345";
        }
    }
}
