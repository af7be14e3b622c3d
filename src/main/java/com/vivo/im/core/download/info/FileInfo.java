/*
 * Parsed file description; isAvailable decides whether FileInfoCallback takes one of its addresses
 * or records an error.
 */
package com.vivo.im.core.download.info;

/**
 * 文件信息，可以实现文件下载，不包含文件内容
 */
public class FileInfo {

    // 文件类型
    public int type;

    // 文件名称
    public String name;

    // 网络文件下载地址
    public String url;

    // 备份下载地址
    public String backupUrl;

    public String localUrl;

    public int variant;

    // 本地文件是否已经缓存
    public boolean cached;

    // 是否下载失败
    public boolean failed;

    /**
     * failed takes precedence; otherwise variant 0 is always usable and any other variant needs
     * cached, e.g. variant 3 with cached false is unavailable.
     */
    public boolean isAvailable () {
        if (failed) {
            return false;
        }

        if (variant == 0) {
            return true;
        }

        if (cached) {
            return true;
        }

        return false;
    }

}
