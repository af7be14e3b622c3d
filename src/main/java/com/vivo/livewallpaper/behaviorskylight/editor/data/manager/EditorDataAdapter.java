/*
 * Process-wide editor data store that merges the built-in style configuration with an online
 * resource list into per-type style lists, and pushes changes to registered listeners.
 * syncLocalOnlineListResource is the entry point: it collects the configured built-in ids and
 * registers them with EditorLocalStyleAdapter. It then rebuilds the registry and item map from the
 * resource list and posts onDataConformed. syncStyleResourceState later updates one item's
 * download state, moves it into or out of the local style store, and posts onItemStateChanged.
 * Styles are addressed by a combined id of type * 1000 + id, which EditorLocalStyleAdapter uses
 * too, and every listener callback is posted to the main looper.
 */
package com.vivo.livewallpaper.behaviorskylight.editor.data.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.WallpaperApplication;
import com.vivo.livewallpaper.behaviorskylight.editor.EditorResourceIds;
import com.vivo.livewallpaper.behaviorskylight.editor.data.beans.ResExtraBean;
import com.vivo.livewallpaper.behaviorskylight.editor.data.beans.ResItem;
import com.vivo.livewallpaper.behaviorskylight.editor.data.beans.ResourceListVo;
import com.vivo.livewallpaper.behaviorskylight.editor.data.items.EditorItem;
import com.vivo.livewallpaper.behaviorskylight.editor.data.items.EditorResItems;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.EditorItemUtils;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.GsonUtil;
import com.vivo.livewallpaper.behaviorskylight.util.SkyLightResUtils;
import com.vivo.livewallpaper.behaviorskylight.util.SkyLightUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 编辑页的数据操作管理。
 *
 */
public class EditorDataAdapter {

    private static final String TAG = "LightEditorDataAdapter";

    private Context context;
    private static EditorDataAdapter instance;
    private static final Object lock = new Object();

    // styleType -> (styleId -> EditorItem)
    private HashMap<Integer, HashMap<Integer, EditorItem>> editorItemMap;
    // 本地风格
    private ArrayList<Integer> localStyleIds;
    // 本地在线风格
    private ArrayList<Integer> localOnlineStyleIds;
    /**
     * Per-type style lists shown in the editor. It is assigned only in doConformLocalOnlineList,
     * so getStyleList and putItemIntoList need a prior syncLocalOnlineListResource.
     */
    private EditorResItems styleRegistry;
    /**
     * Holds one listener per style type, plus an extra one under key 10000 that receives item
     * changes of every type. It is read from runnables on the main thread.
     */
    private HashMap<Integer, EditorDataListener> dataListeners;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread synced
     * the data.
     */
    private Handler handler;

    public EditorDataAdapter() {
        init();
    }

    private void init() {
        context = WallpaperApplication.getAppContext();
        // 各个风格的数据.
        editorItemMap = new HashMap<>();
        localStyleIds = new ArrayList<>();
        localOnlineStyleIds = new ArrayList<>();
        // The results of both singleton calls here are discarded. The EditorLocalStyleAdapter call
        // builds that adapter's per-type beans before any sync touches it.
        SkyLightUtils.getInstance();
        dataListeners = new HashMap<>();
        handler = new Handler(context.getMainLooper());
        EditorLocalStyleAdapter.getInstance();
    }

    /**
     * Creation is guarded by the static lock, so concurrent first calls still yield one instance.
     */
    public static EditorDataAdapter getInstance() {
        synchronized (lock) {
            if (instance != null) {
                return instance;
            }
            instance = new EditorDataAdapter();
        }
        return instance;
    }

    /**
     * 同步本地+在线风格
     */
    private void doConformLocalOnlineList(ResourceListVo resItems, HashMap<String, Integer> styleTypeMap, ArrayList<Integer> localResIds) {
        LogUtils.debug(TAG, "[doConformLocalOnlineList]");
        // 更新有效风格列表。
        localStyleIds = new ArrayList<>(localResIds);
        // The registry is recreated before the status check. A null response, or a stat other than
        // 200, leaves freshly built lists and posts no onDataConformed.
        styleRegistry = EditorItemUtils.createEditorResItems(context);
        EditorItemUtils.initEditorItemMap(editorItemMap);
        if (resItems == null || resItems.getStat() != 200) {
            LogUtils.error(TAG, "[doConformLocalOnlineList] mResItems is null or error");
            return;
        }
        // 遍历资源列表
        ArrayList<ResItem> resList = resItems.getResourceCenterList();
        if (resList != null) {
            for (ResItem resItem : resList) {
                // Looks up the combined id by resource id. styleTypeMap must hold every listed
                // resource, because a missing key cannot be unboxed to int.
                int styleTypeId = styleTypeMap.get(resItem.getResId());
                // 解析资源的风格类别id
                int[] types = splitStyleTypeId(styleTypeId);
                // Online entries whose combined id matches a configured built-in style are
                // skipped, leaving the built-in item in place. For example, 3025 splits into type
                // 3, id 25 and is skipped if 3025 is configured.
                if (localOnlineStyleIds.contains(styleTypeId)) {
                    continue;
                }
                EditorItem editorItem = EditorItemUtils.createEditorItem(types[0], types[1], resItem, false);
                putItemIntoList(editorItem, types[0]);
            }
        }
        // 执行列表已就绪的监听器回调
        doConformCallback();
    }

