/*
 * Receives callbacks from the IM SDK once ImSdkImpl registers it. sendMessage and sendOnce forward
 * the message to ImMessageSender and return its code, while the other message callbacks return 0
 * without handling anything. Connection events are logged, and an account failure also schedules a
 * drop in ImManager for the reported name.
 */
package com.vivo.livewallpaper.im;

import com.vivo.im.api.DetailedStatusInfo;
import com.vivo.im.callback.ReconnectListener;
import com.vivo.livewallpaper.behavior.WallpaperApplication;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.im.manager.ImManager;

/**
 * 服务连接 Listener
 */
public class ImSdkListener implements ReconnectListener {

    @Override
    public int sendMessage(DetailedStatusInfo iimMessage) {
        LogUtils.debug("IIMSdkListener", "onNotifyMsgArrived iimMessage=" + iimMessage);
        return ImMessageSender.sendMessage(iimMessage);
    }

    /**
     * Returning 0 acknowledges the callback; the message itself is not processed.
     */
    @Override
    public int sendSync(DetailedStatusInfo detailedStatusInfo) {
        return 0;
    }

    @Override
    public int sendAsync(DetailedStatusInfo detailedStatusInfo) {
        return 0;
    }

    /**
     * Text messages (type 1, what the app sends) go to the same handler as sendMessage.
     */
    @Override
    public int sendOnce(DetailedStatusInfo detailedStatusInfo) {
        return sendMessage(detailedStatusInfo);
    }

    @Override
    public int sendDelayed(DetailedStatusInfo detailedStatusInfo) {
        return 0;
    }

    @Override
    public int sendLater(DetailedStatusInfo detailedStatusInfo) {
        return 0;
    }

    @Override
    public void onReLoginSuccess() {
        LogUtils.info("IIMSdkListener", "onReConnected");
    }

    @Override
    public void onError(int what, String packageName) {
        LogUtils.info("IIMSdkListener", "onKicked userName= " + packageName + ";reason=" + what);
    }

    @Override
    public void onAccountFailed(String packageName) {
        LogUtils.info("IIMSdkListener", "onDropLine userName=" + packageName);
        // Uses the context stored by WallpaperApplication, which is null until its
        // attachBaseContext has run.
        ImManager.getInstance(WallpaperApplication.getAppContext()).scheduleDrop(packageName);
    }
}
