/*
 * Static helpers for the behavior wallpaper: unit and string parsing, JSON conversion of the
 * settings bean and of the set-wallpaper request, asset reading, and probes of device state
 * through Settings, system properties, reflection and system services. The AOD check chains
 * several of them. isSupportAod caches the result of isNightPearlSupported, which needs a feature
 * flag and the smart AOD property not being "1", combined with isAodSupported, which reads an
 * aodSupport flag through readAssetJsonString. Most helpers catch their own exceptions and fall
 * back to a default, false or null instead of throwing.
 */
package com.vivo.livewallpaper.behavior.util;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.FtFeature;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.vivo.livewallpaper.behavior.WallpaperApplication;
import com.vivo.livewallpaper.behavior.bean.BehaviorSettingsBean;
import com.vivo.livewallpaper.behavior.settings.ReflectionUtils;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Locale;

import org.json.JSONObject;

public class BehaviorUtils {
    private static final String TAG = "BehaviorUtils";

    /**
     * Together with supportAod, this caches the result of isSupportAod. It is true until the first
     * call computes the answer; after that the stored value is returned for the life of the
     * process.
     */
    private static boolean aodCheckPending = true;

    private static boolean supportAod = false;

    public static int dpToPx(Context context, float dp) {
        // The int cast truncates rather than rounds; for example, 3dp at a density of 1.5 gives
        // 4.5 and returns 4.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int parseIntOrDefault(String val, int def) {

        int result = def;
        if (val != null) {
            try {
                // Only a plain base-10 integer parses. Text such as "12a", blank strings, or
                // values beyond int range throw and leave def in place.
                result = Integer.valueOf(val, 10);
            } catch (Exception e1) {
            }
        }
        return result;
    }

    public static long parseLongOrDefault(String val, long def) {

        long result = def;
        if (val != null) {
            try {
                // Follows the same rule as parseIntOrDefault, with long range.
                result = Long.valueOf(val, 10);
            } catch (Exception e1) {
            }
        }
        return result;
    }

    public static BehaviorSettingsBean parseSettingsBean(String jsonStr ,BehaviorSettingsBean defaultVal) {
        Gson gson = new Gson();
        BehaviorSettingsBean behaviorSettingsBean = defaultVal;
        try {
            // defaultVal is kept only when Gson throws, as for malformed JSON. For a null or empty
            // string Gson returns null, and that null replaces the default.
            behaviorSettingsBean = gson.fromJson(jsonStr, BehaviorSettingsBean.class);
        } catch (Exception e) {
            LogUtils.warn("BehaviorState", "get behavior state bean fail");
        }
        return behaviorSettingsBean;
    }

    public static String buildSetWallpaperJson(Context ctx,int target,int modeId, int wallpaperId, boolean applyAod, int aodStyleId) {
        try {
            // applyData carries the target, mode and wallpaper ids and is nested inside params
            // under behaviorWallpaperApplyData. behaviorType 5 is written at both levels.
            JSONObject applyData = new JSONObject();
            applyData.put("target", target);
            applyData.put("modeId", modeId);
            applyData.put("wallpaperId", wallpaperId);
            applyData.put("behaviorType", 5);

            JSONObject params = new JSONObject();
            // isBehaviorWallpaperActive compares against this same package and service class to
            // tell whether this wallpaper is applied.
            params.put("wallpaperPkgName", "com.vivo.livewallpaper.behaviorskylight");
            params.put("wallpaperName", "com.vivo.livewallpaper.behaviorskylight.LiveWallpaperService");
            params.put("isLiveWallpaper", true);
            params.put("behaviorWallpaper", true);
            params.put("behaviorWallpaperApplyLock", true);
            params.put("behaviorWallpaperApplyAod", applyAod);
            params.put("behaviorWallpaperApplyAodStyleId", aodStyleId);
            params.put("behaviorWallpaperId", wallpaperId);
            params.put("behaviorWallpaperApplyData", applyData);

            params.put("behaviorType", 5);

            String setWallpaperParams = params.toString();
            LogUtils.debug("BehaviorUtils", "[setWallpaper] " + setWallpaperParams);
            return setWallpaperParams;
        } catch (Exception e) {
        }
        // Reached only when a JSONObject put throws, so callers can receive null instead of a JSON
        // string.
        return null;
    }

    public static String settingsBeanToJson(BehaviorSettingsBean behaviorSettingsBean) {
        Gson gson = new Gson();
        String json = null;
        try {
            // Returns null if Gson throws. A null bean serializes to the text "null" rather than
            // failing.
            json = gson.toJson(behaviorSettingsBean);
        } catch (Exception e) {
            LogUtils.warn("BehaviorState", "get behavior state bean fail");
        }
        return json;
    }

