/*
 * Process-wide wrapper around the push client: getInstance builds it once from the application
 * context, turnOnPush starts the client and logs its callback result, and getClientId caches the
 * client's id in a static field.
 */
package com.vivo.livewallpaper.push.manager;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.livewallpaper.im.manager.ImManager;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.push.a_2;
import com.vivo.push.e_2;

public final class PushManager {

    private static volatile PushManager instance;
    private final Context context;
    private final e_2 pushClient;
    private static String clientId;

    private PushManager(Context context) {
        this.context = context;
        pushClient = e_2.a(context);
    }

    /**
     * Double-checked locking on the volatile field; returns null while no instance exists and the
     * context or its application context is null.
     */
    public static PushManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ImManager.class) {
                if (instance == null && context != null && context.getApplicationContext() != null) {
                    instance = new PushManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void turnOnPush() {
        LogUtils.debug("PushSdkManager", "turn On Push");
        // Both Exception and Error are caught and only logged, so a failure here never reaches the
        // caller.
        try {
            pushClient.a();
            pushClient.a(new a_2() {
                @Override
                public void a(int i) {
                    LogUtils.debug("PushSdkManager", "turn On Push result:" + i);
                }
            });
        } catch (Exception e) {
            LogUtils.error("PushSdkManager", "turn On Push exception :" + e.getMessage());
        } catch (Error e) {
            LogUtils.error("PushSdkManager", "turn On Push error :" + e.getMessage());
        }
    }

    public String getClientId() {
        // A null or empty cached value counts as absent, so the client is asked again on each call
        // until it yields a non-empty id.
        if (!TextUtils.isEmpty(clientId)) {
            LogUtils.debug("PushSdkManager", "Get PushClientId :" + clientId);
            return clientId;
        }

        clientId = pushClient.c();

        LogUtils.debug("PushSdkManager", "Get PushClientId from SDK:" + clientId);
        return clientId;
    }
}
