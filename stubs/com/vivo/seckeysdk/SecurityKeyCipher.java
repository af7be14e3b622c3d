/*
 * Small working replacement for the vendor security-key SDK (com.vivo.seckeysdk), which no
 * registry serves. Both keys come from the app key given to getInstance: AES-128 key = first 16
 * bytes of SHA-256("aes:" + appKey), HMAC-SHA256 key = SHA-256("sign:" + appKey).
 * - signToString: HMAC-SHA256 of the data, lower-case hex.
 * - aesEncryptToString / aesDecryptString: AES/CBC/PKCS5Padding, a random 16-byte IV put before the
 *   cipher text, the whole URL-safe Base64 without wrapping.
 * - toSecurityMapV2: the params as one form-encoded query (keys sorted), AES-encrypted into the
 *   single param PARAM_NAME.
 * - decryptResponse: the response body as written by aesEncryptToString, back to UTF-8 text.
 * A server stand-in talks to the app by calling the same methods with the same app key.
 */
package com.vivo.seckeysdk;

import android.content.Context;
import android.util.Base64;

import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SecurityKeyCipher {
    public static final String PARAM_NAME = "jvq_param";
    public static final int ERROR_BAD_INPUT = 101;
    public static final int ERROR_CRYPTO = 102;
    private static final int IV_LENGTH = 16;
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

    private final SecretKeySpec aesKey;
    private final SecretKeySpec signKey;
    private final SecureRandom random = new SecureRandom();

    private SecurityKeyCipher(String appKey) throws Exception {
        aesKey = new SecretKeySpec(Arrays.copyOf(sha256("aes:" + appKey), 16), "AES");
        signKey = new SecretKeySpec(sha256("sign:" + appKey), "HmacSHA256");
    }

    /** Null when the app key is empty or the platform lacks the algorithms. */
    public static SecurityKeyCipher getInstance(Context context, String appKey) {
        if (appKey == null || appKey.isEmpty()) {
            return null;
        }
        try {
            return new SecurityKeyCipher(appKey);
        } catch (Exception e) {
            return null;
        }
    }

    public String signToString(byte[] data) throws SecurityKeyException {
        if (data == null) {
            throw new SecurityKeyException("no data to sign", ERROR_BAD_INPUT, null);
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signKey);
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new SecurityKeyException("sign failed", ERROR_CRYPTO, e);
        }
    }

    public String aesEncryptToString(byte[] data) throws SecurityKeyException {
        if (data == null) {
            throw new SecurityKeyException("no data to encrypt", ERROR_BAD_INPUT, null);
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data);
            byte[] out = new byte[IV_LENGTH + body.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return Base64.encodeToString(out, BASE64_FLAGS);
        } catch (Exception e) {
            throw new SecurityKeyException("encrypt failed", ERROR_CRYPTO, e);
        }
    }

    public byte[] aesDecryptString(String text) throws SecurityKeyException {
        if (text == null) {
            throw new SecurityKeyException("no data to decrypt", ERROR_BAD_INPUT, null);
        }
        byte[] in;
        try {
            in = Base64.decode(text, BASE64_FLAGS);
        } catch (IllegalArgumentException e) {
            throw new SecurityKeyException("not Base64", ERROR_BAD_INPUT, e);
        }
        if (in.length <= IV_LENGTH) {
            throw new SecurityKeyException("cipher text too short", ERROR_BAD_INPUT, null);
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(in, 0, IV_LENGTH));
            return cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        } catch (Exception e) {
            throw new SecurityKeyException("decrypt failed", ERROR_CRYPTO, e);
        }
    }

    public String decryptResponse(String body) throws SecurityKeyException {
        return new String(aesDecryptString(body), StandardCharsets.UTF_8);
    }

    public Map<String, String> toSecurityMapV2(Map<String, String> params, int version) throws SecurityKeyException {
        if (params == null) {
            throw new SecurityKeyException("no params", ERROR_BAD_INPUT, null);
        }
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (Exception e) {
            throw new SecurityKeyException("encode params failed", ERROR_BAD_INPUT, e);
        }
        Map<String, String> secure = new HashMap<>();
        secure.put(PARAM_NAME, aesEncryptToString(query.toString().getBytes(StandardCharsets.UTF_8)));
        return secure;
    }

    private static byte[] sha256(String text) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
    }
}
