package com.vivo.ic.dm.c;

import com.vivo.ic.dm.DownloadInfo;

/**
 * Stands in for the lifecycle listener of vivo's download library, in the order
 * DownloadListenerAdapter implements it: before request, after request, updated, paused, request
 * (before the transfer starts), progress, failed, succeeded, finished, paused and resumed by a
 * network change.
 */
public interface b {
    void b(DownloadInfo info);

    void c(DownloadInfo info);

    void b(DownloadInfo info, int code);

    void c(DownloadInfo info, int code);

    void a(DownloadInfo info);

    void a(DownloadInfo info, long timeLeft, long timeElapsed, long totalBytes);

    void a(DownloadInfo info, com.vivo.ic.dm.d.a error);

    void a(DownloadInfo info, int code);

    void d(DownloadInfo info, int code);

    void a(long[] ids);

    void b(long[] ids);
}
