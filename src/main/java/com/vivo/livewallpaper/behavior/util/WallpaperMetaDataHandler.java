/*
 * Keeps the catalog of behavior wallpaper items as a JSON-serialized WallpaperMetaDataBean stored
 * through BooleanSettingsHelper. The lazily created singleton loads the stored JSON when it is
 * constructed. It keeps that JSON if the inner resource list still matches the leading system
 * items; otherwise it rebuilds a default catalog for behavior type 5 and rescans. A scan first
 * adds inner resource ids as system items, then adds numbered folders under the per-user directory
 * by reading each folder's description.xml. addWallpaperItem and deleteWallpaperItem change the
 * list under metaLock and persist the whole catalog after each change.
 */
package com.vivo.livewallpaper.behavior.util;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.livewallpaper.behavior.WallpaperApplication;
import com.vivo.livewallpaper.behavior.bean.WallpaperMetaDataBean;
import com.vivo.livewallpaper.behavior.settings.Constants;
import com.vivo.livewallpaper.behavior.settings.provider.BooleanSettingsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 行为壁纸元数据操作类
 */
@SuppressWarnings("SpellCheckingInspection")
public final class WallpaperMetaDataHandler {
    // 行为资源根路径
    private static String baseDir = "/data/bbkcore/bbkthemeres/behavior/";
    // 行为资源描述文件
    private static String descriptionSuffix = "/description.xml";

    private static WallpaperMetaDataHandler instance; // 单例
    private static Object instanceLock = new Object();
    /**
     * Holds one DataBean per behavior type, each with its item list. It is read and changed under
     * metaLock in add, delete and getMetaDataJson.
     */
    private WallpaperMetaDataBean metaData;
    private Object metaLock = new Object();
    /**
     * Set once in the constructor from the context's getUserId and used to pick the per-user
     * folder under baseDir; it stays 0 if that call fails.
     */
    public int userId = 0;
    private Context context;
    private Handler mainHandler = null; // 主线程Handler
    private Runnable scanBehaviorItemRunnable;
    /**
     * Ids collected by the latest scanInnerItems; scanBehaviorDirectory skips disk folders with
     * these ids. Null until the first inner scan.
     */
    private ArrayList<Integer> innerIds;

    // 读取已保存的元数据，与内置资源对比后决定是否直接使用或重新创建并扫描
    private WallpaperMetaDataHandler() {
        // 扫描各行为类型目录的任务
        scanBehaviorItemRunnable = new Runnable() {
            @Override
            public void run() {
                // Holds metaLock for the whole pass; addWallpaperItem re-enters the same lock,
                // which Java monitors allow.
                synchronized (metaLock) {
                    for (int i = 0; i < metaData.getData().size(); i++) {
                        int behaviorType = metaData.getData().get(i).getBehaviorType();
                        scanBehaviorDirectory(behaviorType);
                    }
                }
            }
        };
        // 获取应用上下文、用户ID和主线程Handler
        LogUtils.debug("WallpaperMetaDateHandlerUtil", "[WallpaperMetaDateHandlerUtil]");
        context = WallpaperApplication.getAppContext();
        try {
            // invokeMethod returns null on any reflection failure. Unboxing that null throws
            // NullPointerException, which this catch absorbs, so userId keeps 0.
            userId = (Integer) ReflectUtils.invokeMethod(context, "getUserId");
        } catch (Exception e) {
            LogUtils.error("WallpaperMetaDateHandlerUtil", "e:" + e);
        }
        mainHandler = new Handler(context.getMainLooper());

        // 获取存储的元数据，并判断是否需要重新扫描
        String mateDataStr = BooleanSettingsHelper.getString(context, "wallpaper_info", "wallpaper_metadata", "");

        // A missing or empty stored string leaves isNeedScan true, so a first run builds the
        // default catalog and scans.
        boolean isNeedScan = true;
        if (mateDataStr != null && !mateDataStr.equals("")) {
            isNeedScan = isInnerResourceChanged(mateDataStr);
            LogUtils.debug("WallpaperMetaDateHandlerUtil", "[WallpaperMetaDateHandlerUtil]: isNeedScan: " + isNeedScan);
        }

        //不扫描，则将metaDataStr转化为metaData
        if (!isNeedScan) {
            // Reached only when the stored JSON still matches the inner resources. A parse failure
            // or a missing data list falls back to a full rebuild.
            Gson gson = new Gson();
            try {
                metaData = gson.fromJson(mateDataStr, WallpaperMetaDataBean.class);
            } catch (Exception e) {
                LogUtils.warn("WallpaperMetaDateHandlerUtil", "get mateData bean fail");
                metaData = createDefaultMetaData();
            }

            // 如果元数据为空，则创建默认元数据
            if (metaData == null || metaData.getData() == null) {
                metaData = createDefaultMetaData();
            }
            // 更新支持版本，并保存元数据
            updateSupportVersion();
            saveMetaData();

        } else {

            // 需要重新扫描，则创建默认元数据
            metaData = createDefaultMetaData();
        }
    }

