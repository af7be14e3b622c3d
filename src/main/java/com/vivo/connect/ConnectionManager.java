/*
 * Keeps one ConnectClientImpl for the process, created lazily under the class lock with the
 * application context; when asked for a different context it releases the old client and builds a
 * new one. Loading the class first sets the logger prefix and level.
 */
package com.vivo.connect;

import android.content.Context;

import com.vivo.connect.check.Preconditions;
import com.vivo.connect.logging.Logger;
import com.vivo.connect.sdk.client.ConnectClientImpl;

public final class ConnectionManager {
    private static final String TAG = "ConnectBase";
    public static ConnectClientImpl sConnectionClient;

    public static synchronized ConnectionClient getConnectionClient(Context context) {
        Preconditions.checkNotNull(context, "Context must not be null");
        Logger.info(TAG, "getConnectionClient:" + context);
        // Falls back to the passed context when getApplicationContext returns null, so an activity
        // and a service of one app share the client.
        context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (sConnectionClient == null) {
            sConnectionClient = new ConnectClientImpl(context);
        }
        // Recreate the client when it is bound to a different context
        if (!(sConnectionClient.getContext() == null || sConnectionClient.getContext().equals(context))) {
            sConnectionClient.release();
            sConnectionClient = new ConnectClientImpl(context);
        }
        return sConnectionClient;
    }

    static {
        Logger.setTagPrefix("ConnSDK_");
        Logger.setLogLevel(4);
        Logger.info(TAG, "SDK BUILD_TIME: 2022-03-21 23:17\nversionCode:1030\nversionName:1.0.2.10");
    }
}
