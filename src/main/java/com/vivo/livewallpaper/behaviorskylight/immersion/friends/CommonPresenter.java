/*
 * Relays requests between a view and a PresenterCallback, and owns the background window shown
 * behind the pair window. Results reach the view through sendToView, which goes through the weak
 * reference from WeakReferenceHolder. forwardShow and forwardHide pass data maps on to the
 * callback. Calling setDismissListener before setCallback turns off the background window that
 * setCallback would otherwise open.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.friends;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.SkyLightBackgroundWindow;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.base.WindowResultListener;

import java.util.HashMap;

/**
 * @Desc common presenter
 */
public class CommonPresenter extends WeakReferenceHolder<WindowResultListener> {
    private static final String TAG = "CommonPresenter";
    private PresenterCallback callback;
    private SkyLightBackgroundWindow backgroundWindow;
    private DismissListener dismissListener;
    /**
     * Starts true and is only ever set to false, by setDismissListener; after that, setCallback no
     * longer opens the background window.
     */
    private boolean autoShow = true;

    public void sendToView(int type, HashMap<String,Object> bean) {
        // Null once the view is collected or the reference is cleared, so the result is silently
        // dropped.
        WindowResultListener listener = getReferent();
        if (listener != null) {
            listener.onResult(type, bean);
        }
    }

    /**
     * 绑定回调监听，autoShow 为 true 时展示背景窗口
     * @param callback 回调监听
     */
    public void setCallback(PresenterCallback callback) {
        this.callback = callback;
        if (callback != null && autoShow) {
            showBackgroundWindow();
        }
    }

    /**
     * 绑定消失回调监听，并关闭自动展示背景窗口
     * @param listener 消失回调监听
     */
    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
        this.autoShow = false;
    }

    /**
     * 发起展示回调
     * @param value 回调需要携带的数据实体
     */
    public void forwardShow(HashMap<String,Object> value) {
        if (callback != null) {
            callback.onShowRequested(value);
        }
    }

    /**
     * 分发消失回调
     * @param dismiss 是否消失，true 时同时解除消失回调监听
     */
    public void dismissBackground(boolean dismiss) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dismiss);
            // A false dismiss keeps the listener for later calls; a true one notifies and then
            // unbinds it, so further calls do nothing until a new listener is set.
            if (dismiss) {
                this.dismissListener = null;
            }
        }
    }

    /**
     * 发起隐藏回调监听
     * @param value 隐藏回调需要携带的数据实体
     */
    public void forwardHide(HashMap<String,Object> value) {
        if (callback != null) {
            callback.onHideRequested(value);
        }
    }

    /**
     * 展示同屏伙伴窗口背景
     */
    public void showBackgroundWindow() {
        LogUtils.debug(TAG, "[showBackgroundWindow]");
        // Any window already held is hidden first, so repeated calls leave only one background
        // window open.
        if (backgroundWindow != null) {
            backgroundWindow.hideWindow();
            backgroundWindow = null;
        }
        backgroundWindow = new SkyLightBackgroundWindow();
        backgroundWindow.showWindow();
    }

    /**
     * 消失同屏伙伴窗口背景
     */
    public void hideBackgroundWindow() {
        if (backgroundWindow != null) {
            LogUtils.debug(TAG, "[hideBackgroundWindow]");
            backgroundWindow.hideWindow();
            backgroundWindow = null;
        }
    }
}
