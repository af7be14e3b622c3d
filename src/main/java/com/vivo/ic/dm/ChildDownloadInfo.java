/*
 * Holds one thread's share of a download as plain fields: its byte range, progress, file handle
 * and name, status, resumable flag and last error, with no logic besides a debug string.
 */
package com.vivo.ic.dm;

import java.io.RandomAccessFile;

public class ChildDownloadInfo {
    public long downloadId; // 下载id
    public int threadId; // 线程id
    public long startBytes; // 开始点
    public long endBytes; // 结束点
    public long currentBytes = 0; // 当前位置
    protected long totalBytes = 0; // 截取文件的总长度
    protected RandomAccessFile file;
    protected String fileName;
    protected int status;
    protected boolean resumable;
    protected Exception error;

    @Override
    public String toString() {
        // The string leaves out file, fileName and error, so logging it never touches the file
        // handle.
        return "ChildDownloadInfo{" +
                "mDownloadId=" + downloadId +
                ", mTid=" + threadId + '\'' +
                ", mStartBytes=" + startBytes +
                ", mEndBytes=" + endBytes +
                ", mTotalBytes=" + totalBytes +
                ", mCurrentBytes=" + currentBytes +
                ", mStatus=" + status +
                ", mResume=" + resumable +
                '}';
    }
}
