/*
 * One-method callback that receives a map of pierce params, with string keys and string values.
 */
package com.vivo.analytics.listener;

import java.util.Map;

public interface PierceParamsCallback {
    void onPierceParams(Map<String, String> params);
}
