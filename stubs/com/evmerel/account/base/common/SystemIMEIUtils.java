/*
 * Stand-in for the account sign-in SDK's SystemIMEIUtils, which no registry serves:
 * it asks the device's TelephonyManager for its IMEI (READ_PHONE_STATE), as the SDK does.
 */
package com.evmerel.account.base.common;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class SystemIMEIUtils {
    private SystemIMEIUtils() {
    }

    public static String getImei(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony == null ? null : telephony.getImei();
    }
}
