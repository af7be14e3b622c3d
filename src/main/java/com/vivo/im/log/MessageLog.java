/*
 * Routes message text to debug logging under one fixed tag.
 */
package com.vivo.im.log;

import com.vivo.im.util3.LogUtil;

/**
 * 消息日志
 */
public class MessageLog {
    public static void logMessage(String msg) {
        LogUtil.logDebug("[TagLog]MessageLog", msg);
    }
}
