/*
 * Turns any text into the 32 lowercase hex characters of its UTF-8 MD5 digest; String.valueOf
 * makes a null text hash as the string "null".
 */
package com.vivo.im.util3;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stable hex digest used for account keys.
 */
public final class Hasher {

    private Hasher() {
    }

    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte gives two digits, high nibble first, and masking with 0xf drops the
                // sign, so the byte 0xA3 (-93) becomes "a3".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }
}
