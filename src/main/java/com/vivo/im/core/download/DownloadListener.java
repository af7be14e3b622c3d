/*
 * Callbacks that DownloadListenerAdapter relays to its registered listeners, passing an
 * IMDownloadInfo wrapper or the id array unchanged.
 */
package com.vivo.im.core.download;

public interface DownloadListener {

    void onPausedByNetChange(long[] longs);

    void onResumedByNetChange(long[] longs);

    void onDownloadUpdated(IMDownloadInfo info);

    void onRequestFailed(IMDownloadInfo downloadInfo);

    void onBeforeRequest(IMDownloadInfo downloadInfo);
}