    private WallpaperMetaDataBean.DataBean.ListBean findListItem(final WallpaperMetaDataBean.DataBean data, final int innerId) {
        // Linear search that returns the first item with this innerId, or null.
        for (int i = 0; i < data.getList().size(); i++) {
            if (data.getList().get(i).getInnerId() == innerId) {
                return data.getList().get(i);
            }
        }
        return null;
    }

    private WallpaperMetaDataBean.DataBean createDataBean(int type, String behaviorName, String action) {
        WallpaperMetaDataBean.DataBean dataBean = new WallpaperMetaDataBean.DataBean();
        dataBean.setBehaviorType(type);
        dataBean.setName(behaviorName);
        dataBean.setSettingAction(action);
        // The same value updateSupportVersion writes, so new and loaded behavior types agree.
        dataBean.setSupportVersion(Constants.DEFAULT_DELAY);
        dataBean.setList(new ArrayList<WallpaperMetaDataBean.DataBean.ListBean>());
        return dataBean;
    }

    public static WallpaperMetaDataHandler getInstance() {
        // Check and creation both run under instanceLock, so concurrent first calls build one
        // instance. The constructor does resource and disk work on the caller's thread.
        synchronized (instanceLock) {
            if (instance != null) {
                return instance;
            }
            instance = new WallpaperMetaDataHandler();
            return instance;
        }
    }


    public static String getBehaviorDir(final int userId) {
        // E.g. user 0 gives /data/bbkcore/bbkthemeres/behavior/0/.
        return baseDir + userId + "/";
    }


    public static String getItemDescriptionPath(
            final int behavior, final int innerid, final int userId) {
        // E.g. behavior 5, item 3, user 0 gives
        // /data/bbkcore/bbkthemeres/behavior/0/5/3/description.xml.
        return getBehaviorItemDir(behavior, userId) + innerid + descriptionSuffix;
    }

    public static String getItemPath(
            final int behavior, final int innerid, final int userId, Boolean isAsset) {
        String path;
        // isAsset is unboxed and must not be null. Asset paths are relative to the resources APK,
        // e.g. /assets/behavior/5/3/; otherwise the per-user disk path, e.g. .../behavior/0/5/3/.
        if (isAsset) {
            path = "/assets/behavior/" + behavior + "/";
        } else {
            path = getBehaviorItemDir(behavior, userId);
        }
        return path + innerid + "/";
    }


