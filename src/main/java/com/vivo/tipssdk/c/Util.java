/*
 * Gathers device, app and time facts for the SDK. Device and ROM descriptors come from system
 * properties through ReflectUtil, and app details come from package and meta-data strings. It also
 * supplies unit conversions and the two timing gates checked before a notification. The gates read
 * their limits from the tips app's meta-data with built-in fallbacks, and packages in the two
 * arrays skip them. Most methods swallow failures and return a default string, 0 or false.
 */
package com.vivo.tipssdk.c;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.tipssdk.TipsSdk;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class Util {
    private static final String TAG = "Util";
    /**
     * Packages listed here skip the notify-hours window in isWithinNotifyHours.
     */
    private static final String[] ALLOWED_PACKAGES = {"com.vivo.sos", "com.vivo.smartanswer"};
    /**
     * Packages listed here skip the minimum day interval in isNotifyIntervalPassed.
     */
    private static final String[] SOS_PACKAGES = {"com.vivo.sos"};
    
    public static int dpToPx(Context context, float dp) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel. Density 3 and 10.2 dp
        // give 30.6 + 0.5, so 31 px.
        return (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }
    
    public static String joinUrl(String str, String str2) {
        // Checks run in order: an empty path gives null, a path starting with "http" is returned
        // whole, and an empty base returns the path unchanged.
        if (TextUtils.isEmpty(str2)) {
            return null;
        }
        if (str2.startsWith("http")) {
            return str2;
        }
        if (TextUtils.isEmpty(str)) {
            return str2;
        }
        // A slash is inserted only when neither side has one: "a" + "b" gives "a/b", and "a/" +
        // "b" also gives "a/b".
        String sb = (!str.endsWith("/") && !str2.startsWith("/")) ? str + "/" : str;

        return sb + str2;
    }
    
    public static Map<String, String> getDeviceInfoMap() {
        Map<String, String> deviceMap = new HashMap();
        deviceMap.put("model", getModelName());
        deviceMap.put("productName", getProductName());
        deviceMap.put("romVer", getRomVersion());
        return deviceMap;
    }
    
    public static Map<String, String> getCommonInfoMap(Context context) {
        Map<String, String> deviceInfoMap = getDeviceInfoMap();
        deviceInfoMap.put("sysver", getSysVersion());
        Locale locale = Locale.getDefault();
        deviceInfoMap.put("language", locale.getLanguage() + "_" + locale.getCountry());
        deviceInfoMap.put("androidVer", getAndroidVersion());
        deviceInfoMap.put("ucver", getUcVersion(context));
        // Wall-clock now minus the time since boot gives the boot moment in epoch milliseconds.
        deviceInfoMap.put("elapsedtime", String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime()));
        return deviceInfoMap;
    }
    
    static boolean isNotifyIntervalPassed(Context context, long currentTime, long lastTimestamp, String packageName) {
        if (containsPackage(SOS_PACKAGES, packageName)) {
            return true;
        }
        // A last time equal to or after now, for example after a clock change, never passes.
        if (lastTimestamp >= currentTime) {
            return false;
        }
        // Integer division counts only whole days, at 86400000 ms each. For example, 2.9 days
        // elapsed against a minimum of 3 gives 2, so the result is false.
        return (currentTime - lastTimestamp) / 86400000 >= ((long) getMinIntervalMeta(context)) ? true : false;
    }
    
    static boolean isWithinNotifyHours(Context context, long currentTimeMillis, String packageName) {
        if (containsPackage(ALLOWED_PACKAGES, packageName)) {
            return true;
        }
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            // Formatting to HH:mm and parsing back drops the date. Now, start and end then all
            // fall on the same epoch day, so only the clock time is compared.
            Date parse = simpleDateFormat.parse(simpleDateFormat.format(new Date(currentTimeMillis)));
            // If the tips meta-data exists but lacks the key, the start or end text is null. parse
            // then throws, and the catch returns false rather than using a fallback time.
            Date startTime = simpleDateFormat.parse(getStartTimeMeta(context));
            Date endTime = simpleDateFormat.parse(getEndTimeMeta(context));
            Calendar instance = Calendar.getInstance();
            Calendar instance2 = Calendar.getInstance();
            Calendar instance3 = Calendar.getInstance();
            instance.setTime(parse);
            instance2.setTime(startTime);
            instance3.setTime(endTime);
            // Both bounds are exclusive, so the exact start or end minute fails. A start later
            // than the end, such as a window across midnight, can never match.
            return instance.after(instance2) && instance.before(instance3);
        } catch (Exception e) {
            LogUtil.errorWithThrowable(TAG, e);
            return false;
        }
    }
    
    public static boolean containsPackage(String[] strArr, String packageName) {
        if (strArr == null || strArr.length <= 0) {
            return false;
        }
        for (int i = 0; i < strArr.length; i++) {
            // A null packageName equals no entry, so it returns false.
            if (strArr[i].equals(packageName)) {
                return true;
            }
        }
        return false;
    }
    
    public static int pxToDp(Context context, float px) {
        if (context == null) {
            return 0;
        }
        float f = context.getResources().getDisplayMetrics().density;

        // A non-positive density falls back to 3. At density 3, 90 px gives 30 + 0.5, so 30 dp.
        return (int) ((px / (f > 0.0f ? f : 3.0f)) + 0.5d);
    }
    
    public static String getAppParamsString() {
        Map<String, String> map = new HashMap();
        map.put("sysver", getSysVersion());
        map.put("productName", getProductName());
        map.put("romVer", getRomVersion());
        map.put("androidVer", getAndroidVersion());
        map.put("customAppInfo", AppInfo.getCustomAppInfo(TipsSdk.getInstance().getAppContext()));
        map.put("appInfo", AppInfo.getAppInfo(TipsSdk.getInstance().getAppContext()));
        map.put("metaDataInfo", AppInfo.getMetaDataInfo(TipsSdk.getInstance().getAppContext()));
        JSONObject jsonObject = new JSONObject(map);
        LogUtil.debug(TAG, "getParams2StringForApp params:" + jsonObject.toString());
        return jsonObject.toString();
    }
    
    static String getUcVersion(Context context) {
        // Returns "0.0.0" when TipsConfig reports the tips app unavailable, and "-1" when reading
        // its version fails.
        if (!TipsConfig.isTipsAvailable(context)) {
            return "0.0.0";
        }
        try {
            return context.getPackageManager().getPackageInfo("com.vivo.Tips", 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "-1";
        }
    }
    
    static String getModelName() {
        String property = ReflectUtil.getSystemProperty("ro.vivo.internet.name");
        if (!TextUtils.isEmpty(property)) {
            // Prefixes the brand word the code checks for when the name lacks it, ignoring case.
            // It tries the internet-name property, then the market-name property, then
            // ro.product.model without a prefix.
            return !property.toLowerCase(Locale.getDefault()).contains("vivo") ? "vivo " + property : property;
        } else {
            property = ReflectUtil.getSystemProperty("ro.vivo.market.name");
            if (!TextUtils.isEmpty(property)) {
                return !property.toLowerCase(Locale.getDefault()).contains("vivo") ? "vivo " + property : property;
            } else {
                return ReflectUtil.getSystemProperty("ro.product.model");
            }
        }
    }
    
    public static String getAppInfo(Context context) {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        StringBuilder stringBuilder = new StringBuilder();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 256);
            // When the running package is the one checked here and the server URL differs from the
            // fixed one, fixed package and version values replace the real ones.
            if (TextUtils.equals("com.vivo.tipssdk.app", packageInfo.packageName) && !TextUtils.equals(TipsConfig.getServerUrl(), "https://tips.example")) {
                stringBuilder.append("com.iqoo.secure").append(",").append("834000").append(",").append("8.3.4.0");
            } else {
                // The format is "package,versionCode,versionName". On NameNotFoundException the
                // result is an empty string.
                stringBuilder.append(packageInfo.packageName).append(",").append(packageInfo.versionCode).append(",").append(packageInfo.versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LogUtil.verbose(TAG, "appinfo = " + stringBuilder.toString());
        return stringBuilder.toString();
    }
    
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform defines no status_bar_height dimension.
        return identifier > 0 ? resources.getDimensionPixelSize(identifier) : 0;
    }
    
    static String getSysVersion() {
        String property = ReflectUtil.getSystemProperty("ro.build.version.bbk");
        // Falls back to the second version property when the first is empty or null.
        return TextUtils.isEmpty(property) ? ReflectUtil.getSystemProperty("ro.vivo.product.version") : property;
    }
    
    static String getProductName() {
        return ReflectUtil.getSystemProperty("ro.vivo.product.model");
    }
    
    public static String getMetaDataInfo(Context context) {
        if (context == null) {
            return "";
        }
        String packageName = context.getPackageName();
        // Makes the same package substitution as getAppInfo, so the meta-data is read from the
        // substitute package.
        if (TextUtils.equals("com.vivo.tipssdk.app", packageName) && !TextUtils.equals(TipsConfig.getServerUrl(), "https://tips.example")) {
            packageName = "com.iqoo.secure";
        }
        StringBuilder stringBuilder = new StringBuilder(packageName);
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            // Flag 128 is PackageManager.GET_META_DATA, which is needed for metaData to be filled.
            // A failed lookup leaves applicationInfo null.
            applicationInfo = packageManager.getApplicationInfo(packageName, 128);
        } catch (Exception e) {
        }
        // The result is "package,code", with code 0 when the app, its meta-data or the
        // versionCodeForTips key is missing.
        int versionCodeForTips = applicationInfo != null && applicationInfo.metaData != null ? applicationInfo.metaData.getInt("versionCodeForTips", 0) : 0;
        stringBuilder.append(",").append(versionCodeForTips);
        LogUtil.debug(TAG, "metaDataInfo = " + stringBuilder.toString());
        return stringBuilder.toString();
    }
    
    public static String getRomVersion() {

        try {
            Method method = Class.forName("android.os.FtBuild").getDeclaredMethod("getRomVersion", new Class[0]);
            method.setAccessible(true);
            Float f = (Float) method.invoke(null, new Object[0]);
            // A reflective ROM version of 12 or more is returned directly; for example, 12.5f
            // returns "12.5". Lower values and any reflection failure fall through to parsing the
            // display-id property.
            if (f.floatValue() >= 12.0f) {
                return String.valueOf(f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // invokeSystemProperties returns this default whenever reflection fails, so str is empty
        // only in rare cases.
        String str = ReflectUtil.getSystemPropertyWithDefault("ro.vivo.os.build.display.id", "Funtouch OS_2.0");
        if (!TextUtils.isEmpty(str)) {
            // Values without the OS-name prefix are returned unchanged. With the prefix, the text
            // after the single underscore is the version, so the default yields "2.0"; any other
            // number of underscores also gives "2.0".
            if (!str.contains("Funtouch OS")) {
                return str;
            }
            String[] split = str.split("_");
            if (split == null || split.length != 2) {
                str = "2.0";
            } else {
                str = split[1];
            }
            if (str == null || !str.contains(" ")) {
                return str;
            }
            // Spaces become underscores after trimming, so "3.0 beta" gives "3.0_beta".
            str = str.trim().replaceAll(" ", "_");
            return str;
        }
        // Reached only when the display-id property came back empty or null.
        str = getOsVersionDisplay();
        if (str == null || !str.contains(" ")) {
            return str;
        }
        str = str.trim().replaceAll(" ", "_");
        return str;
    }

    private static String getStartTimeMeta(Context context) {
        try {
            // Falls back to "7:00" only when the lookup throws, for example when the package is
            // missing or metaData is null. A missing key returns null instead.
            return context.getPackageManager().getApplicationInfo("com.vivo.Tips", 128).metaData.getString("tips_sdk_notification_start_time");
        } catch (Exception e) {
            LogUtil.errorWithThrowable(TAG, e);
            return "7:00";
        }
    }
    
    private static String getEndTimeMeta(Context context) {
        try {
            // Falls back to "23:00" under the same conditions as the start time, and a missing key
            // likewise returns null.
            return context.getPackageManager().getApplicationInfo("com.vivo.Tips", 128).metaData.getString("tips_sdk_notification_end_time");
        } catch (Exception e) {
            LogUtil.errorWithThrowable(TAG, e);
            return "23:00";
        }
    }
    
    public static boolean isAndroid11OrLater() {
        return Build.VERSION.SDK_INT >= 30;
    }
    
    private static int getMinIntervalMeta(Context context) {
        try {
            // getInt's default of 3 covers a missing key, and the catch gives 3 for other
            // failures.
            return context.getPackageManager().getApplicationInfo("com.vivo.Tips", 128).metaData.getInt("tips_sdk_notification_min_interval", 3);
        } catch (Exception e) {
            LogUtil.errorWithThrowable(TAG, e);
            return 3;
        }
    }
    
    public static boolean isTablet() {
        return TextUtils.equals("tablet", ReflectUtil.getSystemPropertyWithDefault("ro.vivo.device.type", "phone"));
    }
    
    public static String getDeviceType() {
        String propertyWithDefault = ReflectUtil.getSystemPropertyWithDefault("ro.vivo.device.type", "phone");
        // An empty property value is also mapped to "phone".
        return !TextUtils.isEmpty(propertyWithDefault) ? propertyWithDefault : "phone";
    }
    
    public static boolean isIqoo() {
        // Only non-tablets can match, and the series property is compared with the fixed text
        // ignoring case.
        if (!isTablet()) {
            String systemProperty = ReflectUtil.getSystemProperty("ro.vivo.product.series");
            if (systemProperty != null && systemProperty.equalsIgnoreCase("iqoo")) {
                return true;
            }
        }
        return false;
    }
    
    public static String getBluetoothDevices() {
        StringBuilder stringBuilder = new StringBuilder();
        // getDefaultAdapter returns null on devices without Bluetooth. The NullPointerException
        // that follows is caught, like any other exception, and the text built so far is returned.
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            Set<BluetoothDevice> bondedDevices = defaultAdapter.getBondedDevices();
            if (!(bondedDevices == null || bondedDevices.size() <= 0)) {
                for (BluetoothDevice bluetoothDevice : bondedDevices) {
                    // Bonded device names are joined with ";", with no separator before the first
                    // name.
                    if (TextUtils.isEmpty(stringBuilder)) {
                        stringBuilder.append(bluetoothDevice.getName());
                    } else {
                        stringBuilder.append(";").append(bluetoothDevice.getName());
                    }
                }
            }
            LogUtil.verbose(TAG, "BluetoothDeviceInfo = " + stringBuilder.toString());
        } catch (Exception e) {
            LogUtil.error(TAG, "e = " + e.getMessage());
        }
        return stringBuilder.toString();
    }
    
    public static boolean isRomVersionAtLeast13() {
        try {
            Method method = Class.forName("android.os.FtBuild").getDeclaredMethod("getRomVersion", new Class[0]);
            method.setAccessible(true);
            // Any failure, including the class or method being absent, gives false.
            return ((Float) method.invoke(null, new Object[0])).floatValue() >= 13.0f;
        } catch (Exception e) {
            return false;
        }
    }

    private static String getOsVersionDisplay() {
        return ReflectUtil.getSystemProperty("ro.vivo.os.version");
    }

    private static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }
}
