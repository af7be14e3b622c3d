/*
 * Applies a wallpaper through a bound remote theme service and reports each outcome to one
 * listener. setWallpaper stores the request, then either binds the service, whose connection
 * callback schedules the work, or schedules it at once on the background handler named
 * handle_type. The work builds a JSON request and passes it to setThemePath. Success is reported
 * only when a wallpaper-changed broadcast arrives while a request is running; a missing service,
 * empty JSON or failing call is posted at once. Every outcome goes as message 2003 to the
 * main-thread handler, which clears isApplying and calls the listener, so one request runs at a
 * time.
 */
package com.vivo.livewallpaper.behavior.settings;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evmerel.theme.openinterface.ThemeInterface;
import com.vivo.livewallpaper.behavior.util.AndroidUtils;
import com.vivo.livewallpaper.behavior.util.BehaviorUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.util.HandlerThreadManager;

public class WallpaperApplier {
    
    // 内部成员变量
    private Context context;
    private ThemeInterface themeService = null;
    private boolean serviceConnected = false;
    /**
     * Ignores broadcasts while nothing is applying, so wallpaper changes made elsewhere produce no
     * result.
     */
    private BroadcastReceiver wallpaperChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            LogUtils.debug("BehaviorWallpaperApply", "[onReceive]: HIT");
            if (intent == null) {
                LogUtils.warn("BehaviorWallpaperApply", "[onReceive]: intent is null!");
            } else if (!isApplying) {
                LogUtils.warn("BehaviorWallpaperApply", "[onReceive]: other request message, ignore!");
            } else {
                try {
                    String action = intent.getAction();
                    if ("android.intent.action.WALLPAPER_CHANGED".equals(action) || "com.vivo.action.livewallpaper.changed".equals(action)) {
                        LogUtils.debug("BehaviorWallpaperApply", "[onReceive]: livewallpaper is changed OK: " + action);
                        postResult(0);
                    }
                } catch (Exception e) {
                    LogUtils.errorWithThrowable("BehaviorWallpaperApply", "[onReceive]: intent.getAction() e: ", e);
                }
            }
        }
    };
    private ServiceConnection themeServiceConnection = new ServiceConnection() {
        @Override // android.content.ServiceConnection
        public void onServiceConnected(ComponentName className, IBinder binder) {
            LogUtils.debug("BehaviorWallpaperApply", "[onServiceConnected]service connected");
            serviceBinder = binder;
            themeService = ThemeInterface.ThemeInterfaceStub.asInterface(binder);
            // Set before scheduling, so later setWallpaper calls skip binding and schedule
            // directly.
            serviceConnected = true;
            scheduleSetWallpaper();
        }

        @Override // android.content.ServiceConnection
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.debug("BehaviorWallpaperApply", "[onServiceDisconnected]service disconnected");
            // With the flag false, the next setWallpaper binds again.
            serviceConnected = false;
            themeService = null;
        }
    };
    private IBinder serviceBinder;
    /**
     * Id reported to the listener. After a success it may be replaced by the provider's selected
     * id.
     */
    private int applyId = 0;
    /**
     * True from an accepted setWallpaper call until handleSetWallpaperResult runs. It gates both
     * new requests and the receiver.
     */
    private boolean isApplying = false;
    /**
     * Bound to the main looper, so results and listener calls land on the main thread whichever
     * thread posted them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2003:
                    handleSetWallpaperResult(msg.arg1);
                    return;
                default:
                    return;
            }
        }
    };
    private int setCount = 0;
    private int wallpaperId = -1;
    private boolean resetFlag = false;
    private int mode = 2;
    private ResultListener resultListener;

    public interface ResultListener {
        void onSetWallpaperResult(boolean success, int applyId);
    }

    public WallpaperApplier(Context context) {
        this.context = context;
    }

    public void init() {
        LogUtils.debug("BehaviorWallpaperApply", "[init]");
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.WALLPAPER_CHANGED");
        // Both the platform action and a custom live wallpaper action count as a finished apply.
        filter.addAction("com.vivo.action.livewallpaper.changed");
        filter.setPriority(1000);
        AndroidUtils.registerReceiver(this.context, this.wallpaperChangeReceiver, filter);
    }

    public void setWallpaper(int applyId, int wallpaperId, int mode, boolean resetFlag) {
        //自增，打印清晰
        LogUtils.info("BehaviorWallpaperApply", "SET WALLPAPER START >>>>>" + ++setCount);
        // A second request while one is running is reported as failed with its own id; the
        // running request is left untouched.
        if (isApplying) {
            LogUtils.debug("BehaviorWallpaperApply", "[setWallpaper]: is running!");
            // Copied to a final local for the later runnable. The rejected request's id is
            // reported, not the running one's.
            final int busyApplyId = applyId;
            this.mainHandler.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    if (resultListener != null) {
                        resultListener.onSetWallpaperResult(false, busyApplyId);
                    }
                }
            });
            return;
        }
        isApplying = true;
        this.applyId = applyId;
        this.wallpaperId = wallpaperId;
        this.mode = mode;
        this.resetFlag = resetFlag;
        if (!this.serviceConnected) {
            LogUtils.debug("BehaviorWallpaperApply", "[setWallpaperWork]: connect!");
            // Returns without scheduling. onServiceConnected schedules the work once binding
            // completes.
            attemptToBindService();
            return;
        }
        scheduleSetWallpaper();
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    public void destroy() {
        LogUtils.debug("BehaviorWallpaperApply", "[destroy] START");
        // init must have run before destroy, because unregistering a receiver that was never
        // registered throws.
        this.context.unregisterReceiver(this.wallpaperChangeReceiver);
        // Dropping pending messages means a result still in flight is never delivered after
        // destroy.
        this.mainHandler.removeCallbacksAndMessages(null);
        unbindThemeService();
        HandlerThreadManager.getInstance().removeHandlerSafely("handle_type");
        LogUtils.debug("BehaviorWallpaperApply", "[destroy] END");
    }

    /**
     * Error codes: 0 success, -2 no service, -3 empty JSON or a failing remote call.
     */
    private void postResult(int errCode) {
        Message msg = Message.obtain();
        msg.what = 2003;
        msg.arg1 = errCode;
        // Sent rather than handled inline, so the state change and the listener call always run on
        // the main thread.
        this.mainHandler.sendMessage(msg);
    }

    private void handleSetWallpaperResult(int errCode) {
        LogUtils.info("BehaviorWallpaperApply", "SET WALLPAPER END >>>>>" + this.setCount);
        LogUtils.debug("BehaviorWallpaperApply", "[doSetWallpaperResult]: error code: " + errCode);
        this.isApplying = false;
        if (this.resultListener != null) {
            if (errCode == 0) {
                // If this check fails, success is still reported with the stored id; only the log
                // differs.
                if (!BehaviorUtils.isBehaviorWallpaperActive(this.context.getApplicationContext())) {
                    LogUtils.error("BehaviorWallpaperApply", "[doSetWallpaperResult] error2: behavior wallpaper is not set");
                } else {
                    // Example: applyId 5 is requested but the provider reports 6, so the listener
                    // receives 6.
                    int selectApplyId = BehaviorSettingsClient.getInstance().getSelectedWallpaper();
                    if (this.applyId != selectApplyId) {
                        LogUtils.error("BehaviorWallpaperApply", "[doSetWallpaperResult] error1: apply id is different: id=" + selectApplyId + ", applyId=" + this.applyId);
                        this.applyId = selectApplyId;
                    }
                }
                this.resultListener.onSetWallpaperResult(true, this.applyId);
                return;
            }
            this.resultListener.onSetWallpaperResult(false, this.applyId);
        }
    }

    private void scheduleSetWallpaper() {
        // Runs the remote call on the handler registered as handle_type, off the main thread.
        HandlerThreadManager.getInstance().postToHandler(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                WallpaperApplier.this.setWallpaperWork();
            }
        }, "handle_type");
    }

    public void setWallpaperWork() {
        LogUtils.debug("BehaviorWallpaperApply", "[setWallpaperWork]: apply id is" + this.applyId);
        // A null proxy, as after a disconnect, reports -2.
        if (this.themeService == null) {
            LogUtils.warn("BehaviorWallpaperApply", "[setWallpaperWork]: null pointer");
            postResult(-2);
            return;
        }
        doSetWallpaper();
    }

    private void doSetWallpaper() {
        LogUtils.debug("BehaviorWallpaperApply", "[setWallpaper] ThemeService START");
        // The request fields come from the last accepted setWallpaper call.
        String json = BehaviorUtils.buildSetWallpaperJson(this.context.getApplicationContext(), this.wallpaperId, this.mode, this.applyId, this.resetFlag, 350);
        LogUtils.debug("BehaviorWallpaperApply", "[doSetWallpaper] " + json);
        if (TextUtils.isEmpty(json)) {
            postResult(-3);
            return;
        } else {
            try {
                // A successful call posts nothing here. The result comes from the change broadcast
                // caught by the receiver.
                this.themeService.setThemePath(json);
            } catch (Exception e) {
                postResult(-3);
            }
        }
        LogUtils.debug("BehaviorWallpaperApply", "[setWallpaper] ThemeService END");
    }

    private void attemptToBindService() {
        LogUtils.debug("BehaviorWallpaperApply", "[attemptToBindService]");
        Intent intent = new Intent();
        intent.setAction("com.evmerel.theme.aidl");
        // Uses the full theme package if it is installed and falls back to the lite package
        // otherwise.
        boolean isThemeExInstall = BehaviorUtils.isPackageInstalled(this.context, "com.evmerel.theme");
        LogUtils.debug("BehaviorWallpaperApply", "[attemptToBindService] isThemeExInstall -> " + isThemeExInstall);
        if (isThemeExInstall) {
            intent.setPackage("com.evmerel.theme");
        } else {
            intent.setPackage("com.evmerel.lite.theme");
        }
        // If bindService returns false, the request fails at once with -2. Otherwise the
        // connection callback continues.
        if (!this.context.bindService(intent, this.themeServiceConnection, 1)) {
            postResult(-2);
        }
    }

    private void unbindThemeService() {
        LogUtils.debug("BehaviorWallpaperApply", "[unBindService]");
        // Unbinds only while connected, so destroy after a disconnect or a failed bind skips the
        // call.
        if (this.serviceConnected) {
            this.context.unbindService(this.themeServiceConnection);
        }
    }
}
