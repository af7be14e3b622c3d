/*
 * Closes a possibly null Closeable and swallows any exception; it returns false only when close()
 * threw, and true for null or a successful close.
 */
package com.vivo.livewallpaper.behavior.util;

import java.io.Closeable;

/**
 * 关闭流工具类
 */
public class IoUtils {

    /**
     * Close a {@link Closeable} without a hassle
     */
    public static boolean closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }
}
