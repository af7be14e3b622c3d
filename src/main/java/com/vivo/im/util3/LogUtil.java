/*
 * Static wrappers over ImLog, one per level. logError also forwards to the settings' printError
 * with an "[IM SDK]" prefix when settings exist. delegate adapts the Logger interface onto these
 * wrappers, so code holding a Logger writes through the same channels.
 */
package com.vivo.im.util3;

import com.vivo.im.IMManager;
import com.vivo.im.util.ImLog;
import com.vivo.im.log.Logger;

/**
 * 日志工具类
 * 
 */
public class LogUtil {

    /**
     * 打印异常信息
     */
    @Deprecated
    public static void logException(String content) {
        ImLog.warn("[IM SDK] Exception:", content);
    }

    /**
     * 打印信息
     *
     * @param tag     日志的标签
     * @param content 日志的内容
     */
    public static void logInfo(String tag, String content) {
        ImLog.info(tag, content);
    }

    /**
     * 打印调试日志
     *
     * @param tag     日志的标签
     * @param content 日志的内容
     */
    public static void logDebug(String tag, String content) {
        ImLog.debug(tag, content);
    }

    /**
     * 打印警告
     */
    public static void logWarn(String tag, String content) {
        ImLog.warn(tag, content);
    }

    /**
     * 打印错误
     */
    public static void logError(String tag, String content) {
        ImLog.error(tag, content);
        // Only error-level messages reach the settings printer; the other levels stay in ImLog.
        if (IMManager.getInstance().getSettings() != null) {
            IMManager.getInstance().getSettings().printError(tag, "[IM SDK]" + content);
        }
    }

    /**
     * Untagged print goes through logException, which logs at warn level under a fixed tag; tagged
     * messages go to info.
     */
    public static Logger delegate =
        new Logger() {

            @Override
            public void print(String message) {
                logException(message);
            }

            @Override
            public void printTagged(String tag, String message) {
                logInfo(tag, message);
            }

            @Override
            public void printWarning(String tag, String message) {
                logWarn(tag, message);
            }

            @Override
            public void printError(String tag, String message) {
                logError(tag, message);
            }
        };

}
