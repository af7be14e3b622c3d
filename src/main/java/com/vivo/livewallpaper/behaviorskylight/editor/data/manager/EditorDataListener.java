package com.vivo.livewallpaper.behaviorskylight.editor.data.manager;

import com.vivo.livewallpaper.behaviorskylight.editor.data.items.EditorItem;

/**
 *
 * 定义编辑页的数据监听方法。
 * <p>1.数据同步成功的回调。
 * <p>2.同步风格项数据的回调。
 *
 */
public interface EditorDataListener {
    /**
     * 数据同步的回调。
     */
    void onDataConformed();

    /**
     * 风格项数据同步的回调。
     *
     */
    void onItemStateChanged(EditorItem item, int finalState, int styleType);
}
