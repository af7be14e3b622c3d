/*
 * Lazily created singleton that asks the connection service whether it is available and, if so,
 * starts an asynchronous request for the local device name, whose callback stores the result as
 * deviceId. When the service reports unavailable, it registers a state listener that only logs
 * changes. getDeviceId returns null until a fetch callback has stored a value, so callers must
 * cope with null after calling ensureAuthorized.
 */
package com.vivo.livewallpaper.discover;

import com.vivo.connect.ConnectStateListener;
import com.vivo.connect.ConnectionManager;
import com.vivo.connect.logging.Logger;
import com.vivo.connect.task.OnCompleteListener;
import com.vivo.connect.task.OnSuccessListener;
import com.vivo.connect.task.Task;
import com.vivo.livewallpaper.behaviorskylight.WallpaperApplication;
import com.vivo.livewallpaper.behavior.util.LogUtils;

public final class ConnectManager {
    private static final String TAG = "connection_" + "c";

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile ConnectManager instance;

    /**
     * Null until fetchDeviceId's callback stores a value; getDeviceId reads it.
     */
    private String deviceId;

    /**
     * Private so getInstance is the only way to obtain an instance.
     */
    private ConnectManager() {

    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from each building one.
     */
    public static ConnectManager getInstance() {
        if (instance == null) {
            synchronized (ConnectManager.class) {
                if (instance == null) {
                    instance = new ConnectManager();
                }
            }
        }
        return instance;
    }

    public void ensureAuthorized() {
        // isAvailable is asynchronous, so this method returns before either branch runs.
        ConnectionManager.getConnectionClient(WallpaperApplication.getAppContext()).isAvailable().addOnSuccessListener(new OnSuccessListener<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    // The log line below runs right after the fetch starts, before any device name
                    // has arrived.
                    fetchDeviceId();
                    LogUtils.info(TAG, "had Authorization");
                } else {
                    // Each call that finds the service unavailable registers another listener;
                    // that listener only logs and does not start a fetch.
                    ConnectionManager.getConnectionClient(WallpaperApplication.getAppContext()).registerStateListener(new ConnectStateListener() {
                        @Override
                        public void onStateChanged(boolean b) {
                            LogUtils.info(TAG, "openAuthorization:" + b);
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns at once; deviceId changes later, inside the callback.
     */
    public void fetchDeviceId(){
        ConnectionManager.getConnectionClient(WallpaperApplication.getAppContext()).getLocalDeviceName().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isCanceled()) {
                    Logger.info(TAG, "getDeviceId:" + task.getResult());
                    deviceId = task.getResult();
                } else {
                    Logger.errorWithoutThrowable(TAG, "get device id error:" + task.getException().getMessage());
                }
            }
        });
    }

    public String getDeviceId() {
        return deviceId;
    }
}
