/*
 * Static relay that forwards the Unity-prepared event to the listener last set, which is held in a
 * static field; without a listener the event is only logged.
 */
package com.vivo.livewallpaper.behaviorskylight;

import com.vivo.livewallpaper.behavior.util.LogUtils;

/**
 * Unity加载完成回调
 */
public class UnityInitListenerImpl {
    public static final String TAG = "UnityInitListenerImpl";

    private static UnityPreparedListener mListener;
    /**
     * Unity加载完成回调
     */
    public static void onUnityPrepared() {
        LogUtils.debug(TAG, "onUnityPrepared");
        if (mListener != null) {
            mListener.onUnityPrepared();
        }
    }

    public static void setPreviewUnityInitListener(UnityPreparedListener listener) {
        mListener = listener;
    }
}
