/*
 * Keeps a stack of window callbacks and closes them all when the system or the app signals that
 * the user is leaving: a system-dialog close with a reason, screen on or off, a gesture-start
 * action, or a local broadcast that a foreground activity resumed. One shared instance registers
 * both receivers on construction, and again when the first callback is pushed; removing the last
 * callback unregisters them. After the exits run, screen changes also go to the most recently
 * added callback.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.window;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vivo.livewallpaper.behavior.util.AndroidUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.WallpaperApplication;

import java.util.Stack;

/**
 * 部件通用广播控制类
 */
public class WindowController {

    private IntentFilter exitFilter = new IntentFilter();
    private IntentFilter localFilter = new IntentFilter();

    /**
     * Callbacks waiting for onExit, popped newest first.
     */
    private Stack<WindowCallback> callbackStack;

    private static class SingletonHolder {
        private static final WindowController instance = new WindowController();
    }

    public final static WindowController getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Holds the last callback passed to addCallback; notifyExit does not clear it, only
     * unregisterReceivers does, so screen changes keep reaching it after the stack is emptied.
     */
    protected WindowCallback windowCallback;
    private boolean registered = false;

    public WindowController() {
        callbackStack = new Stack<>();
        registerReceivers();
    }

    private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                final String reason = intent.getStringExtra("reason");
                LogUtils.debug("WindowReceiver", "mExitListenerReceiver onReceive reason:" + reason + ", action:" + intent.getAction());
                // A dialog-close broadcast without a reason extra is ignored; with any reason it
                // counts as an exit, like the other actions.
                if (reason == null && "android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(intent.getAction())) {
                    return;
                }
                notifyExit();
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    dispatchScreenChange(false);
                } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    dispatchScreenChange(true);
                }
            } catch (Exception e) {
                LogUtils.errorWithThrowable("WindowReceiver", "mExitListenerReceiver", e);
            }
        }
    };


    private final BroadcastReceiver localExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if ("vivo.behaviorskylight.broadcast.action.foreground.activity.change".equals(intent.getAction())) {
                    // Only a resume triggers the exits; a pause, or a missing extra that defaults
                    // to false, is ignored.
                    boolean isResume = intent.getBooleanExtra("isResume", false);
                    LogUtils.debug("WindowReceiver", "mLocalExitListenerReceiver onReceive, foreground activity change, isResume:" + isResume);
                    if (isResume) {
                        notifyExit();
                    }
                }
            } catch (Exception e) {
                LogUtils.errorWithThrowable("WindowReceiver", "mLocalExitListenerReceiver", e);
            }
        }
    };


    private void dispatchScreenChange(boolean isScreenOn) {
        LogUtils.debug("WindowReceiver", "[onScreenChangeCallback] mWindowReceiverCallback=" + windowCallback);
        if (windowCallback != null) {
            windowCallback.onScreenChanged(isScreenOn);
        }
    }

    private void notifyExit() {
        try {
            // Popping empties the stack, so a later exit broadcast does not call the same
            // callbacks again; an exception thrown by one onExit ends the loop and leaves the
            // older callbacks on the stack.
            while (!callbackStack.isEmpty()) {
                WindowCallback windowCallback = callbackStack.pop();
                if (windowCallback != null) {
                    windowCallback.onExit();
                }
            }
        } catch (Exception e) {
            LogUtils.error("WindowReceiver", "[onExitCallback] error:" + e.toString());
        }

    }


    public void addCallback(WindowCallback callback) {
        if (callback != null) {
            callbackStack.push(callback);
            // Registration is attempted only when the stack goes from empty to one entry; the
            // registered flag stops a second registration.
            if (callbackStack.size() == 1) {
                registerReceivers();
            }
            windowCallback = callback;
        }
    }

    public void registerReceivers() {
        // The registered flag means the constructor call and the later call from addCallback
        // register only once between unregistrations.
        if (!registered) {
            registered = true;
            LogUtils.debug("WindowReceiver", "registerReceiver");
            exitFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            exitFilter.addAction(Intent.ACTION_SCREEN_OFF);
            exitFilter.addAction(Intent.ACTION_SCREEN_ON);
            exitFilter.addAction("com.vivo.upslide.intent.action.GESTURE_START");
            AndroidUtils.registerReceiver(WallpaperApplication.getAppContext(), exitReceiver, exitFilter);

            localFilter.addAction("vivo.behaviorskylight.broadcast.action.foreground.activity.change");
            LocalBroadcastManager.getInstance(WallpaperApplication.getAppContext()).registerReceiver(localExitReceiver, localFilter);
        }

    }

    public void removeCallback(WindowCallback callback) {
        // Stack.remove drops only the first matching entry, so a callback pushed twice needs two
        // removals before the receivers are unregistered.
        if (callback != null && callbackStack.contains(callback)) {
            if (callbackStack.remove(callback)) {
                if (callbackStack.size() == 0) {
                    LogUtils.debug("WindowReceiver", "[removeCallback] mReceiverCallbacks=" + callbackStack);
                    unregisterReceivers();
                }
            }
        }
    }

    public void unregisterReceivers() {
        LogUtils.debug("WindowReceiver", "unregisterReceiver");
        if (registered) {
            registered = false;
            WallpaperApplication.getAppContext().unregisterReceiver(exitReceiver);
            LocalBroadcastManager.getInstance(WallpaperApplication.getAppContext()).unregisterReceiver(localExitReceiver);
        }
        // This is cleared even when nothing was registered, so screen changes stop being
        // forwarded.
        windowCallback = null;
    }


    public interface WindowCallback {

        public void onExit();

        public void onScreenChanged(boolean isScreenOn);
    }
}
