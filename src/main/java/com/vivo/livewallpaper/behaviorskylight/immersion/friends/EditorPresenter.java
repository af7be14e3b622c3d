/*
 * Carries edit page actions to the editor data and resource singletons and hands the results back
 * to a weakly held StyleEditListener. refreshOnlineList reads lists synchronously. Style downloads
 * answer later through a DownloadCallback that turns the JSON reply into a StyleLocalBean. Every
 * delivery checks the view first, so results that arrive after clearReferent, or after the view is
 * collected, are dropped.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.friends;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.beans.StylesBean;
import com.vivo.livewallpaper.behaviorskylight.beans.StylesOnlineBean;
import com.vivo.livewallpaper.behaviorskylight.editor.Messenger.ClientMessenger;
import com.vivo.livewallpaper.behaviorskylight.editor.Messenger.DownloadCallback;
import com.vivo.livewallpaper.behaviorskylight.editor.data.items.EditorItem;
import com.vivo.livewallpaper.behaviorskylight.editor.data.manager.EditorDataAdapter;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.EditorItemUtils;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.EditorResourceHandlerUtils;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.GsonUtil;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.base.StyleEditListener;

/**
 * @Desc 编辑页面mvp
 */
public class EditorPresenter extends WeakReferenceHolder<StyleEditListener> {
    private static final String TAG = "EditorPresenter";
    /**
     * Holds only the most recent download's callback; each startDownload replaces it and
     * clearReferent drops it.
     */
    private DownloadCallback downloadCallback;

    /**
     * 更新编辑页数据源
     *
     * @param itemsType style type
     */
    public void refreshOnlineList(int itemsType) {
        LogUtils.debug(TAG, "[updateEditorOnlineList]");
        StyleEditListener listener = getReferent();
        // The list is only fetched while a view is attached; otherwise nothing is read from
        // EditorDataAdapter.
        if (listener != null) {
            listener.onItemsLoaded(itemsType, EditorDataAdapter.getInstance().getStyleList(itemsType));
        }
    }

    /**
     * 触发下载编辑页资源
     *
     * @param type   style type
     * @param styleId style id
     */
    public void startDownload(int type, int styleId) {
        LogUtils.debug(TAG, "[startDownloadEditorRes]");
        StylesOnlineBean.StyleOnlineBean onlineBean = EditorItemUtils.createStyleOnlineBean(type, styleId);
        // The view is looked up when the reply arrives, not when the download starts, so a view
        // detached during the download gets nothing.
        downloadCallback = (json) -> {
            StyleEditListener listener = getReferent();
            if (listener != null) {
                listener.onStyleSelected(GsonUtil.json2Bean(json, StylesBean.StyleLocalBean.class));
            }
        };
        EditorResourceHandlerUtils.getInstance().handleDownloadStyle(GsonUtil.bean2Json(onlineBean),
                downloadCallback);
    }

    /**
     * 更新编辑项状态
     *
     * @param item   edit item
     */
    public void onItemStateChanged(EditorItem item, int resId, int typpe) {
        LogUtils.debug(TAG, "[onUpdateEditorItemSate]");
        StyleEditListener listener = getReferent();
        if (listener != null) {
            listener.onItemChanged(item, resId, typpe);
        }
    }

    /**
     * 取消下载编辑页资源
     *
     * @param type   style type
     * @param styleId style id
     */
    public void cancelDownload(int type, int styleId) {
        LogUtils.debug(TAG, "[cancelDownloadEditorRes] styleType=" + type + ", styleId=" + styleId);
        // Builds the request from the same type and style id as startDownload, so that pair
        // identifies the download to cancel.
        StylesOnlineBean.StyleOnlineBean onlineBean = EditorItemUtils.createStyleOnlineBean(type, styleId);
        EditorResourceHandlerUtils.getInstance().handleCancelDownloadStyle(GsonUtil.bean2Json(onlineBean));
    }

    @Override
    public void clearReferent() {
        // Drops the callback before the reference, so this presenter no longer keeps the lambda
        // once the view goes away.
        downloadCallback = null;
        super.clearReferent();
    }

    /**
     * 删除编辑页资源
     *
     * @param type   style type
     * @param styleId style id
     */
    public void deleteEditorRes(int type, int styleId) {
        LogUtils.debug(TAG, "[deleteEditorRes] styleType=" + type + ", styleId=" + styleId);
        // The deletion is not reported to the view.
        EditorResourceHandlerUtils.getInstance().deleteResItem(type, styleId);
    }
}
