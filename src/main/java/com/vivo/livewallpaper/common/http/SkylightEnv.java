/*
 * Reads the skylight_request_env system property once at class load, defaulting to 0, and exposes
 * flags true only for values 1 and 2.
 */
package com.vivo.livewallpaper.common.http;

import com.vivo.livewallpaper.behavior.settings.ReflectionUtils;

public class SkylightEnv {
    private static final String SKYLIGHT_REQUEST_ENV = "skylight_request_env";
    public static final boolean isEnvTypeOne;
    public static final boolean isEnvTypeTwo;

    static {
        int envType = ReflectionUtils.getIntSystemProperty(SKYLIGHT_REQUEST_ENV, 0);
        isEnvTypeOne = envType == 1;
        isEnvTypeTwo = envType == 2;
    }
}
