/*
 * Delivers a downloaded style's result string to whoever asked; both messengers and the resource
 * handler use it.
 */
package com.vivo.livewallpaper.behaviorskylight.editor.Messenger;

/**
 * 样式下载完成回调
 */
public interface DownloadCallback {
    void onDownloaded(String styleJson);
}
