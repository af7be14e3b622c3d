/*
 * Turns a string into a token for file names. It takes the MD5 of the string's default-charset
 * bytes and reads it as a signed number. The sign is dropped and the number is written in base 36,
 * using digits and lowercase letters.
 */
package com.vivo.tipssdk.c;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5FileNameGenerator {
    private static final String TAG = "Md5FileNameGenerator";

    private byte[] digest(byte[] bArr) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(bArr);
            return instance.digest();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.error(TAG, "Md5FileNameGenerator getMD5:" + e.toString());
            return null;
        }
    }

    public String generate(String str) {
        // Leading zero digits disappear in the numeric form, so token length varies from input to
        // input.
        return new BigInteger(digest(str.getBytes())).abs().toString(36);
    }
}
