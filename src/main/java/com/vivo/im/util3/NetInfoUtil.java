/*
 * Builds a network identifier: the Wi-Fi BSSID when NetUtils reports type 1, or the numeric SIM
 * operator code when it reports type 0. Other types, or missing data, give null. The context is
 * taken from the IM session once at class load and held statically; after clearContext the helpers
 * see null and return null or false. On Android 8.1 and later the BSSID is used only if fine
 * location is granted. The Wi-Fi and SIM helpers catch their exceptions and return null or 0.
 */
package com.vivo.im.util3;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vivo.im.IMManager;

import java.lang.reflect.Method;

/**
 * 网络信息获取类
 * 
 */
public class NetInfoUtil {
    /**
     * 运营商信息类
     */
    public static class SimInfo {
        /**
         * operatorCode holds the digits parsed from the SIM operator as a decimal string;
         * operatorName is capped at 100 characters.
         */
        public String operatorCode;
        public String operatorName;
    }

    /**
     * WIFI信息类
     */
    public static class WifiData {
        public String ssid;
        public String bssid;
    }

    private static String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Initialised when the class loads, so the session must already exist; clearContext sets it to
     * null and nothing here restores it.
     */
    private static Context appContext = IMManager.getInstance().getSession().context;

    /**
     * 清除上下文信息
     */
    public static void clearContext() {
        appContext = null;
    }

    /**
     * 生成网络ID
     * wifi下使用bssid，移动网络下使用运营商代码
     *
     * @return 网络ID
     */
    public static String getNetworkId() {
        String networkId = null;
        // Type 1 takes the Wi-Fi path; an empty or null BSSID returns null at once.
        if (1 == NetUtils.getNetworkType(appContext)) {
            WifiData wifiData = getWifiData();
            if (wifiData != null) {
                if (TextUtils.isEmpty(wifiData.bssid)) {
                    return null;
                }

                LogUtil.logWarn("NetInfoUtil", "ssid = " + wifiData.ssid + "bssid = " + wifiData.bssid);
                // From Android 8.1 the BSSID is taken only with ACCESS_FINE_LOCATION granted;
                // otherwise networkId stays null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    if (checkPermissions(LOCATION_PERMISSIONS)) {
                        networkId = wifiData.bssid;
                    }
                } else {
                    networkId = wifiData.bssid;
                }
            }
        } else if (0 == NetUtils.getNetworkType(appContext)) {
            // Type 0 takes the SIM path; a null SimInfo leaves networkId null, and an empty code
            // returns null.
            SimInfo simInfo = getSimInfo();
            if (simInfo != null) {
                if (TextUtils.isEmpty(simInfo.operatorCode)) {
                    return null;
                }
                networkId = simInfo.operatorCode;
            }
        }
        return networkId;
    }


    /**
     * check if app permissions denied
     *
     * @param permissionName permission name
     */
    private static boolean checkPermissions(String[] permissionName) {
        if (appContext == null) {
            return false;
        }
        PackageManager packageManager = appContext.getPackageManager();
        String packageName = appContext.getPackageName();
        int permissionCount = permissionName.length;
        for (int i = 0; i < permissionCount; i++) {
            // -1 is PackageManager.PERMISSION_DENIED; the first denied entry returns false, and an
            // empty array returns true.
            boolean res = -1 == packageManager.checkPermission(permissionName[i], packageName);
            if (res) {
                //权限拒绝
                LogUtil.logDebug("NetInfoUtil", permissionName[i] + "权限被拒绝");
                return false;
            }
        }
        return true;
    }

    /**
     * 获取当前的WIFI
     *
     * @return WifiData
     */
    private static WifiData getWifiData() {
        try {
            if (appContext == null) {
                return null;
            }
            WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return null;
            }
            // SSID and BSSID are copied as returned, so either may be null; getNetworkId treats a
            // null or empty BSSID as no ID.
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info == null) {
                return null;
            }
            WifiData wifiData = new WifiData();
            wifiData.ssid = info.getSSID();
            wifiData.bssid = info.getBSSID();
            return wifiData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取运营商网络
     *
     * @return SimInfo
     */
    private static SimInfo getSimInfo() {
        try {
            if (appContext == null) {
                return null;
            }

            // 获取运营商代码
            int code = getSimOperatorCode();
            // 0 is also the failure value of getSimOperatorCode, so a code that parses to 0, such
            // as "00000", is treated as no SIM.
            if (0 == code) {
                return null;
            }

            SimInfo simInfo = new SimInfo();
            simInfo.operatorCode = String.valueOf(code);
            TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                simInfo.operatorName = "";
            } else {
                // Names longer than 100 characters are cut to the first 100; a null name throws
                // here and the catch turns it into a null result.
                simInfo.operatorName = telephonyManager.getSimOperatorName().length() <= 100
                        ? telephonyManager.getSimOperatorName() : telephonyManager.getSimOperatorName().substring(0, 100);
            }

            return simInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取运营商代码
     *
     * @return 运营商代码
     */
    private static int getSimOperatorCode() {
        TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return 0;
        }
        String operator = null;
        boolean resolved = false;

        // 通过反射获取默认数据卡的运营商代码
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            // On Android 7.0 through 9 the getSimOperator(int) overload is called by reflection
            // with the default data subscription id; any reflection failure leaves resolved false.
            int simSlot = SubscriptionManager.getDefaultDataSubscriptionId();

            try {
                Method mSetSlot = telephonyManager.getClass().getMethod("getSimOperator", int.class);
                operator = (String) mSetSlot.invoke(telephonyManager, simSlot);
                resolved = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Falls back to the public no-argument getSimOperator when reflection was skipped or
        // failed.
        if (!resolved) {
            operator = telephonyManager.getSimOperator();

        }

        // Strings shorter than 5 characters give 0; an MCC plus a 2- or 3-digit MNC is 5 or 6
        // digits.
        if (operator == null || operator.length() < 5) {
            return 0;
        }
        StringBuilder sb = new StringBuilder();
        try {
            int len = operator.length();
            // Example: "46001" gives 46001 and "310260" gives 310260; "46001x9" is cut to "46001x"
            // and stops at x, giving 46001. Leading non-digits are skipped, no digits at all makes
            // parseInt throw and return 0, and leading zeros vanish, so "00101" becomes 101.
            len = len > 6 ? 6 : len;
            for (int i = 0; i < len; i++) {
                if (!Character.isDigit(operator.charAt(i))) {
                    if (sb.length() > 0) {
                        break;
                    }
                } else {
                    sb.append(operator.charAt(i));
                }
            }
            return Integer.parseInt(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
