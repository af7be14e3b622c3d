/*
 * Builds a text table on first use by RSA-decrypting an embedded Base64 blob with an embedded
 * public key, then uses that table as key material for AES/CBC/PKCS5Padding. Each operation takes
 * an index into the table: the 16 characters from the index onward form the key, and the 16 before
 * it form the IV. nextIndex picks a random index and encrypt returns Base64 ciphertext. decrypt
 * reverses it only when given that same index, so the index has to travel with the ciphertext.
 */
package com.vivo.analytics.core.device;

import android.util.Base64;

import com.vivo.analytics.core.log.Logger;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * se表的加解密处理，当前为AES加解密逻辑
 */
public class SeTableCipher {
    private static String rsaAlgorithm = "RSA";
    private static String aesAlgorithm = "AES";
    private static String aesTransformation = "AES/CBC/PKCS5Padding";

    private static final String publicKeyBase64 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuDBTuu9AFRnoq+rhxMN11nPUEXeZwbd4TSY9EFOBM/yscCtM4j14ce4J+SLTJ3jfHbgziEOJYkPhVK1a+0F10PTveqTCReXIkcMNc5SOQQ1oyTA7btVl7ENfGrQzKmmLoq2y+dH6B7GsnA42uIp+4gtK3nRpXYfExTkWm7B+kUb33DiaTwrO956mfdxPzmNgxWf4CehVE7lzB/4EumHDkchymZGJy3ueSR/hEpzrN/r4IxgCsOXtpLZ1tg3eOxWTp9HbXpshYTjjIQUrKOLj8XqX0l6aGQstTE4SAwVgsmLziRVw6WgtSNBJWFYf4D//ILSUIE5ROp/HUaQSSBsEZQIDAQAB";
    private static final String encryptedTableBase64 = "hlYkziUltq4UcCMCbCphwkUwWbRH5XqJ95hLYl4IUoanmR8zHuIkzoIeL2ki5QLj3vfbP9w0QjcLXRMwpWof9TlNbAdOy9aFLf/4OAvRLEwOcrT8pkokrWCxenrovr+bFLfypGng3+tEDCMQBDGuf3nM7pDBkHpM3xd7jK+1Co/8a29rrIiNeZGwc0m3QmFW6h74CKltA7HgAgGXioKh3NnGbXDjAmdTStVNjVUr2+DbR3firC5D02/6IurpwOmE2qQbfcq+39+5KOXSccLD4k8K6jty4Swcc5UxFE3zq0XUiRFe7eec3qJUGx2aRQhLtjj9NKBIOjCRk1axjhyWdLdDXWIyWYEJujxebnWdF/rbEnntjiLoRtzXA1JqbbROAJSc1hOV73jOhKgP0yx6DX035qkl7xsZ3bKYzMluPg26OFifbhKFYcA6Fa95TbCcLmJbjWAwYoDGVz2Uf/vAk6p82nw9Bj6v6us/K435UNlwBFWBsxAVMuJNgL+MTPTZvOzq093RW6IllHKc1oZ/voqZGOYMMsD0TpSH4KpeCkgpXOiZvvXf+Se9wOSBKCzDcUTiYSLC7OslPAgQzc/TAeNfRgmDlUDtQGncFuW7wkZEm1b4NSlWnwit9LCoqiAPsHRwF3x9tD7AtWZy1oEBEoh5YdWunA8tHaJZbmAQrICGO7ZpmlOdGKA3ig6YlC/AJx6qZBTaXa6trmUflULWz4WBMreORczKcuhjxkRDNqn+TGRnzhux0qqMQkA/ZTm+pH6jkZMFab1D48KZmoXMAJ91yNzfeQ+l9ZxAXHPNcuO1+M1TvMvsN3CdnutUStmR4M6BYhK14Ex5jFBsyM9BovXwB9FdCL+B5eVxhzegVDcOG5cWhHQM+EGQfT+yccYdZRAPZKucHVoRLkYQqryf0h01fRmKJguLN5YZjFY0AEx8IIrYxIjzur7gRywWbU7UcJeAosjdT6ZnLZiVVPsMmZciC+/SCrq8UrW97KfImc/2P2Nyfnp9+QTbKksIsbPdfen8RhNJaakth3EgsWb4lH2owywwfJbD99skMTyUny2gIK3gqkLme9G/xV7fIQsYHanbvMY8H+X7CkQQjwdTaVOnN4fNSa9BTDMqqT7dwaXRkpo93Zx2gxir0C9R3rBEbEoAmeol/HnNeSYODt/JuHxZyPJBxKkzmp8uQc8nIMx1mKj74tysKsmYAFjfOf4xb/2L6BtrVQoTllFNOYl9ePOblQ/JvfNtkj54HyPWe3YyycgDlbrq9OWwilY86sarfL3PsQN+E0NwynDq8pcEpWZL0ksKvdEJID3lD4FHZmkM9c69UQpcnxumtrq9l0v7HbAJ3BYyVo8SwZEADn7Q8Q0zXFXuFh7rZdA1DjYj0mbt5F8FUWlxUAP7XGl2gWx3MaA6SW6lsGCkv5AJidycMcaDcFmkoD2RgcdFdDCLslOweedn8xtEinyfB5ZK+ykCPT91kCovaCeV/NJAx8phqLJ4UXAE5fST94a8oqAMUGjJNAVb/9i9rrkcRPIhHEfKZVIZvhkWyeXXI2zem0wwv7MtT2MG9O7uirgGanZP5nJh1Rj9H/wctitgcA9HfpAlbnsHd3vBVS+4osTky9XM11Bx5UVQBtvFxqAxCRiYA7kAXxoSEr+mSxXEiVTSkcZ9nTBhW9TA4b+NRiSzoSwGV62UnaHjhwQYysv19cz1P9k=";

