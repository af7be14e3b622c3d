/*
 * Reads a raw network state value from the battery stats service through reflection, then maps it
 * to the app's own codes 100 to 104. Any reflection failure is logged, and the method falls
 * through with the value 0.
 */
package com.vivo.livewallpaper.behaviorskylight.util;

import android.content.Context;
import android.os.IBinder;

import com.vivo.livewallpaper.behavior.util.LogUtils;

import java.lang.reflect.Method;

public class NetworkUtils {
    // Flags checked in priority order against the notePem result
    public static final int[] netStateFlags = new int[] {
        32,
        128,
        64,
        8,
        16,
        4,
        2,
    };

    /**
     * Returns 0 when the call fails or yields 0 or 123. Otherwise the first flag in netStateFlags
     * whose bits are all set wins; for example, 96 (64+32) gives 32 because 32 is checked first.
     * If no flag matches, the raw value is returned.
     */
    public static int getNetState() {
        int notePem = 0;
        try {
            Class<?> smClass = Class.forName("android.os.ServiceManager");
            Method getService = smClass.getMethod("getService", String.class);
            Object statsService = getService.invoke(smClass, new String("batterystats"));

            Class<?> stubClass = Class.forName("com.android.internal.app.IBatteryStats$Stub");
            Method asInterface = stubClass.getMethod("asInterface", IBinder.class);
            Object mBatteryService = asInterface.invoke(stubClass, statsService);

            Class<?> clz = Class.forName("com.android.internal.app.IBatteryStats");
            Method method = clz.getMethod("notePem", Integer.TYPE, Integer.TYPE, Integer.TYPE);
            // The boxed Integer result is unboxed by the cast; a null result would throw and be
            // caught below.
            notePem = (int) method.invoke(mBatteryService, 30001, 0, 0);
        } catch (Exception e) {
              LogUtils.errorWithThrowable("NetworkUtils", "invoke resumeAppSwitches failed", e);
        }
        LogUtils.debug("NetworkUtils", "getNetStateFromPem notePem net: " + notePem);
        if (notePem == 0 || notePem == 123) {
            return 0;
        }
        // 确定网络状态
        for (int stateFlag : netStateFlags) {
            if ((notePem & stateFlag) == stateFlag) { //stateFlag existed in notePem
                return stateFlag;
            }
        }
        return notePem;
    }

    /**
     * Return current network state code, 101 when no network is available
     */
    public static int currentNetworkStateCode(Context context) {
        boolean isNetworkAvailable = com.vivo.livewallpaper.common.net.NetworkUtils.isNetworkAvailable(context);
        LogUtils.debug("NetworkUtils", "[currentNetworkStateCode] isAvailable=" + isNetworkAvailable);
        if (!isNetworkAvailable) {
            return 101; //无可用网络
        }
        int netState = getNetState();
        LogUtils.debug("NetworkUtils", "[currentNetworkStateCode] stateCode=" + netState);
        if (netState == 32) {
            return 102;
        } else if (netState == 128) {
            return 103;
        } else if (netState == 0
                || netState == 16) {
            return 100;
        } else {
            return 104;
        }
    }
}
