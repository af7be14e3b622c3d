/*
 * A static factory for ParamsManager, whose constructor is package-private; making one reads the
 * device identifiers straight away.
 */
package com.vivo.analytics.core.params;

import android.content.Context;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.ConfigStore;
import com.vivo.analytics.core.device.ConfigCallback;

public final class ParamsFactory {
    private ParamsFactory() {
    }

    public static ParamsManager create(Context context, Config globalConfig, ConfigCallback callback,
                                       ConfigStore store, int protocol) {
        return new ParamsManager(context, globalConfig, callback, store, protocol);
    }
}
