// Stand-in for the vendor security SDK's initializer (com.vivo.security): checks that the
// platform's AES cipher is there, which is all VivoSecurityCipher here needs.
package com.vivo.security;

import android.content.Context;

import javax.crypto.Cipher;

public final class SecurityInit {
    private static volatile boolean initialized;

    private SecurityInit() {
    }

    public static boolean initialize(Context context) throws JVQException {
        if (context == null) {
            throw new JVQException("null context", null);
        }
        try {
            Cipher.getInstance("AES/CBC/PKCS5Padding");
            initialized = true;
            return true;
        } catch (Exception e) {
            throw new JVQException("no cipher", e);
        }
    }

    static boolean isInitialized() {
        return initialized;
    }
}