    /**
     * Listeners are read inside the posted runnable, so the set notified is whatever is registered
     * when the main thread runs it, not at post time.
     */
    private void doConformCallback() {
        handler.post(() -> {
            LogUtils.debug(TAG, "[doConformCallback] mDataListener=" + dataListeners.keySet()
                    .toString());
            for (Integer integer : dataListeners.keySet()) {
                EditorDataListener listener = dataListeners.get(integer);
                if (listener != null) {
                    listener.onDataConformed();
                }
            }
        });
    }

    /**
     * 计算资源的style和type，合成id。
     *
     * @param styleId   风格id
     * @param styleType 工具类别
     * @return 合成的风格id
     */
    public int composeStyleId(int styleType, int styleId) {
        LogUtils.debug(TAG, "[calcStyleTypeId] styleType=" + styleType + ", styleId=" + styleId);
        // Example: type 3 and id 25 give 3025. Ids must stay within 0..999 for splitStyleTypeId to
        // recover the pair; id 1000 with type 2 would read back as type 3, id 0.
        return styleType * 1000 + styleId;
    }

    /**
     * 分割风格id。
     *
     * @return styles[0]=styletype, styles[1]=styleid
     */
    public int[] splitStyleTypeId(int styleTypeId) {
        LogUtils.debug(TAG, "[calcStyleTypeId] styleTypeId=" + styleTypeId);
        // Integer division and remainder undo composeStyleId, so 3025 gives 3 and 25.
        int styleType = styleTypeId / 1000;
        int styleId = styleTypeId % 1000;

        LogUtils.debug(TAG, "[calcStyleTypeId] styleType=" + styleType + ", styleId=" + styleId);
        return new int[]{styleType, styleId};
    }

    /*===========================================风格项设置========================================*/

    /**
     * 解析资源的风格id和类别
     *
     * @return 合成的风格类别id
     */
    public int getStyleTypeId(String resExtra) {
        LogUtils.debug(TAG, "[calcStyleTypeId] extra=" + resExtra);
        // Applies the composeStyleId formula to the type and id parsed from the JSON extra; type 2
        // and id 7 give 2007. If parsing yields null, the dereference throws, and
        // syncStyleResourceState catches that.
        ResExtraBean styleExtra = GsonUtil.json2Bean(resExtra, ResExtraBean.class);
        int styleId = styleExtra.getStyleType() * 1000 + styleExtra.getStyleId();
        return styleId;
    }

    public synchronized ArrayList<EditorItem> getInnerStyleList(int styleType) {
        LogUtils.debug(TAG, "[getInnerStyleList]");
        // Builds fresh items from the configured built-in ids on every call rather than reusing
        // entries in editorItemMap. A type with no config yields an empty list.
        ArrayList<EditorItem> styleList = new ArrayList<>();
        // 本地的资源id
        int[] styleIds = SkyLightResUtils.getStyleConfig(context, styleType, false);
        if (styleIds == null) {
            return styleList;
        }
        for (int styleId : styleIds) {
            EditorItem editorItem = EditorItemUtils.createEditorItem(styleType, styleId, null, true);
            styleList.add(editorItem);
        }
        LogUtils.debug(TAG, "[getInnerStyleList] styleType:" + styleType + " editorItems=" + styleList.size() + "; list:" + GsonUtil.bean2Json(styleList));
        return styleList;
    }

    /*===========================================回调与监听========================================*/

    /**
     * 添加数据回调监听器。
     *
     * @param styleType 按钮类别
     * @param listener  数据已就绪和资源同步的监听
     */
    public void setDataListener(int styleType, EditorDataListener listener) {
        // A null listener unregisters the type, and a second listener for the same type replaces
        // the first.
        if (listener == null) {
            dataListeners.remove(styleType);
            return;
        }
        dataListeners.put(styleType, listener);
    }

