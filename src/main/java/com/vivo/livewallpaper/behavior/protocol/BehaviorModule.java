/*
 * Describes one installed behavior wallpaper package, built from the metadata in that package's
 * manifest. createModule fills a shared package-to-weight table once and then calls
 * createModuleInfo. createModuleInfo accepts only system apps whose metadata carries
 * behavior_wallpaper and behavior_type, and it copies the optional keys that are present.
 * Preinstall inners and wallpaper info are fetched lazily through BehaviorWallpaperUtilsV20 on the
 * first get and cached on the instance. Any failure while reading metadata yields null, never a
 * partly filled module.
 */
package com.vivo.livewallpaper.behavior.protocol;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.livewallpaper.behavior.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BehaviorModule {

    private static final String TAG = "BehaviorModule";
    private static final boolean DEBUG = true;
    /**
     * Static and shared by every module, and filled only while empty. An entry here overrides the
     * package's own weight metadata.
     */
    private static HashMap<String, Integer> mResWeightMap = new HashMap<>();
    private int behaviorType;
    private String pkgName;
    private String authorities;
    private int weight;
    private ArrayList<Integer> unDownloadedInners;
    private ArrayList<Integer> downloadedInners;
    private int supportOnline;
    /**
     * Keeps the default of 1000 unless the package's metadata sets
     * behavior_support_online_res_version.
     */
    private int supportOnlineResVersion = 1000;
    private ArrayList<Integer> preInstallInners;
    private BehaviorWallpaperInfoBean info;
    private String wallpaperName;
    private String preInstallInnersPrefix;
    private String settingAction;
    private String wallpaperCodeName;

    /**
     * Protected, so instances come from the factory methods or from subclasses.
     */
    protected BehaviorModule() {
    }

    /**
     * 创建模块
     *
     * @param context 上下文
     * @param pkgName 包名
     * @return 模块
     */
    public static BehaviorModule createModule(Context context, String pkgName) {
        initWeightMap();
        if (DEBUG) {
            LogUtils.debug(TAG, "[createModule] START:" + pkgName);
        }
        BehaviorModule module = null;
        // Only names containing the behavior package prefix are read; any other name returns null
        // without querying the package manager.
        if (pkgName.contains("com.vivo.livewallpaper.behavior")) {
            module = createModuleInfo(context, pkgName);
        }

        if (DEBUG) {
            LogUtils.debug(TAG, "[createModule] END:" + pkgName);
        }
        return module;
    }

    /**
     * Returns null for an empty name, a non-system package, missing behavior_wallpaper or
     * behavior_type, or any exception while reading.
     */
    public static BehaviorModule createModuleInfo(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }

        BehaviorModule module = new BehaviorModule();
        module.pkgName = pkgName;
        module.supportOnline = 0;

        int weightValue = 0;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            //判断是否是系统应用
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                return null;
            }
            // If the package has no metadata at all, metaData is null, and the resulting exception
            // is caught below, which also gives null.
            if (applicationInfo.metaData.containsKey("behavior_wallpaper")) {
                module.authorities = applicationInfo.metaData.getString("behavior_wallpaper");
                if (!applicationInfo.metaData.containsKey("behavior_type")) {
                    return null;
                }

                module.behaviorType = applicationInfo.metaData.getInt("behavior_type");
                // Weight is chosen in this order: the table, then metadata, then 0. For example,
                // com.vivo.livewallpaper.behaviorcity gets 3 even if its metadata declares another
                // weight.
                if (mResWeightMap.containsKey(pkgName)) {
                    weightValue = mResWeightMap.get(pkgName);
                    module.weight = weightValue;
                } else if (applicationInfo.metaData.containsKey("behavior_wallpaper_weight")) {
                    weightValue = applicationInfo.metaData.getInt("behavior_wallpaper_weight");
                    module.weight = weightValue;
                } else {
                    module.weight = 0;
                }

                if (applicationInfo.metaData.containsKey("behavior_wallpaper_support")) {
                    module.supportOnline = applicationInfo.metaData.getInt("behavior_wallpaper_support");
                }
                if (applicationInfo.metaData.containsKey("behavior_pre_install_inners_prefix")) {
                    module.preInstallInnersPrefix = applicationInfo.metaData.getString("behavior_pre_install_inners_prefix");
                }
                if (applicationInfo.metaData.containsKey("behavior_support_online_res_version")) {
                    module.supportOnlineResVersion = applicationInfo.metaData.getInt("behavior_support_online_res_version");
                }
                if (applicationInfo.metaData.containsKey("behavior_setting_action")) {
                    module.settingAction = applicationInfo.metaData.getString("behavior_setting_action");
                }
                if (applicationInfo.metaData.containsKey("behavior_wallpaper_code_name")) {
                    module.wallpaperCodeName = applicationInfo.metaData.getString("behavior_wallpaper_code_name");
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "read author fail:" + e.getMessage());
            return null;
        }
        return module;
    }

    /**
     * Runs only while the table is empty, so the five built-in entries and the asset file load
     * once per process. The built-ins go in first, so a JSON entry with the same key replaces
     * them.
     */
    private static void initWeightMap() {
        if (mResWeightMap.isEmpty()) {
            mResWeightMap.put("com.vivo.livewallpaper.behavior", 1);
            mResWeightMap.put("com.vivo.livewallpaper.behavioriqoo", 2);
            mResWeightMap.put("com.vivo.livewallpaper.behaviorcity", 3);
            mResWeightMap.put("com.vivo.livewallpaper.behaviormountain", 4);
            mResWeightMap.put("com.vivo.livewallpaper.behaviorskylight", 5);

            byte[] buffer = new byte[4096];
            String weightConfigJson = BehaviorWallpaperUtilsV20.getInstance().readAssetsJsonStr(
                    "com.vivo.livewallpaper.behavior.resources", "custom/weight_config.json", buffer);
            if (weightConfigJson != null) {
                try {
                    // The expected shape is an array of objects with a string "key" and an int
                    // "value". If parsing fails partway, the entries already put are kept.
                    JSONArray weightConfigJsonArray = new JSONArray(weightConfigJson);
                    for (int i = 0; i < weightConfigJsonArray.length(); i++) {

                        JSONObject weightJsonObject = weightConfigJsonArray.getJSONObject(i);
                        mResWeightMap.put(weightJsonObject.getString("key"),
                                weightJsonObject.getInt("value"));
                    }
                } catch (Exception e) {
                    LogUtils.info(TAG, "[initWeightMap] fail to parse json");
                }
            }
            for (String key : mResWeightMap.keySet()) {
                LogUtils.info(TAG, "[initWeightMap] key: " + key + ", value=" + mResWeightMap.get(key));
            }
        }
    }

    /**
     * Sets the name on the given module and always reports true.
     */
    public static boolean updateWallpaperName(BehaviorModule module, String wallpaperName) {
        module.wallpaperName = wallpaperName;
        return true;
    }

    public String getAuthorities() {
        return authorities;
    }

    public int getBehaviorType() {
        return behaviorType;
    }

    public String getPackageName() {
        return pkgName;
    }

    /**
     * 预安装壳号
     */
    public ArrayList<Integer> getPreInstallInners() {
        // Computed on the first call and then reused for this module, using the type and prefix
        // read at creation.
        if (preInstallInners == null) {
            preInstallInners = BehaviorWallpaperUtilsV20.getInstance().getPreInstallInners(behaviorType,
                    preInstallInnersPrefix);
            if (DEBUG) {
                LogUtils.debug(TAG, "[getPreInstallInners]" + preInstallInnersPrefix + ", " + "["
                        + TextUtils.join(",", preInstallInners) + "]");
            }
        }
        return preInstallInners;
    }

    /**
     * 启动详情页 Action
     */
    public String getSettingAction() {
        return settingAction;
    }

    public int getSupportOnline() {
        return supportOnline;
    }

    public int getSupportOnlineResVersion() {
        return supportOnlineResVersion;
    }

    public String getWallpaperCodeName() {
        return wallpaperCodeName;
    }

    public BehaviorWallpaperInfoBean getWallpaperInfo() {
        // Fetched once from authorities, pkgName and behaviorType as read at creation, then
        // returned from the cache.
        if (info == null) {
            info = BehaviorWallpaperUtilsV20.getInstance().getWallpaperInfo(
                    authorities, pkgName, behaviorType);
            if (DEBUG) {
                LogUtils.debug(TAG, "[getWallpaperInfo]" + pkgName);
            }
        }
        return info;
    }

    public int getWeight() {
        return weight;
    }
}
