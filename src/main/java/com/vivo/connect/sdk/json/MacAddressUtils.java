/*
 * Shortens a MAC-style string for logging by keeping only its first and last two characters.
 */
package com.vivo.connect.sdk.json;

import com.vivo.connect.logging.Logger;

public class MacAddressUtils {
    public static String TAG = "StringUtils";

    public static String maskMacAddress(String mac) {
        try {
            if (mac != null) {
                // Only 17-character input is shortened, so AA:BB:CC:DD:EE:FF becomes AA:FF; null
                // and any other length come back unchanged.
                if (mac.length() == 17) {
                    return mac.substring(0, 2) + ":" + mac.substring(mac.length() - 2, mac.length());
                }
            }
        } catch (Exception e) {
            Logger.info(TAG, "macEncry e：" + e.getMessage());
        }
        return mac;
    }

}
