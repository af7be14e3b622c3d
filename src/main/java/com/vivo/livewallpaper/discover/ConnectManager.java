package com.vivo.livewallpaper.discover;

import com.vivo.connect.a_2;
import com.vivo.connect.b_2;
import com.vivo.livewallpaper.behaviorskylight.WallpaperApplication;
import com.vivo.livewallpaper.behavior.util.LogUtils;

/**
 * One per process. It caches this device's id, which arrives through an asynchronous callback.
 */
public final class ConnectManager {
    private static final String TAG = "connection_" + "c";

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ConnectManager instance;

    private String deviceId;

    private ConnectManager() {

    }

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

    /**
     * Asynchronous. When the first check reports true, the device id is fetched. Otherwise a
     * second request is made whose boolean result is only logged, and deviceId is not fetched on
     * that path.
     */
    public void ensureAuthorized() {
        b_2.a(WallpaperApplication.getAppContext()).b().a(new com.vivo.connect.d.b<Boolean>() {
            @Override
            public void a(Boolean aBoolean) {
                if (aBoolean) {
                    fetchDeviceId();
                    LogUtils.info(TAG, "had Authorization");
                } else {
                    b_2.a(WallpaperApplication.getAppContext()).a(new a_2() {
                        @Override
                        public void a(boolean b) {
                            LogUtils.info(TAG, "openAuthorization:" + b);
                        }
                    });
                }
            }
        });
    }

    /**
     * The id arrives later in the callback. On failure deviceId keeps its previous value.
     */
    public void fetchDeviceId(){
        b_2.a(WallpaperApplication.getAppContext()).a().a(new com.vivo.connect.d.a<String>() {
            @Override
            public void onComplete(com.vivo.connect.d.c<String> task) {
                if (task.c()) {
                    com.vivo.connect.b.a.b(TAG, "getDeviceId:" + task.a());
                    deviceId = task.a();
                } else {
                    com.vivo.connect.b.a.c(TAG, "get device id error:" + task.d().getMessage());
                }
            }
        });
    }

    /**
     * Null until a fetch has succeeded.
     */
    public String getDeviceId() {
        return deviceId;
    }
}
