/*
 * Keeps, for each style type, the styles available locally as a StylesBean, plus a flat list of
 * combined ids (type * 1000 + id) used for membership checks. addStyle and removeStyle change both
 * structures together, then write that type's bean as JSON through SkyLightUtils.setLocalStyles.
 * syncLocalStyles reloads beans from storage, taken from BehaviorDataStore or SkyLightUtils
 * depending on the flag, and randomStyle and obtainStyle read the result. The methods that touch
 * the map and id list are synchronized on the instance, so the two structures change under one
 * lock.
 */
package com.vivo.livewallpaper.behaviorskylight.editor.data.manager;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.livewallpaper.behavior.bridge.BehaviorDataStore;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.WallpaperApplication;
import com.vivo.livewallpaper.behaviorskylight.beans.StylesBean;
import com.vivo.livewallpaper.behaviorskylight.editor.EditorResourceIds;
import com.vivo.livewallpaper.behaviorskylight.editor.data.items.EditorItem;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.EditorItemUtils;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.GsonUtil;
import com.vivo.livewallpaper.behaviorskylight.util.SkyLightUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 本地风格的读取
 */
public class EditorLocalStyleAdapter {
    private static final String TAG = "LightEditorLocalAdapter";
    private static EditorLocalStyleAdapter instance;
    /**
     * Bean per style type. styleIds mirrors the styles held in these beans, and lookups check that
     * list before the bean.
     */
    private Map<Integer, StylesBean> stylesMap;
    private ArrayList<Integer> styleIds;
    private Random random;
    private static final Object lock = new Object();

    public EditorLocalStyleAdapter() {
        initStyles(WallpaperApplication.getAppContext());
    }

    public static EditorLocalStyleAdapter getInstance() {
        synchronized (lock) {
            if (instance != null) {
                return instance;
            }
            instance = new EditorLocalStyleAdapter();
        }

        return instance;
    }

    private synchronized void initStyles(Context context) {
        if (stylesMap == null) {
            stylesMap = new HashMap<>();
            styleIds = new ArrayList<>();
        } else {
            stylesMap.clear();
            styleIds.clear();
        }
        // Loops over toolLabelIds.length but reads configValues, so configValues needs at least
        // that many entries. Each configured type starts with an empty bean.
        int len = EditorResourceIds.toolLabelIds.length;
        for (int index = 0; index < len; index++) {
            int styleType = EditorResourceIds.configValues[index];
            StylesBean stylesBean = EditorItemUtils.createStylesBean();
            stylesMap.put(styleType, stylesBean);
        }
    }

    // 获取本地风格
    private synchronized void doSyncLocalStyles(int styleType, boolean isSkylightRes) {

        // The flag picks the store: BehaviorDataStore when true, otherwise SkyLightUtils reading
        // through the named provider.
        String localStylesJson = isSkylightRes ? BehaviorDataStore.getInstance().getLocalStyles(styleType) : SkyLightUtils.getInstance().getLocalStyles("com.vivo.livewallpaper.behaviorskylight.settings.BehaviorProvider", styleType);
        // Missing or empty JSON returns early. The type then keeps whatever bean syncLocalStyles
        // left: an empty one for a single type, or none after a full clear.
        if (localStylesJson == null || TextUtils.isEmpty(localStylesJson)) {
            return;
        }
        LogUtils.debug(TAG, "[doSyncLocalStyles] stylesJson=" + localStylesJson);
        StylesBean stylesBean = GsonUtil.json2Bean(localStylesJson, StylesBean.class);
        stylesMap.put(styleType, stylesBean);
        List<StylesBean.StyleLocalBean> styles = stylesBean.getStyles();
        // Ids are appended without a duplicate check, so callers clear or remove the type's old
        // ids first.
        for (StylesBean.StyleLocalBean style : styles) {
            styleIds.add(composeStyleId(styleType, style.getStyleId()));
        }
    }

    private synchronized int composeStyleId(int styleType, int styleId) {
        return styleId + styleType * 1000;
    }

    public synchronized void syncLocalStyles(int styleType, boolean isSkylightRes) {
        if (styleType < 0) {
            return;
        }
        // 1000 clears every type; any other value resets only the requested type. After a full
        // clear, only types whose stored JSON was found have a bean, and addStyle ignores the others.
        if (stylesMap == null) {
            stylesMap = new HashMap<>();
            styleIds = new ArrayList<>();
        } else if (styleType == 1000) {
            stylesMap.clear();
            styleIds.clear();
        } else {
            StylesBean oldBean = stylesMap.get(styleType);
            if (oldBean != null) {
                for (StylesBean.StyleLocalBean style : oldBean.getStyles()) {
                    // The Integer cast selects remove(Object); a plain int such as 3025 would be
                    // taken as a list index.
                    styleIds.remove((Integer) composeStyleId(styleType, style.getStyleId()));
                }
            }
            stylesMap.put(styleType, EditorItemUtils.createStylesBean());
        }
        if (styleType == 1000) {
            // The full reload walks types 1 through toolLabelIds.length rather than the values in
            // configValues.
            for (int curStyleType = 1; curStyleType <= EditorResourceIds.toolLabelIds.length; curStyleType++) {
                doSyncLocalStyles(curStyleType, isSkylightRes);
            }
        } else {
            doSyncLocalStyles(styleType, isSkylightRes);
        }
    }

