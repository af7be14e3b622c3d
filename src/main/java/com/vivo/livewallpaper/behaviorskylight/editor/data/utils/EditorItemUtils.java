/*
 * Converts between the editor's resource models and saved style selections. It builds the
 * EditorResItems tree and empty per-type item maps from EditorResourceIds, and turns a ResItem or
 * a built-in style into an EditorItem with a download state and asset or download paths. It also
 * maps StylesBean selections to StylesOnlineBean objects and to a slash-separated upload string.
 * That string packs each style type and id into one integer and ends with a TIME token, and
 * createOnlineBeanFromDressUpload reverses it. The static synchronized methods share the class
 * lock, while the path and state getters are not synchronized.
 */
package com.vivo.livewallpaper.behaviorskylight.editor.data.utils;

import android.content.Context;

import com.vivo.livewallpaper.behavior.util.BehaviorUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.beans.StylesBean;
import com.vivo.livewallpaper.behaviorskylight.beans.StylesOnlineBean;
import com.vivo.livewallpaper.behaviorskylight.editor.EditorResourceIds;
import com.vivo.livewallpaper.behaviorskylight.editor.data.beans.ResItem;
import com.vivo.livewallpaper.behaviorskylight.editor.data.items.EditorItem;
import com.vivo.livewallpaper.behaviorskylight.editor.data.items.EditorResItems;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class EditorItemUtils {
    private static final String TAG = "EditorItemUtils";

    public static final int DOWNLOAD_STATE_UN = 100;
    public static final int DOWNLOAD_STATE_PAUSE = 101;
    public static final int DOWNLOAD_STATE_DO = 102;
    public static final int DOWNLOAD_STATE_DONE = 103;
    public static final int DOWNLOAD_STATE_DELETE = 104;

    /**
     * Multiplier that packs a style type and id into one integer; createEditorResItems also stores
     * it as the supported version.
     */
    private static final int SUPPORT_ONLINE_RES_VERSION = 1000;
    public static final String ASSETS_HEADER = "/assets/";
    private static final String TIME_TAG = "TIME";

    // 风格类型和风格ID合成一个ID：styleType * 1000 + styleId
    private static synchronized int calStyleTypeId(int styleType, int styleId) {
        // Example: styleType 2 and styleId 15 give 2015. The pair round-trips only when styleId
        // lies in 0..999, because a larger id spills into the type part.
        return styleType * SUPPORT_ONLINE_RES_VERSION + styleId;
    }

    // 将合成的ID拆回 {styleType, styleId}
    private static synchronized int[] calStyleTypeId(int styleTypeId) {
        // Integer division and remainder undo the packing, so 2015 gives {2, 15}. The fallback
        // 1001 used by createOnlineBeanFromDressUpload gives {1, 1}.
        return new int[]{styleTypeId / SUPPORT_ONLINE_RES_VERSION, styleTypeId % SUPPORT_ONLINE_RES_VERSION};
    }

    /**
     * Builds the string only for behavior type 5 and returns "" otherwise. Each style except type
     * 100 adds its packed id and a slash, and the current time goes last, so types 2/15 and 3/7
     * give "2015/3007/TIME" followed by the milliseconds.
     */
    public static synchronized String createDressUploadFromStylesBean(StylesBean stylesBean) {
        if (stylesBean != null && stylesBean.getBehaviorType() == 5) {
            StringBuilder stringBuilder = new StringBuilder();
            for (StylesBean.StyleLocalBean styleLocalBean : stylesBean.getStyles()) {
                // Entries of style type 100 are left out of the string, so
                // createOnlineBeanFromDressUpload never returns them.
                if (styleLocalBean.getStyleType() == 100) {
                    continue;
                }
                stringBuilder.append(calStyleTypeId(styleLocalBean.getStyleType(), styleLocalBean.getStyleId())).append("/");
            }
            // The TIME token is always appended, even when no style was added, so the result for
            // type 5 is never empty.
            stringBuilder.append(TIME_TAG).append(System.currentTimeMillis());
            return stringBuilder.toString();
        }
        return "";
    }

    /**
     * The id and systemRes are set here, and updateItemInfo supplies edition, progress, download
     * state and every path. resItem must be non-null when systemRes is false, because the path
     * helpers read its file path.
     */
    public synchronized static EditorItem createEditorItem(int styleType, int styleId, ResItem resItem, boolean systemRes) {
        LogUtils.debug(TAG, "[createEditorItem]");
        EditorItem editorItem = new EditorItem();
        editorItem.setStyleId(styleId);

        editorItem.setSystemRes(systemRes);
        updateItemInfo(resItem, editorItem, styleType, styleId, systemRes);
        return editorItem;
    }

    public synchronized static EditorResItems createEditorResItems(Context context) {
        LogUtils.debug(TAG, "[createEditorResItems]");
        EditorResItems editorResItems = new EditorResItems();
        // The behavior type 5 and the name "light" are fixed, and the supported version reuses the
        // packing factor 1000.
        editorResItems.setBehaviorType(5);
        editorResItems.setBehaviorName("light");
        editorResItems.setSupportVersion(SUPPORT_ONLINE_RES_VERSION);

        List<EditorResItems.StyleTypeBean> styleTypeBeans = new ArrayList<>();
        // Adds one tab per toolLabelIds entry; createStyleTypeBean indexes configValues with the
        // same index, so the two arrays are read in parallel.
        for (int i = 0; i < EditorResourceIds.toolLabelIds.length; i++) {
            styleTypeBeans.add(createStyleTypeBean(context, i));
        }
        editorResItems.setStyleTypes(styleTypeBeans);
        return editorResItems;
    }

    public static synchronized StylesOnlineBean createOnlineBeanFromDressUpload(String stylesStr) {
        // Null input yields null; any other string is split on "/".
        if (stylesStr == null) {
            return null;
        }

        String[] styleTypeIds = stylesStr.split("/");

        LogUtils.debug(TAG, "[createOnlineBeanFromDressUpload] styleTypeIds=" + Arrays.toString(styleTypeIds));

        // An empty array occurs only when the string holds nothing but slashes, because split
        // drops trailing empty strings; "" still yields one empty token.
        if (styleTypeIds.length == 0) {
            return null;
        }

        StylesOnlineBean stylesBean = createStylesOnlineBean();
        for (String styleTypeIdStr : styleTypeIds) {
            // The TIME token sets the bean's current time from the characters after the tag, and 0
            // is passed to parseLongOrDefault as the fallback.
            if (styleTypeIdStr.startsWith(TIME_TAG)) {
                stylesBean.setCurrentTime(BehaviorUtils.parseLongOrDefault(styleTypeIdStr.substring(TIME_TAG.length()), 0L));
            } else {
                // Every other token is parsed as a packed id with 1001 as the fallback and then
                // split back into type and id, so "3007" becomes type 3, id 7.
                int[] behaviorTypeAndId = calStyleTypeId(BehaviorUtils.parseIntOrDefault(styleTypeIdStr, SUPPORT_ONLINE_RES_VERSION + 1));
                StylesOnlineBean.StyleOnlineBean styleBean = createStyleOnlineBean(behaviorTypeAndId[0], behaviorTypeAndId[1]);
                stylesBean.getStyles().add(styleBean);
            }
        }
        return stylesBean;
    }

    public synchronized static StylesBean.StyleLocalBean createStyleLocalBean(int styleType, int styleId, boolean systemRes, String stylePath) {
        StylesBean.StyleLocalBean localBean = new StylesBean.StyleLocalBean();
        localBean.setStyleId(styleId);
        localBean.setStyleType(styleType);
        localBean.setSystemRes(systemRes);
        localBean.setStylePath(stylePath);
        return localBean;
    }

    public synchronized static StylesOnlineBean.StyleOnlineBean createStyleOnlineBean(int styleType, int styleId) {
        StylesOnlineBean.StyleOnlineBean onlineBean = new StylesOnlineBean.StyleOnlineBean();
        onlineBean.setStyleId(styleId);
        onlineBean.setStyleType(styleType);
        return onlineBean;
    }

    private synchronized static EditorResItems.StyleTypeBean createStyleTypeBean(Context context, int styleIndex) {
        LogUtils.debug(TAG, "[createStyleTypeBean] styleIndex=" + styleIndex);
        // At the same index, configValues gives the style type and toolLabelIds gives the string
        // resource used as the tab name.
        int styleType = EditorResourceIds.configValues[styleIndex];
        EditorResItems.StyleTypeBean styleTypeBean = new EditorResItems.StyleTypeBean();
        styleTypeBean.setStyleType(styleType);
        styleTypeBean.setStyleTypeName(context.getResources().getString(EditorResourceIds.toolLabelIds[styleIndex]));
        styleTypeBean.setStyleList(new ArrayList<EditorItem>());
        return styleTypeBean;
    }

    public synchronized static StylesBean createStylesBean() {
        StylesBean stylesBean = new StylesBean();
        // Behavior type 5 is fixed, and the style list starts empty and mutable for callers to
        // fill.
        stylesBean.setBehaviorType(5);

        stylesBean.setStyles(new ArrayList<StylesBean.StyleLocalBean>());
        return stylesBean;
    }

    public synchronized static StylesOnlineBean createStylesOnlineBean() {
        StylesOnlineBean stylesBean = new StylesOnlineBean();
        // Mirrors createStylesBean for the online bean; createOnlineBeanFromDressUpload adds to
        // this list directly.
        stylesBean.setBehaviorType(5);

        stylesBean.setStyles(new ArrayList<StylesOnlineBean.StyleOnlineBean>());
        return stylesBean;
    }

    public synchronized static StylesOnlineBean createStylesOnlineBeanFromStylesBean(StylesBean stylesBean) {
        StylesOnlineBean stylesOnlineBean = createStylesOnlineBean();
        // Copies the type and id of every local style, including type 100, and drops systemRes and
        // stylePath; stylesBean must be non-null.
        for (StylesBean.StyleLocalBean styleLocalBean : stylesBean.getStyles()) {
            StylesOnlineBean.StyleOnlineBean onlineBean = createStyleOnlineBean(styleLocalBean.getStyleType(), styleLocalBean.getStyleId());
            stylesOnlineBean.getStyles().add(onlineBean);
        }
        return stylesOnlineBean;
    }

    public static int getDownloadState(ResItem resItem, boolean systemRes) {
        LogUtils.debug(TAG, "[setDownloadState] isSystemRes=" + systemRes);
        // Built-in resources count as downloaded without reading resItem, so resItem may be null
        // only in this case.
        if (systemRes) {
            return DOWNLOAD_STATE_DONE;
        }
        int downloadState = resItem.getDownloadState();
        int downloadingStatusCode = resItem.getDownloadingStatusCode();

        // Raw state 1, the ResItem default, means not downloaded. States 2 and 9 are in progress
        // and are split by the status code, and any other state counts as done. Example: state 2
        // with code 193 gives DOWNLOAD_STATE_PAUSE, and state 2 with code 500 gives
        // DOWNLOAD_STATE_DO.
        if (downloadState == 1) {
            return DOWNLOAD_STATE_UN;
        } else if (downloadState == 2 | downloadState == 9) {
            // 192：下载中，193：已暂停
            if (downloadingStatusCode == 192) {
                return DOWNLOAD_STATE_DO;
            } else if (downloadingStatusCode == 193) {
                return DOWNLOAD_STATE_PAUSE;
            }
            // Status codes other than 192 and 193 fall back to downloading.
            return DOWNLOAD_STATE_DO;
        }
        return DOWNLOAD_STATE_DONE;
    }

    public static String getInnerItemPath(int styleType, int styleId) {
        // Example: styleType 2 and styleId 15 give "/assets/editor_styles/5/2/15/style/". The
        // trailing slash lets file names be appended directly.
        String editorSubFragment = ASSETS_HEADER + "editor_styles"
                + "/" + 5
                + "/" + styleType
                + "/" + styleId
                + "/" + "style/";

        return editorSubFragment;
    }


    public static String getItemModelPath(ResItem resItem, boolean systemRes) {
        LogUtils.debug(TAG, "[getItemModelPath] isSystemRes=" + systemRes);
        String itemModelPath;

        // Built-in models are reported as the literal "assets" and not-yet-downloaded ones as
        // "online". Only a finished download gives a file path, which is the ResItem file path
        // plus "content/model.ab".
        if (systemRes) {
            itemModelPath = "assets";
        } else {
            String downloadPath = resItem.getFilePath();
            if (getDownloadState(resItem, false) == DOWNLOAD_STATE_DONE) {
                itemModelPath = downloadPath + "content/model.ab";
            } else {
                itemModelPath = "online";
            }
        }
        return itemModelPath;
    }

    public static String getItemPath(ResItem resItem, int styleType, int styleId, boolean systemRes) {
        // Built-in styles resolve to the assets folder from getInnerItemPath. Other styles use the
        // ResItem file path as stored, whatever their download state.
        if (systemRes) {
            return getInnerItemPath(styleType, styleId);
        } else {
            return resItem.getFilePath();
        }
    }

    public static String getItemThumb2Path(ResItem resItem, int styleType, int styleId, boolean systemRes) {
        LogUtils.debug(TAG, "[getItemThumbPath] isSystemRes=" + systemRes);
        String itemThumbPath;
        if (systemRes) {
            // A built-in second thumbnail is thumb2.webp in the style folder, and a finished
            // download uses thumb/thumb_1.png under its file path. Anything else falls back to the
            // ResItem thumb path, which may be local or on the network.
            itemThumbPath = getItemPath(resItem, styleType, styleId, true) + "thumb2.webp";
        } else {
            int downloadState = getDownloadState(resItem, false);
            if (downloadState == DOWNLOAD_STATE_DONE) {
                itemThumbPath = getItemPath(resItem, styleType, styleId, false) + "thumb/thumb_1.png";
            } else {
                itemThumbPath = resItem.getThumbPath();
            }
        }
        return itemThumbPath;
    }

    public static String getItemThumbPath(ResItem resItem, int styleType, int styleId, boolean systemRes) {
        LogUtils.debug(TAG, "[getItemThumbPath] isSystemRes=" + systemRes);
        String itemThumbPath;
        if (systemRes) {
            // Follows the same choice as getItemThumb2Path, using thumb.webp and thumb/thumb_0.png
            // instead.
            itemThumbPath = getItemPath(resItem, styleType, styleId, true) + "thumb.webp";
        } else {
            int downloadState = getDownloadState(resItem, false);
            if (downloadState == DOWNLOAD_STATE_DONE) {
                itemThumbPath = getItemPath(resItem, styleType, styleId, false) + "thumb/thumb_0.png";
            } else {
                itemThumbPath = resItem.getThumbPath();
            }
        }
        return itemThumbPath;
    }

    public synchronized static void initEditorItemMap(HashMap<Integer, HashMap<Integer, EditorItem>> editorItemMap) {
        LogUtils.debug(TAG, "[initEditorItemMap]");
        for (int i = 0; i < EditorResourceIds.toolLabelIds.length; i++) {
            // Adds one empty inner map per configured style type. Repeated types in configValues
            // collapse into one key, and any map already stored under that key is replaced.
            editorItemMap.put(EditorResourceIds.configValues[i], new HashMap<Integer, EditorItem>());
        }
    }


    public static void setItemPath(ResItem resItem, EditorItem editorItem, int styleType, int styleId, boolean systemRes) {
        LogUtils.debug(TAG, "[setItemPath] isSystemRes=" + systemRes);
        // All four paths are derived only from resItem and systemRes, not from the download state
        // already stored on the EditorItem.
        editorItem.setStylePath(getItemPath(resItem, styleType, styleId, systemRes));
        editorItem.setModelPath(getItemModelPath(resItem, systemRes));
        editorItem.setThumbPath(getItemThumbPath(resItem, styleType, styleId, systemRes));
        editorItem.setThumb2Path(getItemThumb2Path(resItem, styleType, styleId, systemRes));

    }

    /**
     * @param systemRes 仅供区分本地内置资源和第三方资源(本地或者云端)
     */
    public synchronized static void updateItemInfo(ResItem resItem, EditorItem editorItem, int styleType, int styleId, boolean systemRes) {
        // Without a ResItem, only built-in styles get edition 0, progress 0 and the done state; a
        // null resItem with systemRes false leaves these fields untouched.
        if (resItem == null) { // 本地
            if (systemRes) {
                editorItem.setEdition(0);
                editorItem.setProgress(0);
                editorItem.setDownloadState(DOWNLOAD_STATE_DONE);
            }
        } else { // 云端
            // Edition and progress are copied as they are, while the download state is mapped and
            // is DONE whenever systemRes is true.
            editorItem.setEdition(resItem.getEdition());
            editorItem.setProgress(resItem.getProgress());
            editorItem.setDownloadState(getDownloadState(resItem, systemRes));
        }
        // Paths are refreshed on every call, so calling this again after a download finishes
        // switches the thumbnails and model from the online values to the downloaded files.
        setItemPath(resItem, editorItem, styleType, styleId, systemRes);
    }

}
