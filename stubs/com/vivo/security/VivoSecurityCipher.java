// Stand-in for the vendor security SDK's cipher (com.vivo.security): AES-128-CBC with a random
// IV put before the cipher text, keyed from the app's package name; Base64 text in and out.
package com.vivo.security;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class VivoSecurityCipher {
    private static final String VERSION = "1.0.0-local";
    private final SecretKeySpec key;

    public VivoSecurityCipher(Context context) throws JVQException {
        if (!SecurityInit.isInitialized()) {
            throw new JVQException("SecurityInit.initialize() not called", null);
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(context.getPackageName().getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (Exception e) {
            throw new JVQException("key", e);
        }
    }

    public static String getVersion() {
        return VERSION;
    }

    public String encrypt(String plain) throws JVQException {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new JVQException("encrypt", e);
        }
    }

    public String decrypt(String text) throws JVQException {
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new JVQException("decrypt", e);
        }
    }
}
