/*
 * Chooses each report and config address. A non-empty address passed in wins; otherwise a fixed
 * path is appended to the host read from a system property. With neither, the answer is an empty
 * string and the caller has no URL.
 */
package com.vivo.analytics.core.settings;

import android.content.Context;
import android.text.TextUtils;

/**
 * Default server addresses, for apps whose config names none. The host is the system property
 * "vivo.analytics.host" (scheme and authority, e.g. http://127.0.0.1:8080); with none set there is
 * no default and the app's own config must name its URLs.
 */
public final class UrlProvider {
    public static final String HOST_PROPERTY = "vivo.analytics.host";

    public UrlProvider(Context context) {
    }

    private static String url(String path, String defaultUrl) {
        // For example, getTraceDelayUrl with an empty argument and the property set to H gives H
        // followed by /report/trace/delay. With the property unset it gives an empty string.
        if (!TextUtils.isEmpty(defaultUrl)) {
            return defaultUrl;
        }
        String host = System.getProperty(HOST_PROPERTY, "");
        return TextUtils.isEmpty(host) ? "" : host + path;
    }

    public String getSingleImdUrl(String defaultUrl) {
        return url("/report/single/imd", defaultUrl);
    }

    public String getSingleDelayUrl(String defaultUrl) {
        return url("/report/single/delay", defaultUrl);
    }

    public String getTraceImdUrl(String defaultUrl) {
        return url("/report/trace/imd", defaultUrl);
    }

    public String getTraceDelayUrl(String defaultUrl) {
        return url("/report/trace/delay", defaultUrl);
    }

    public String getCloudUrl(String defaultUrl) {
        // An empty path makes the host alone the cloud URL.
        return url("", defaultUrl);
    }

    public String getCloudPath(String defaultPath) {
        // Never reads the host property; only a non-empty argument replaces "/config".
        return !TextUtils.isEmpty(defaultPath) ? defaultPath : "/config";
    }
}