    public static String readAssetJsonString(String authority,String pathName,byte[] mBuff,Context context) {
        InputStream fis = null;
        Context mContext = context;
        if (context ==null) {
            LogUtils.error(TAG, "[doReadAssetsJsonStr] context is null");
            return null;
        }
        // With an authority, the asset is read from the context that ResUtils.createResContext
        // returns for that package. With a null authority it is read from the given context's own
        // assets.
        if (authority!=null){
            mContext = ResUtils.createResContext(context,authority);
            if (mContext == null) {
                LogUtils.info(TAG, "[doReadAssetsJsonStr] fail to get package context");
                return null;
            }
        }

        try {
            fis = mContext.getAssets().open(pathName);
            // The file is read with a single read call into the caller's buffer, so it must be
            // smaller than mBuff.length. For an empty asset, read returns -1, the String
            // constructor then throws, and the catch returns null.
            int len = fis.read(mBuff);
            // a full buffer means the file may be truncated
            if (len >= mBuff.length) {
                LogUtils.info(TAG, "[doReadAssetsJsonStr] fail to get package context");
                return null;
            }
            return new String(mBuff, 0, len, "utf-8");
        } catch (Exception e) {
            LogUtils.info(TAG, "[doReadAssetsJsonStr]" + e.getMessage());
            return null;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e2) {
            }
        }
    }

    public static void setNightMode(View view, int nightMode) {
        Method setNightMode = null;
        // Below API 29 the method is looked up on android.view.VivoBaseView instead of View. If
        // either the lookup or the invoke fails, the view is left unchanged and only an error is
        // logged.
        String clsName = Build.VERSION.SDK_INT >= 29 ? "android.view.View" : "android.view.VivoBaseView";
        try {
            Class cls = Class.forName(clsName);
            setNightMode = cls.getMethod("setNightMode", int.class);
        } catch (Exception e) {
            LogUtils.error("BehaviorUtils","setNightMode , getMethod fail e: " + e.getMessage());
        }
        if (setNightMode != null) {
            try {
                setNightMode.invoke(view,nightMode);
            } catch (Exception e) {
                LogUtils.error("BehaviorUtils","setNightMode,invoke e: " + e.getMessage());
            }
        }
    }

    public static boolean isRtlLayout() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    private static boolean isAodSupported(int styleId,Context context) {
        // 4096 bytes caps the readable wallpaper_info.json; a file of that size or larger makes
        // readAssetJsonString return null.
        byte[] mBuff = new byte[4096];
        // The style-specific file in the resources package is tried first. The app's own
        // wallpaper_info.json is read only when that returns null, and if both fail the method
        // returns false.
        String wallpaperInfoJsonStr = readAssetJsonString("com.vivo.livewallpaper.behavior.resources","custom/"+styleId+"/wallpaper_info.json",mBuff,context);
        if (wallpaperInfoJsonStr == null) {
            wallpaperInfoJsonStr = readAssetJsonString(null,"wallpaper_info.json",mBuff,context);
        }
        String aodSupport = null;
        if (wallpaperInfoJsonStr != null) {
            JsonElement aodElement = new JsonParser().parse(wallpaperInfoJsonStr).getAsJsonObject().get("aodSupport");
            if (aodElement != null) {
                aodSupport = aodElement.getAsString();
            }
        }
        LogUtils.debug(TAG, "aodSupport: " + aodSupport);
        if (aodSupport == null) {
            return false;
        }
        // Only the exact text "true" counts. A JSON boolean true also reads back as "true" through
        // getAsString, while "TRUE" or a missing key gives false.
        return aodSupport.equals("true");
    }

    public static boolean isNavigationGestureOn(Context context) {
        LogUtils.debug("BehaviorUtils","style number: " + Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 0));
        // A missing setting reads as 0, so devices without the key report gestures as off.
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 0) != 0;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager localPackageManager = context.getPackageManager();
        try {
            // Any successful lookup means installed; only NameNotFoundException maps to false.
            localPackageManager.getPackageInfo(packageName, 1);
            return true;
        } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
            return false;
        }
    }

    public static boolean parseBooleanOrDefault(String val, boolean def) {

        boolean result = def;
        if (val != null) {
            try {
                // Boolean.valueOf does not throw, and it returns true only for "true" in any
                // letter case. So def is used only when val is null, and "yes" or "1" give false.
                result = Boolean.valueOf(val);
            } catch (Exception e1) {
            }
        }
        return result;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimension does not exist. In that case -1 is returned,
        // and callers must not use it as a height.
        if (id > 0) {
            return res.getDimensionPixelSize(id);
        }
        return -1;
    }

    public static boolean isAtLeastP() {
        if (Build.VERSION.SDK_INT >= 28) {
            return true;
        }
        return false;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return res.getDimensionPixelSize(id);
        }
        return -1;
    }

    public static boolean isNightPearlSupported(){
        // Both conditions must hold: the device feature flag must be supported and smart AOD must
        // be off, as read from the system property.
        return FtFeature.isFeatureSupport("vivo.software.nightpearl") && !isSmartAodEnabled();
    }

    public static String getSmartAodProp() {
        String smartAodState = "0";
        try {
            // SystemProperties.get is called by reflection with "0" as its default. So "0" comes
            // back both when the property is unset and when the reflective call throws.
            smartAodState = (String) ReflectUtils.invokeStaticMethod(
                    "android.os.SystemProperties", "get", new Object[]{"persist.vivo.phone.smart_aod", "0"});
        } catch (Exception e) {
            LogUtils.error("BehaviorUtils","e : " + e);
        }
        return smartAodState;
    }

    public static boolean isBehaviorWallpaperActive(Context context) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        if (wallpaperManager == null) {
            return false;
        }
        // getWallpaperInfo returns null for a static image wallpaper, which reports false.
        // Otherwise both the package and the class must match those written by
        // buildSetWallpaperJson.
        WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
        if (wallpaperInfo != null) {
            ComponentName componentName = wallpaperInfo.getComponent();
            if ("com.vivo.livewallpaper.behaviorskylight".equals(componentName.getPackageName())
                    && "com.vivo.livewallpaper.behaviorskylight.LiveWallpaperService".equals(componentName.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSmartAodEnabled() {
        // Only the exact property value "1" counts as enabled.
        return "1".equals(getSmartAodProp());
    }

    public static boolean isSetWallpaperDisallowed(Context context){
        boolean result = false;
        try {
            // Below API 28 the check is skipped and false is returned. On 28 and above,
            // hasUserRestriction is found and called by reflection with the no_set_wallpaper key;
            // any exception, including one from unboxing its result, also yields false.
            if(BehaviorUtils.isAtLeastP()){
                UserManager userManager = (UserManager)context.getSystemService(Context.USER_SERVICE);
                Method hasUserRestrictionMethod = ReflectionUtils.findMethod(userManager.getClass(), "hasUserRestriction", String.class);
                result = (Boolean) ReflectionUtils.invokeSafely(hasUserRestrictionMethod, userManager, "no_set_wallpaper");
                LogUtils.debug(TAG, "isDisallowSetWallpaper result= " + result );
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG, "isDisallowSetWallpaper error e = ", e);
        }
        return result;
    }

    public static boolean isFeatureDisabled() {
        // Always returns false, so any check gated on it never turns anything off.
        return false;
    }

    public static int getCurrentDesktopType(Context context) {
        // Read through the application context; 0 is returned when the setting is absent.
        return Settings.System.getInt(context.getApplicationContext().getContentResolver(), "current_desktop_type", 0);
    }

    /**
     * synchronized, so concurrent first calls compute the answer only once. Style 5 selects the
     * custom/5 asset folder in isAodSupported. Because the result is cached, later changes to
     * smart AOD or to the assets are not seen for the rest of the process.
     */
    public synchronized static boolean isSupportAod(Context context) {
        if (aodCheckPending) {
            supportAod = BehaviorUtils.isNightPearlSupported() && BehaviorUtils.isAodSupported(5,context);
            aodCheckPending = false;
            LogUtils.debug(TAG, "isSupportAod: " + supportAod);
        }
        return supportAod;
    }

    /**
     * The elevation mode (6) needs a barometer to measure climbed height.
     */
    public static boolean isElevationModeSupported() {
        // Returns false when the application context from WallpaperApplication has not been set
        // yet, as well as when there is no SensorManager or no default pressure sensor.
        Context context = WallpaperApplication.getAppContext();
        if (context == null) {
            return false;
        }
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE) != null;
    }

    /**
     * Makes TalkBack announce the view in the given role; role 0 is a button.
     */
    public static void setTalkBackRole(View view, final int role) {
        // A null view or any role other than 0 returns without touching the view. For role 0, any
        // delegate already set on the view is replaced.
        if (view == null || role != 0) {
            return;
        }
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // The default node info from super is kept, and only the class name is swapped to
                // Button, which is what accessibility services announce as the role.
                info.setClassName(Button.class.getName());
            }
        });
    }
}
