/*
 * Holds one lazily created SecurityKeyCipher from the seckey SDK and offers signing, parameter
 * encryption, and string and response encryption and decryption on it. getInstance builds a new
 * instance whenever the current one has no cipher, so a failed initialization is retried on the
 * next call. Every operation logs and returns null when the cipher is missing or the SDK throws,
 * rather than propagating. HttpRequest relies on this when decrypting responses.
 */
package com.vivo.livewallpaper.common.security;

import android.content.Context;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.seckeysdk.SecurityKeyCipher;
import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class SeckeyManager {
    private static SeckeyManager instance = null;
    private static final KeyComparator keyComparator = new KeyComparator();
    /**
     * A null context or application context skips initialization and leaves cipher null, so the
     * next getInstance builds another instance. The field initializers for cipherKey and cipher
     * run before this body despite being declared below, so they don't undo initCipher.
     */
    private SeckeyManager(Context context) {
        if (context != null && context.getApplicationContext() != null) {
            initCipher(context.getApplicationContext(), 3);
        }
    }

    public static SeckeyManager getInstance(Context context) {
        // Testing isInitialized as well as null lets a failed instance be replaced; repeating the
        // test under the lock stops two threads from both replacing it.
        if (instance == null || !instance.isInitialized()) {
            synchronized (SeckeyManager.class) {
                if (instance == null || !instance.isInitialized()) {
                    instance = new SeckeyManager(context);
                }
            }
        }
        return instance;
    }
    String cipherKey = "SECKEY_APP_TOKEN_PLACEHOLDER";
    private SecurityKeyCipher cipher = null;

    /**
     * Tries up to count times back to back with no delay, counting down by recursion; the
     * constructor passes 3 and reads the outcome through isInitialized rather than this return
     * value.
     */
    private boolean initCipher(Context context, int count) {
        if (count <= 0) {
            return false;
        }
        LogUtils.debug("SeckeySDKImpl", "initialize count=" + count);
        try {
            cipher = SecurityKeyCipher.getInstance(context, cipherKey);
        } catch (Throwable e) {
            LogUtils.error("SeckeySDKImpl", "initialize error :" + e.getMessage());
        }

        if (cipher != null) {
            LogUtils.debug("SeckeySDKImpl", "initialize success count=" + count);
            return true;
        } else {
            LogUtils.debug("SeckeySDKImpl", "initialize fail count=" + count);
            return initCipher(context, count - 1);
        }
    }

    /**
     * 这个方法用于生成请求中的参数签名
     * @param nameValuePairs            请求中的参数列表
     * @return 签名信息
     */
    public String getPostRequestSign(Context context, String actionUrl, HashMap<String, String> nameValuePairs) {
        if (cipher == null) {
            LogUtils.warn("SeckeySDKImpl", "getValueForPostRequest error, mVivoSecurityCipher is null!");
            return null;
        }

        try {
            ArrayList<String> postParametersList = new ArrayList<>();
            if (nameValuePairs != null && !nameValuePairs.isEmpty()) {
                // Keys sort by String.compareTo, which compares UTF-16 code units, so uppercase
                // comes first: keys a, B, b give B, a, b. A null key makes the comparator throw,
                // and the generic catch turns that into null.
                Set<String> paramKeys = new TreeSet<>(keyComparator);
                paramKeys.addAll(nameValuePairs.keySet());

                for (String next : paramKeys) {
                    String value = nameValuePairs.get(next);
                    if (value == null) {
                        value = "";
                    }
                    postParametersList.add(value);
                }

                // Only values are signed, in ArrayList.toString form: {b=2, a=1, c=null} becomes
                // [1, 2, ] as UTF-8 bytes. A null or empty map skips signing and returns null.
                byte[] data = postParametersList.toString().getBytes("UTF-8");
                return cipher.signToString(data);
            }
        } catch (SecurityKeyException e) {
            LogUtils.error("SeckeySDKImpl", "getValueForPostRequest exception" + e.getErrorCode());
        } catch (Exception e) {
            LogUtils.error("SeckeySDKImpl", "getValueForPostRequest error" + e);
            LogUtils.errorWithThrowable("SeckeySDKImpl", "error", e);
        }
        return null;
    }

    public String decryptResponse(String responseBody) {
        if (cipher == null) {
            LogUtils.warn("SeckeySDKImpl", "aesDecryptResponse error, mVivoSecurityCipher is null!");
            return null;
        }

        try {
            return cipher.decryptResponse(responseBody);
        } catch (SecurityKeyException e) {
            LogUtils.error("SeckeySDKImpl", "aesDecryptResponse exception" + e.getErrorCode());
        } catch (Exception e) {
            LogUtils.error("SeckeySDKImpl", "aesDecryptResponse error" + e);
            LogUtils.errorWithThrowable("SeckeySDKImpl", "error", e);
        }

        return null;
    }

    public Map<String, String> encryptPostParams(Map<String, String> rawParams) {
        if (cipher == null) {
            LogUtils.warn("SeckeySDKImpl", "aesEncryptPostParams error, mVivoSecurityCipher is null!");
            return null;
        }

        try {
            return cipher.toSecurityMapV2(rawParams, 1);
        } catch (SecurityKeyException e) {
            LogUtils.error("SeckeySDKImpl", "aesEncryptPostParams exception " + e.getErrorCode());
        } catch (Exception e) {
            LogUtils.error("SeckeySDKImpl", "aesEncryptPostParams error " + e);
            LogUtils.errorWithThrowable("SeckeySDKImpl", "error", e);
        }

        return null;
    }

    public boolean isInitialized() {
        return cipher != null;
    }

    public String aesEncryptString(String src) {
        if (cipher == null) {
            LogUtils.warn("SeckeySDKImpl", "aesEncryptString error, mVivoSecurityCipher is null!");
            return null;
        }

        try {
            byte[] src_byte = src.getBytes("UTF-8");
            return cipher.aesEncryptToString(src_byte);
        } catch (SecurityKeyException e) {
            LogUtils.error("SeckeySDKImpl", "aesEncryptString exception: " + e.getErrorCode());
        } catch (Exception e) {
            LogUtils.error("SeckeySDKImpl", "aesEncryptString error: " + e);
            LogUtils.errorWithThrowable("SeckeySDKImpl", "error", e);
        }
        return null;
    }

    public String aesDecryptString(String src) {
        if (cipher == null) {
            LogUtils.warn("SeckeySDKImpl", "aesDecryptString error, mVivoSecurityCipher is null!");
            return null;
        }

        try {
            byte[] key_byte = cipher.aesDecryptString(src);
            if (key_byte != null) {
                // Decodes with the platform default charset, which is UTF-8 on Android, matching
                // the explicit UTF-8 used by aesEncryptString so round trips agree.
                return new String(key_byte);
            }
        } catch (SecurityKeyException e) {
            LogUtils.error("SeckeySDKImpl", "aesDecryptString exception: " + e.getErrorCode());
        } catch (Exception e) {
            LogUtils.error("SeckeySDKImpl", "aesDecryptString error: " + e);
            LogUtils.errorWithThrowable("SeckeySDKImpl", "error", e);
        }
        return null;
    }

    /**
     * Raw Comparator that casts both arguments to String; it is only given String map keys, and
     * any other type would throw ClassCastException.
     */
    private static final class KeyComparator implements Comparator{
        public int compareStrings(String first, String second) {
            return first.compareTo(second);
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareStrings((String) o1, (String) o2);
        }
    }
}