    /**
     * Returns true when a rescan is needed. It compares inner resource names index by index with
     * the first behavior type's list, where system items come first because scanAllItems adds them
     * before disk items.
     */
    private boolean isInnerResourceChanged(final String mateDataStr) {
        LogUtils.debug("WallpaperMetaDateHandlerUtil", "[compareInnerWallpaper]: jsonStr: " + mateDataStr);
        List<WallpaperMetaDataBean.DataBean> data = null;
        Gson gson = new Gson();
        try {
            WallpaperMetaDataBean wallpaperMetaDataBean = gson.fromJson(mateDataStr, WallpaperMetaDataBean.class);
            data = wallpaperMetaDataBean.getData();
            String[] inners = ResUtils.getInnerResourceItems(context);
            if (inners == null) {// 未获取到inner资源，可能是异常。即使实际有变化，数据也无法更新
                return false;
            }
            if (data == null) {
                return true;
            }
            LogUtils.debug("WallpaperMetaDateHandlerUtil", "[compareInnerWallpaper] getInnerResourceItems" + Arrays.toString(inners));

            // Only the first behavior type is checked. An empty data list throws here, and the
            // catch then answers false.
            List<WallpaperMetaDataBean.DataBean.ListBean> list = data.get(0).getList();

            int i;
            for (i = 0; i < inners.length; i++) {
                if (i >= list.size()) { // 只比较两侧都有的前几项
                    break;
                }
                // A non-digit name is skipped, so its position is simply not compared.
                if (TextUtils.isDigitsOnly(inners[i])) {
                    int id = -1;
                    try {
                        id = Integer.parseInt(inners[i]);
                    } catch (Exception e) {
                        LogUtils.warn("WallpaperMetaDateHandlerUtil", "[compareInnerWallpaper] getInnerResourceItems, but get id failed");
                    }
                    // A position holding a disk item, a different id, or an id that failed to
                    // parse (-1) means the inner set changed. E.g. inners [1,2] against list [sys
                    // 1, disk 7] differs at index 1.
                    if (!list.get(i).isSystemRes() || id != list.get(i).getInnerId()) {
                        return true;
                    }
                } else {
                    LogUtils.warn("WallpaperMetaDateHandlerUtil", "[compareInnerWallpaper] getInnerResourceItems, but not digital");
                }
            }
            // E.g. inners [1,2] with list [sys 1, sys 2, disk 7]: the loop ends at i=2 and list[2]
            // is a disk item, so nothing changed. A third system entry there would mean an inner
            // item was removed.
            if (i >= inners.length) {//inner资源已遍历完成，且前面的数据都相等
                if (i >= list.size()) {//数据侧也已遍历完，说明两侧相等
                    return false;
                }
                if (list.get(i).isSystemRes()) {//数据侧还有inner项，说明记录与inner资源不一致
                    return true;
                }
                return false;
            }
            // Reached when the list ran out first. E.g. inners [1,2] with list [sys 1] breaks at
            // i=1, meaning a new inner item appeared.
            return true;
        } catch (Exception e) {
            LogUtils.warn("WallpaperMetaDateHandlerUtil", "[compareInnerWallpaper] get matedata bean fail");
        }
        return false;
    }

    private WallpaperMetaDataBean.DataBean.ListBean createListItem(final int behaviorType, final int innerId, final boolean isInner) {
        // System items are built without reading files; disk items need a matching description.xml
        // and may come back null.
        if (isInner) {
            return createSystemItem(behaviorType, innerId);
        } else {
            return createItemFromDisk(behaviorType, innerId);
        }
    }


    private WallpaperMetaDataBean.DataBean findDataBean(final int behaviorType) {
        // Returns the first DataBean with this behavior type, or null. Both callers hold metaLock.
        for (int i = 0; i < metaData.getData().size(); i++) {
            if (metaData.getData().get(i).getBehaviorType() == behaviorType) {
                return metaData.getData().get(i);
            }
        }
        return null;
    }

    private void removeListItem(final WallpaperMetaDataBean.DataBean data, final int innerId) {
        WallpaperMetaDataBean.DataBean.ListBean item = findListItem(data, innerId);
        if (item != null) {
            // Removes only the first match; a missing id leaves the list unchanged.
            data.getList().remove(item);
        }
    }


    public static String getBehaviorItemDir(int behaviorType, int userId) {
        return getBehaviorDir(userId) + behaviorType + "/";
    }


    private void scanBehaviorDirectory(final int behaviorType) {
        // 获取行为类型对应的路径
        String item_path = getBehaviorItemDir(behaviorType, userId);
        File scanDir = new File(item_path);

        // A missing path or a plain file adds nothing. Only subfolders with digit-only names are
        // considered, and each becomes a disk item unless its id was just collected as an inner
        // item.
        if (scanDir.isDirectory()) {
            File[] files = scanDir.listFiles();
            if (files != null) {
                LogUtils.debug("WallpaperMetaDateHandlerUtil", "mScanBehaviorItemRunnable, file length = " + files.length);
                // 遍历目录下的所有文件和文件夹
                for (int counter = 0; counter < files.length; counter++) {
                    if (files[counter].isDirectory()) {
                        // 如果是文件夹，从文件夹名称中获取innerId
                        int id = 1;
                        if (TextUtils.isDigitsOnly(files[counter].getName())) {
                            try {
                                id = Integer.parseInt(files[counter].getName());
                            } catch (Exception e) {
                                LogUtils.warn("WallpaperMetaDateHandlerUtil", "scan wallpaper directory, but get id failed");
                            }
                            // 如果innerId不在innerIds列表中，则添加新的元数据条目
                            if (innerIds == null || !innerIds.contains(id))
                                addWallpaperItem(behaviorType, id, false);
                        } else {
                            LogUtils.warn("WallpaperMetaDateHandlerUtil", "scan wallpaper directory, but not digital");
                        }
                    }
                }
            }
        }
    }