    private static final String logTag = "EnUtils";
    /**
     * The singleton is created on the first getInstance call, and with it the RSA work in
     * initTable. Class initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final SeTableCipher instance = new SeTableCipher();
    }

    /**
     * This is null when initTable hits an exception; encrypt and decrypt then throw instead of
     * slicing it.
     */
    private String seTable = null;
    private SecureRandom random;

    public static SeTableCipher getInstance() {
        return SeTableCipher.InstanceHolder.instance;
    }

    private SeTableCipher() {
        random = new SecureRandom();
        seTable = initTable();
    }

    /**
     * Public keys are parsed as X.509 and private keys as PKCS#8. Any failure prints the stack
     * trace and returns null.
     */
    public static RSAKey loadKey(String secretKeyBase64, boolean isPublic) {
        try {
            byte[] bytes = Base64.decode(secretKeyBase64, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(rsaAlgorithm);
            if (isPublic) {
                return (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(bytes));
            } else {
                return (RSAPrivateKey) keyFactory.generatePrivate(new PKCS8EncodedKeySpec(bytes));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static byte[] decryptWithPublicKey(RSAPublicKey key, byte[] cipherText) {
        ByteArrayOutputStream mem = new ByteArrayOutputStream();
        try {
            Cipher cipher = Cipher.getInstance(rsaAlgorithm);
            cipher.init(Cipher.DECRYPT_MODE, key);
            // The block size is the modulus length in bytes; for example, a 2048-bit modulus gives
            // 256-byte blocks. Each block is decrypted on its own and appended.
            int blockSize = key.getModulus().bitLength() / 8;
            byte[][] splodge = splitBlocks(cipherText, blockSize);
            for (byte[] bb : splodge) mem.write(cipher.doFinal(bb));
        } catch (Exception e) {
            // On failure this returns the bytes produced so far, possibly none, rather than null.
            e.printStackTrace();
        }
        return mem.toByteArray();
    }

    private static byte[][] splitBlocks(byte[] bytes, int blockSize) {
        // Example: 600 bytes with blockSize 256 give rem 88 and len 3, so the blocks hold 256, 256
        // and 88 bytes. Empty input gives no blocks.
        int rem = bytes.length % blockSize;
        int len = bytes.length / blockSize;
        if (rem > 0) len++;
        byte[][] splodge = new byte[len][];
        for (int i = 0; i < splodge.length; i++) {
            if (i == splodge.length - 1 && rem != 0) {
                byte[] bb = new byte[rem];
                System.arraycopy(bytes, i * blockSize, bb, 0, rem);
                splodge[i] = bb;
            } else {
                byte[] bb = new byte[blockSize];
                System.arraycopy(bytes, i * blockSize, bb, 0, blockSize);
                splodge[i] = bb;
            }
        }
        return splodge;
    }

    private String initTable() {
        try {
            RSAKey key = loadKey(publicKeyBase64, true);
            byte[] de = decryptWithPublicKey((RSAPublicKey) key, Base64.decode(encryptedTableBase64, Base64.DEFAULT));
            // The bytes are decoded with the platform default charset.
            String table = new String(de);
            return table;
        } catch (Exception e) {
            Logger.error(logTag, "initTable", e);
            return null;
        }
    }

    /**
     * 以encryptIndex为偏移，从se表中取其后16位作为key、其前16位作为向量，
     * 对原始明文进行AES加密。加密后的结果为Base64处理后字符串。
     */
    public String encrypt(String string, int encryptIndex) throws Exception {
        if (seTable == null) {
            throw new RuntimeException("se table is null, can not enc");
        } else {
            // Example: index 100 takes characters 100 to 115 as the key and 84 to 99 as the IV.
            // The index must be at least 16 and at most the table length minus 16, or substring
            // throws.
            String seTableKey = seTable.substring(encryptIndex, encryptIndex + 16);
            String seTableIV = seTable.substring(encryptIndex - 16, encryptIndex);
            // The key's byte count, and so the AES key size, comes from getBytes with the default
            // charset. Sixteen one-byte characters give a 128-bit key.
            SecretKeySpec key = new SecretKeySpec(seTableKey.getBytes(), aesAlgorithm);
            IvParameterSpec iv = new IvParameterSpec(seTableIV.getBytes());
            if (Logger.DEBUG) {
                Logger.debug(logTag, "enData, index : " + encryptIndex);
            }
            Cipher cipher = Cipher.getInstance(aesTransformation);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            // Base64.DEFAULT inserts line breaks into the output; decrypt decodes with the same
            // flag.
            return Base64.encodeToString(cipher.doFinal(string.getBytes()), Base64.DEFAULT);
        }
    }

    /**
     * 随机生成EncryptIndex的值
     */
    public int nextIndex() {
        // nextInt(1008) yields 0..1007, and values 992..1007 wrap to 0..15. After adding 16 the
        // result lies in 16..1007, with 16..31 twice as likely. Example: 1000 gives 8, then 24;
        // 500 gives 516. Index 1007 needs a table of at least 1023 characters.
        int encryptIndex = random.nextInt(1008) % 992 + 16;
        return encryptIndex;
    }


    /**
     * 加密后的Base64字符串通过encryptIndex偏移获取se表中对应的key和向量，进行AES解密处理。
     */
    public String decrypt(String base64String, int encryptIndex) throws Exception {
        if (seTable == null) {
            throw new RuntimeException("se table is null, can not dec");
        } else {
            byte[] ciphertext = Base64.decode(base64String, Base64.DEFAULT);
            // Slices the same key and IV as encrypt, so any other index gives a padding error or
            // the wrong plaintext.
            String seTableKey = this.seTable.substring(encryptIndex, encryptIndex + 16);
            String seTableIV = this.seTable.substring(encryptIndex - 16, encryptIndex);
            SecretKeySpec key = new SecretKeySpec(seTableKey.getBytes(), aesAlgorithm);
            IvParameterSpec iv = new IvParameterSpec(seTableIV.getBytes());
            if (Logger.DEBUG) {
                Logger.debug(logTag, "deData, index : " + encryptIndex);
            }
            Cipher cipher = Cipher.getInstance(aesTransformation);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] bytes = cipher.doFinal(ciphertext);
            // Uses the default charset, matching string.getBytes() in encrypt.
            return new String(bytes);
        }
    }

}