    public synchronized void storeLocalStyles(int styleType) {
        if (styleType < 0) {
            return;
        }
        if (styleType == 1000) {
            // Value 1000 writes each configured type's bean, and any other value writes only that
            // type.
            for (int index = 0; index < EditorResourceIds.toolLabelIds.length; index++) {
                int curStyleType = EditorResourceIds.configValues[index];
                SkyLightUtils.getInstance().setLocalStyles("com.vivo.livewallpaper.behaviorskylight.settings.BehaviorProvider", curStyleType, GsonUtil.bean2Json(stylesMap.get(curStyleType)));
            }
        } else {
            SkyLightUtils.getInstance().setLocalStyles("com.vivo.livewallpaper.behaviorskylight.settings.BehaviorProvider", styleType, GsonUtil.bean2Json(stylesMap.get(styleType)));
        }
        LogUtils.debug(TAG, "[storeLocalStyles] json=" + stylesMap.get(styleType));
    }

    public synchronized void addStyle(int styleType, EditorItem editorItem) {
        StylesBean stylesBean = stylesMap.get(styleType);
        int styleTypeId = composeStyleId(styleType, editorItem.getStyleId());
        // A type without a bean, or an id already listed, is ignored, so repeated adds change
        // nothing. Each successful add persists the type immediately.
        if (stylesBean == null || styleIds.contains(styleTypeId)) {
            return;
        }
        List<StylesBean.StyleLocalBean> styles = stylesBean.getStyles();
        styles.add(EditorItemUtils.createStyleLocalBean(styleType, editorItem.getStyleId(), editorItem.isSystemRes(), editorItem.getStylePath()));
        styleIds.add(styleTypeId);
        storeLocalStyles(styleType);
    }

    public synchronized void removeStyle(int styleType, EditorItem editorItem) {
        StylesBean stylesBean = stylesMap.get(styleType);
        int styleTypeId = composeStyleId(styleType, editorItem.getStyleId());
        if (stylesBean == null || !styleIds.contains(styleTypeId)) {
            return;
        }
        List<StylesBean.StyleLocalBean> styles = stylesBean.getStyles();
        StylesBean.StyleLocalBean target = null;
        for (StylesBean.StyleLocalBean stylesBean1 : styles) {
            // Matches by style id within the type's bean. If no entry matches, styleIds is left
            // unchanged and nothing is persisted.
            if (stylesBean1.getStyleId() == editorItem.getStyleId()) {
                target = stylesBean1;
                break;
            }
        }
        if (target != null) {
            styles.remove(target);
            styleIds.remove((Integer) styleTypeId);
            storeLocalStyles(styleType);
        }
    }

    public synchronized StylesBean.StyleLocalBean obtainStyle(int styleType, int styleId, boolean isSkylightRes) {
        if (styleType < 0) {
            return null;
        }
        // Membership is checked on the combined id first; the bean is then scanned for the
        // matching style id.
        if (!styleIds.contains(composeStyleId(styleType, styleId))) {
            LogUtils.error(TAG, "[obtainStyle] mStylesContains not contains");
            return null;
        }
        StylesBean stylesBean = stylesMap.get(styleType);
        if (stylesBean == null) {
            LogUtils.error(TAG, "[obtainStyle] stylesBean is null");
            return null;
        }
        for (StylesBean.StyleLocalBean style : stylesBean.getStyles()) {
            if (style.getStyleId() == styleId) {
                return style;
            }
        }
        return null;
    }

    /**
     * Reloads the requested type from storage first, leaving the other types in memory. It then picks an
     * index in 0..size-1 and returns null when the type has no styles.
     */
    public synchronized StylesBean.StyleLocalBean randomStyle(int styleType, boolean isSkylightRes) {
        if (styleType < 0) {
            return null;
        }
        random = new Random();
        syncLocalStyles(styleType, isSkylightRes);
        StylesBean stylesBean = stylesMap.get(styleType);
        if (stylesBean == null) {
            return null;
        }
        List<StylesBean.StyleLocalBean> styles = stylesBean.getStyles();
        if (styles == null || styles.isEmpty()) {
            return null;
        }

        int beanIndex = random.nextInt(styles.size());
        LogUtils.debug(TAG, "[randomStyles] beanIndex=" + beanIndex + ", style id=" + styles.get(beanIndex).getStyleId());
        return styles.get(beanIndex);
    }
}