    private WallpaperMetaDataBean.DataBean.ListBean createItemFromDisk(int behaviorType, int innerId) {
        // Reads description.xml from this item's folder for the current user; a missing or
        // unparsable file gives null and no item.
        WallpaperXmlParseUtils.WallpaperInfo2 info = WallpaperXmlParseUtils.parseWallpaperXml(getItemDescriptionPath(behaviorType, innerId, userId));
        WallpaperMetaDataBean.DataBean.ListBean listBean = null;
        if (info == null) {
            return null;
        }

        // The XML must name the same innerId and behavior type as the folder it sits in. E.g.
        // folder 3 whose XML says innerId 4 is rejected and null is returned.
        if ((innerId == info.getInnerId() && behaviorType == info.getBehaviorType())) {
            listBean = new WallpaperMetaDataBean.DataBean.ListBean();
            listBean.setInnerId(innerId);
            listBean.setSystemRes(false);
            listBean.setBehaviorVersion(info.getBehaviorVersion());
            listBean.setEdition(info.getEdition());
            listBean.setResId(info.getUid());
            listBean.setResName(info.getName());
            return listBean;
        } else {
            LogUtils.debug("WallpaperMetaDateHandlerUtil", "innerid or behaviortype is't consistent");
        }
        return listBean;
    }

    private void updateSupportVersion() {
        // Expects metaData and its data list to be non-null, which the constructor ensures before
        // calling.
        for (int i = 0; i < metaData.getData().size(); i++) {
            metaData.getData().get(i).setSupportVersion(Constants.DEFAULT_DELAY);
        }
    }


    private void scanInnerItems(final int behaviorType) {
        try {
            // Replaced on every call, so it holds only the ids from the latest inner scan; it
            // stays empty when the resources package yields no names.
            innerIds = new ArrayList<Integer>();
            String[] itemNames = ResUtils.getInnerResourceItems(context);
            if (itemNames == null || itemNames.length == 0)
                return;
            LogUtils.debug("WallpaperMetaDateHandlerUtil", "getInnerResourceItems: " + Arrays.toString(itemNames));
            for (String itemName : itemNames) {
                if (TextUtils.isDigitsOnly(itemName)) {
                    int id = -1;
                    try {
                        id = Integer.parseInt(itemName);
                    } catch (Exception e) {
                        LogUtils.warn("WallpaperMetaDateHandlerUtil", "scan wallpaper directory, but get id failed");
                    }
                    // id stays -1 when parsing fails, e.g. for a digit string too large for an
                    // int, so non-positive ids are neither recorded nor added.
                    if (id > 0) {
                        innerIds.add(id);
                        // System items are appended in the resource array's order, which
                        // isInnerResourceChanged later compares against.
                        addWallpaperItem(behaviorType, id, true);
                    }
                } else {
                    LogUtils.warn("WallpaperMetaDateHandlerUtil", "scan wallpaper directory, but not digital");
                }
            }

        } catch (Exception e) {
            LogUtils.error("WallpaperMetaDateHandlerUtil", " error");
        }
    }

    private WallpaperMetaDataBean.DataBean.ListBean createSystemItem(int behaviorType, int innerId) {
        WallpaperMetaDataBean.DataBean.ListBean listBean = new WallpaperMetaDataBean.DataBean.ListBean();
        listBean.setInnerId(innerId);
        listBean.setSystemRes(true);
        // -1 fills the version, edition and resource id fields, which only disk items read from
        // their XML.
        listBean.setBehaviorVersion(-1);
        listBean.setEdition(-1);
        listBean.setResId(-1);
        listBean.setResName("light");
        return listBean;
    }

    private WallpaperMetaDataBean createDefaultMetaData() {
        WallpaperMetaDataBean metaData = new WallpaperMetaDataBean();
        metaData.setData(new ArrayList<WallpaperMetaDataBean.DataBean>());
        // The default catalog holds only behavior type 5 with an empty list; scanAllItems then
        // fills it.
        metaData.getData().add(createDataBean(5, "light", "com.vivo.livewallpaper.behaviorskylight.BEHAVIOR_WALLPAPER_SETTINGS"));
        // The local variable shadows the field. The field must be assigned before saveMetaData and
        // scanAllItems because both read this.metaData.
        this.metaData = metaData;

        saveMetaData();
        scanAllItems();
        return metaData;
    }

