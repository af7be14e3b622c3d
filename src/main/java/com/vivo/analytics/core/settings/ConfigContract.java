/*
 * Implemented by settings that must be updated whenever the global Config changes.
 */
package com.vivo.analytics.core.settings;

import android.content.Context;

import com.vivo.analytics.config.Config;

/** An app's settings that follow the global config. */
public interface ConfigContract {
    void setConfig(Context context, Config config);
}
