/*
 * Wraps an optional security cipher that is created once, in the constructor. If security is not
 * ready or creating the cipher throws, cipher stays null, isEnabled reports false and encrypt
 * returns null. A failing encrypt call also returns null, so every caller must handle a null
 * result.
 */
package com.vivo.analytics.core.http;

import android.content.Context;

import com.vivo.analytics.core.log.Logger;
import com.vivo.security.VivoSecurityCipher;

/**
 * Encrypts request bodies with the security SDK when it initialized; otherwise bodies go plain.
 */
public final class Encryptor {
    private static final String TAG = "Encryptor";
    private VivoSecurityCipher cipher;

    public Encryptor(Context context, boolean securityReady) {
        if (securityReady) {
            try {
                cipher = new VivoSecurityCipher(context);
            } catch (Exception e) {
                // The failure is only logged; the instance stays usable with encryption off.
                Logger.error(TAG, "cipher init failed", e);
            }
        }
    }

    public boolean isEnabled() {
        return cipher != null;
    }

    /** The encrypted body, or null when encryption is off or failed. */
    public String encrypt(String body) {
        if (cipher == null) {
            return null;
        }
        try {
            return cipher.encrypt(body);
        } catch (Exception e) {
            Logger.error(TAG, "encrypt failed", e);
            return null;
        }
    }
}
