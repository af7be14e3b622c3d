/*
 * Static handlers for taps and long presses reported from the Unity scene. A tap is forwarded to
 * the client messenger, then gated by the lock-screen interaction setting or an unlocked keyguard.
 * While accompanying, it plays a random local action locally and sends it to the companion, then
 * records analytics; otherwise it may broadcast a request to start matching. A long press
 * broadcasts an intent only when the lock-screen interaction setting is on.
 */
package com.vivo.livewallpaper.behaviorskylight;

import android.app.KeyguardManager;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vivo.livewallpaper.behavior.analytics.DataAnalyticsManager;
import com.vivo.livewallpaper.behavior.bridge.BehaviorDataStore;
import com.vivo.livewallpaper.behavior.unity.UnityPlayerExtension;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.beans.AccompanyBean;
import com.vivo.livewallpaper.behaviorskylight.beans.StylesBean;
import com.vivo.livewallpaper.behaviorskylight.editor.Messenger.ClientMessenger;
import com.vivo.livewallpaper.behaviorskylight.editor.data.manager.EditorLocalStyleAdapter;
import com.vivo.livewallpaper.behaviorskylight.util.SettingsUtils;
import com.vivo.livewallpaper.discover.NearFieldConnectionManager;

public class UnityTouchListenerImpl {
    public static final String TAG = "UnityTouchListenerImpl";
    public static void onClick() {
        LogUtils.debug(TAG, "onClick");
        // The click event is sent before the keyguard check, so it goes out even when the tap is
        // then ignored.
        ClientMessenger.getInstance().sendClickEvent(1);
        // Proceeds if interaction on the lock screen is allowed or the keyguard is not locked;
        // only a locked keyguard with the setting off returns early.
        if (SettingsUtils.getKeyGuardInteract(WallpaperApplication.getAppContext())
                || !WallpaperApplication.getAppContext().getSystemService(KeyguardManager.class)
                .isKeyguardLocked()) {

        } else {
            LogUtils.debug(TAG, "not support lock page click");
            return;
        }
        AccompanyBean accompanyBean = BehaviorDataStore.getInstance().getAccompanyBean();
        LogUtils.debug(TAG, accompanyBean.toString());
        if (accompanyBean.isAccompany()) {
            try {
                // Picks a random local style with the arguments 100 and true. Its style id drives
                // the local animation, the send to the companion and the analytics.
                StylesBean.StyleLocalBean localBean = EditorLocalStyleAdapter.getInstance().randomStyle(100,true);
                if (localBean != null) {
                    LiveWallpaperUnityAPI liveWallpaperUnityAPI = UnityPlayerExtension.getLiveWallpaperUnityAPI();
                    // When no Unity API is available, the local animation is skipped, but the send
                    // and reporting still happen.
                    if (liveWallpaperUnityAPI != null) {
                        liveWallpaperUnityAPI.playDoubleAction(localBean.getStyleId());
                    }

                    ActionSender.getInstance().sendActionTo(localBean.getStyleId(), accompanyBean);
                    DataAnalyticsManager.reportActionPageFrom(1);
                    DataAnalyticsManager.reportModeRecord(2, 1, localBean.getStyleId());
                } else {
                    LogUtils.error(TAG, "onClick localBean is null");
                }
            } catch (Exception e) {
                LogUtils.errorWithThrowable(TAG, "company play action ", e);
            }
        } else {
            // Matching is requested only when there is no near-field connection and the
            // click-to-find setting is on.
            if (!NearFieldConnectionManager.getInstance().isConnected2() && BehaviorDataStore.getInstance().isClickCanFindMe()) {
                Intent intent = new Intent("vivo.behaviorskylight.broadcast.action.click_matching");
                LocalBroadcastManager.getInstance(WallpaperApplication.getAppContext()).sendBroadcast(intent);
            } else {
                LogUtils.debug(TAG, "connected or switch off : can find me:" + BehaviorDataStore.getInstance().isClickCanFindMe());
            }
        }
    }
    public static void onLongClick() {
        LogUtils.debug(TAG, "onLongClick");
        // Unlike onClick, this does not check whether the keyguard is locked; only the setting
        // decides.
        if (SettingsUtils.getKeyGuardInteract(WallpaperApplication.getAppContext())) {
            LogUtils.debug(TAG, "start editorActivity");
            Intent intent = new Intent("vivo.behaviorskylight.broadcast.unity.long.click");
            LocalBroadcastManager.getInstance(WallpaperApplication.getAppContext()).sendBroadcast(intent);
        }
    }
}
