/*
 * Caps notifications at three per calendar month, using the count SpUtil keeps for the current
 * year and month.
 */
package com.vivo.tipssdk.c;

import android.content.Context;

public class NotifyPolicy {
    private static final String TAG = "NotifyPolicy";

    /**
     * 触发推送频控
     */
    public static boolean isNotifyAllowed(Context context) {
        return isBelowLimit(context, 3);
    }
    
    /**
     * 频控规则，是否低于推送次数
     */
    private static boolean isBelowLimit(Context context, int limit) {
        // The limit is 3, so stored counts 0, 1 and 2 allow another notification, and a count of 3
        // or more blocks it.
        if (SpUtil.getNotifyTimes(context) >= limit) {
            LogUtil.error(TAG, "frequencyControl: too many times to notify...");
            return false;
        }
        return true;
    }
}