    /**
     * 同步项数据状态。
     * <p>1.更新风格项的item数据。
     * <p>2.EditorLocalStyleAdapter中添加或移除风格。
     * <p>3.回调到对应风格类别和本地风格的监听器。
     */
    public synchronized void syncStyleResourceState(ResItem resItem, int finalState) {
        LogUtils.debug(TAG, "[syncStyleResourceState] resItem=" + resItem.getResId() + ", finalState=" + finalState);
        try {
            // 查找列表项。
            int[] types = splitStyleTypeId(getStyleTypeId(resItem.getExtra()));
            HashMap<Integer, EditorItem> editorMap = editorItemMap.get(types[0]);
            if (editorMap == null) {
                return;
            }
            EditorItem editorItem = editorMap.get(types[1]);
            if (editorItem == null) {
                return;
            }
            // 更新风格项数据。
            EditorItemUtils.updateItemInfo(resItem, editorItem, types[0], types[1], false);

            // 添加到本地列表或从本地列表移除。
            if (editorItem.getDownloadState() == 103) {
                EditorLocalStyleAdapter.getInstance()
                        .addStyle(types[0], editorItem);
            } else if (editorItem.getDownloadState() == 100) {
                EditorLocalStyleAdapter.getInstance().removeStyle(types[0], editorItem);
            }

            // 同步到对应的编辑页板块
            handler.post(() -> {
                if (dataListeners.containsKey(types[0])) {

                    EditorDataListener listener = dataListeners.get(types[0]);
                    if (listener != null) {
                        listener.onItemStateChanged(editorItem, finalState, types[0]);
                    }
                }
                // 同步到本地风格的监听器。
                if (dataListeners.containsKey(10000)) {
                    EditorDataListener listener = dataListeners.get(10000);
                    if (listener != null) {
                        listener.onItemStateChanged(editorItem, finalState, types[0]);
                    }
                }
            });
        } catch (Exception e) {
            // An exception thrown before the post, such as from parsing the extra, is logged at
            // debug level, and no callback is posted.
            LogUtils.debug(TAG, "[syncStyleResourceState] error: " + e.toString());
        }
    }

    /*===========================================数据同步========================================*/

    /**
     * 同步列表资源状态，区分本地风格。
     */
    public synchronized void syncLocalOnlineListResource(ResourceListVo resItems, HashMap<String, Integer> styleTypeMap, ArrayList<Integer> localStyleIds) {
        LogUtils.debug(TAG, "[syncLocalOnlineListResource]");
        // 计算内置和预置风格id
        localOnlineStyleIds.clear();
        for (int index = 0; index < EditorResourceIds.configValues.length; index++) {
            int styleType = EditorResourceIds.configValues[index];
            int[] localStyleConfig = SkyLightResUtils.getStyleConfig(context, styleType, false);
            if (localStyleConfig == null) {
                continue;
            }
            for (int styleId : localStyleConfig) {
                int styleTypeId = composeStyleId(styleType, styleId);
                localOnlineStyleIds.add(styleTypeId);
                // 本地风格列表项添加到风格列表
                EditorItem editorItem = EditorItemUtils.createEditorItem(styleType, styleId, null, true);
                // addStyle ignores ids already stored, so repeated syncs do not duplicate local
                // entries.
                EditorLocalStyleAdapter.getInstance()
                        .addStyle(styleType, editorItem);
            }
        }
        doConformLocalOnlineList(resItems, styleTypeMap, localStyleIds);
        LogUtils.debug(TAG, "[syncLocalOnlineListResource] mEditorResItems=" + styleRegistry);
    }

    /*===========================================数据查找接口========================================*/

    /**
     * 判断风格是否在风格列表。
     *
     * @param styleType 风格类别
     * @param styleId   风格id
     */
    public synchronized boolean isStyleInList(int styleType, int styleId) {
        int styleTypeId = composeStyleId(styleType, styleId);
        // Checks the list last passed to syncLocalOnlineListResource. Before the first sync that
        // list is empty, so every query returns false.
        return localStyleIds.contains(styleTypeId);
    }

