/*
 * Wraps a DownloadInfo by reference and exposes its values through named getters and setters, so
 * every wrapper of the same DownloadInfo sees the same data.
 */
package com.vivo.im.core.download;

import com.vivo.ic.dm.DownloadInfo;
import com.vivo.im.util3.LogUtil;

public class IMDownloadInfo {
    DownloadInfo info;

    public IMDownloadInfo(DownloadInfo info) {
        this.info = info;
    }

    public String getMd5() {
        return info.P();
    }

    public void setUri(String uri) {
        info.c(uri);
    }

    public void setStatus(int status) {
        // Stored as its decimal string, the form getDownloadStatus parses back.
        info.k(String.valueOf(status));
    }

    public int getSourceType() {
        // A null or non-numeric value is logged and read as 0, which FileInfoCallback handles like
        // any unknown source by choosing fileInfo.url; getDownloadStatus falls back the same way.
        int type = 0;
        try {
            type = Integer.valueOf(info.R());
        } catch (Exception e) {
            LogUtil.logWarn("IMDownloadInfo",e.getMessage());
        }
        return type;
    }

    public int getDownloadStatus() {
        int status = 0;
        try {
            status = Integer.valueOf(info.Q());
        } catch (Exception e) {
            LogUtil.logWarn("IMDownloadInfo",e.getMessage());
        }
        return status;
    }

    public long getDownloadId() {
        return info.r();
    }

    public String getFilePath() {
        return info.v();
    }
}