    private void saveMetaData() {
        Gson gson = new Gson();
        // Serializes the whole catalog each time, so every add or delete rewrites the full stored
        // string.
        String metaDataStr = gson.toJson(metaData);
        BooleanSettingsHelper.putString(context, "wallpaper_info", "wallpaper_metadata", metaDataStr);
    }


    public void deleteWallpaperItem(int behaviorType, int innerId) {

        LogUtils.debug("WallpaperMetaDateHandlerUtil", "deleteWallpaperItem behaviorType = " + behaviorType +
                " innerId = " + innerId + " mMetaData = " + metaData);

        WallpaperMetaDataBean.DataBean data;
        // Removal, save and file deletion all happen under metaLock. The disk path is deleted
        // whenever the behavior type exists, even if the id was not listed.
        synchronized (metaLock) {
            // 查找mMetaData中行为类型对应的数据
            data = findDataBean(behaviorType);
            if (data != null) {
                // 如果找到了对应的数据，则移除指定innerId的列表项
                removeListItem(data, innerId);
                // 保存更新后的元数据
                saveMetaData();
                // isAsset false targets the per-user folder, e.g.
                // /data/bbkcore/bbkthemeres/behavior/0/5/3/.
                ActivityHelper.deleteFile(getItemPath(behaviorType, innerId, userId, false));
            } else {
                LogUtils.warn("WallpaperMetaDateHandlerUtil", "deleteWallpaperItem but find behavior failed");
            }
        }

    }


    public void clearItem(final int behaviorType, final int innerId) {
    }

    public String getMetaDataJson() {
        Gson gson = new Gson();
        // Serializing under metaLock keeps a concurrent add or delete from changing the list
        // during the write.
        synchronized (metaLock) {
            LogUtils.debug("WallpaperMetaDateHandlerUtil", "getBehaviorMetaDataStr mMetaDate = " + metaData);
            return gson.toJson(metaData);
        }
    }

    public void addWallpaperItem(int type, int innerId, boolean isSystem) {
        LogUtils.debug("WallpaperMetaDateHandlerUtil", "addWallpaperItem behaviorType = " +
                type + " innerId = " + innerId + " mMetaData = " + metaData);
        WallpaperMetaDataBean.DataBean.ListBean item;
        WallpaperMetaDataBean.DataBean data;
        synchronized (metaLock) {
            data = findDataBean(type);
            // An unknown behavior type gets a new DataBean with the default name and settings
            // action. It is saved only if an item is then added.
            if (data == null) {
                LogUtils.debug("WallpaperMetaDateHandlerUtil", "addWallpaperItem but find behavior failed");
                data = createDataBean(type, "light", "com.vivo.livewallpaper.behaviorskylight.BEHAVIOR_WALLPAPER_SETTINGS");
                metaData.getData().add(data);
            }

            boolean ispporeBeanNull = findListItem(data, innerId) == null;
            // Duplicate innerIds are ignored, which keeps repeated scans from doubling entries.
            if (!ispporeBeanNull) {
                LogUtils.debug("WallpaperMetaDateHandlerUtil", "addWallpaperItem but it is already exist");
                return;
            }

            item = createListItem(type, innerId, isSystem);
            // A null item, such as a disk folder without a matching description, adds nothing and
            // skips the save.
            if (item != null) {
                data.getList().add(item);
                saveMetaData();
            }
        }
    }


    /**
     * 扫描所有的行为项，包括内部资源和基于行为的目录
     */
    public void scanAllItems() {
        //scan inner items
        long t1 = SystemClock.elapsedRealtime();
        int behaviorType = 0;
        // For each behavior type, inner items are scanned before the folder. This fills innerIds
        // first and places system items at the front of the list.
        for (int i = 0; i < metaData.getData().size(); i++) {
            behaviorType = metaData.getData().get(i).getBehaviorType();
            // 扫描内部资源项
            scanInnerItems(behaviorType);
            // 扫描基于行为的项
            scanBehaviorDirectory(behaviorType);
        }
        long t2 = SystemClock.elapsedRealtime();

        LogUtils.debug("WallpaperMetaDateHandlerUtil", "[scanInnerItem] T=" + (t2 - t1));
    }

}
