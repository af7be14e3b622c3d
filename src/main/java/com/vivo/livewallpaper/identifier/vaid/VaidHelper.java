/*
 * Returns the VAID from IdentifierManager and caches it in a static field shared by every
 * instance. A null or empty result is fetched again on the next call, and null is returned as an
 * empty string.
 */
package com.vivo.livewallpaper.identifier.vaid;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.identifier.IdentifierManager;

/**
 * 获取并缓存 VAID
 */
public class VaidHelper {
    private static String cachedVaid = "";

    public String getVaid(Context context) {
        if (TextUtils.isEmpty(cachedVaid)) {
            cachedVaid = IdentifierManager.getVAID(context);
        }

        return cachedVaid != null ? cachedVaid : "";
    }
}