    public Bitmap loadBitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            LogUtils.error(TAG, "[loadBitmap] path error: " + path);
            return null;
        }
        // Returns null for an empty path, a missing asset or data that cannot be decoded.
        Bitmap bitmap = null;
        LogUtils.debug(TAG, "imagePath:" + path);
        // The 8-character prefix "/assets/" is stripped and the rest is opened from the app
        // assets, so "/assets/img/a.png" reads "img/a.png". Any other path is decoded as a file.
        if (path.startsWith("/assets/")) {
            AssetManager assets = context.getAssets();
            InputStream in = null;

            LogUtils.debug(TAG, "[loadBitmap] imagePath: " + path.substring(8));
            try {
                in = assets.open(path.substring(8));
                bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    LogUtils.error(TAG, "decode bitmap error");
                }
            } catch (Exception e) {
                LogUtils.debug(TAG, "decode bitmap error: " + e.getMessage());
            } finally {
                // The stream is closed in finally, so it is released even when opening or decoding
                // fails.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        LogUtils.errorWithThrowable(TAG, "loadBitmap IOException", e);
                    }
                }
            }
        } else {
            bitmap = BitmapFactory.decodeFile(path);
        }
        return bitmap;
    }

    public synchronized ArrayList<EditorItem> getStyleList(int styleType) {
        // Returns a copy of the matching type's list, so callers can reorder or trim it without
        // altering the registry; the items themselves are shared. An unknown type or a missing
        // types list gives an empty list.
        List<EditorResItems.StyleTypeBean> styleTypes = styleRegistry.getStyleTypes();
        if (styleTypes == null) {
            LogUtils.error(TAG, "[getStyleList] styleTypes == null");
            return new ArrayList<>();
        }
        for (EditorResItems.StyleTypeBean styleTypeBean : styleTypes) {
            if (styleTypeBean.getStyleType() == styleType) {
                return new ArrayList<>(styleTypeBean.getStyleList());
            }
        }
        return new ArrayList<>();
    }

    public synchronized boolean isLocalOnlineStyle(int styleType, int styleId) {
        // Once a sync has filled localOnlineStyleIds, the answer comes from that list. Before
        // that, configuration is read directly, and as a side effect each configured style is
        // added to the local store.
        if (localOnlineStyleIds != null && localOnlineStyleIds.size() > 0) {
            return localOnlineStyleIds.contains(composeStyleId(styleType, styleId));
        }
        int[] styles = SkyLightResUtils.getStyleConfig(context, styleType, false);
        if (styles == null) {
            return false;
        }
        boolean localOnlineValid = false;
        for (int innerStyleId : styles) {
            EditorItem editorItem = EditorItemUtils.createEditorItem(styleType, innerStyleId, null, true);
            EditorLocalStyleAdapter.getInstance()
                    .addStyle(styleType, editorItem);
            if (innerStyleId == styleId) {
                localOnlineValid = true;
            }
        }
        return localOnlineValid;
    }

    private void putItemIntoList(EditorItem editorItem, int styleType) {
        LogUtils.debug(TAG, "[putItemIntoList] styleType=" + styleType + ", styleId=" + editorItem.getStyleId());
        for (EditorResItems.StyleTypeBean type : styleRegistry.getStyleTypes()) {
            if (type.getStyleType() != styleType) {
                continue;
            }
            // An existing item with the same style id is kept unless the new one has a higher
            // edition. If the existing edition is 2, a new edition 3 replaces it, while a new
            // edition of 2 or lower is dropped.
            if (editorItemMap.get(styleType) != null && editorItemMap.get(styleType)
                    .containsKey(editorItem.getStyleId())) {
                // 获取内置列表项
                HashMap<Integer, EditorItem> stringEditorItemHashMap = editorItemMap.get(styleType);
                if (stringEditorItemHashMap == null) {
                    continue;
                }
                EditorItem edItem = stringEditorItemHashMap.get(editorItem.getStyleId());
                if (edItem == null || edItem.getEdition() >= editorItem.getEdition()) {
                    continue;
                }
                // 需要更新风格
                type.getStyleList().remove(edItem);
            }
            // 添加列表项，去重
            type.getStyleList().add(editorItem);
            HashMap<Integer, EditorItem> editorItemHashMap = editorItemMap.get(styleType);
            // If the type has no map, the item is already in the style list but not indexed, so
            // syncStyleResourceState will not find it.
            if (editorItemHashMap == null) {
                continue;
            }
            editorItemHashMap.put(editorItem.getStyleId(), editorItem);
            // System resources and items in download state 103 are also stored as local styles.
            if (editorItem.isSystemRes() || editorItem.getDownloadState() == 103) {
                EditorLocalStyleAdapter.getInstance()
                        .addStyle(styleType, editorItem);
            }
        }
    }
}
