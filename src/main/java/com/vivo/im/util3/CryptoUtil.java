package com.vivo.im.util3;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 文件解密工具类
 *
 */
public class CryptoUtil {

    /**
     * Writes the plaintext to decrypt_<name> in the same folder and returns that file. Returns
     * null if path is not an existing file or an IOException occurs. key and iv are Base64 text.
     */
    public static File decryptFile(String path, String key, String iv) {

        File decryptFile = null;
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        CipherOutputStream cipherOutputStream = null;

        try {
            File file = new File(path);
            byte[] keyByte = android.util.Base64.decode(key, android.util.Base64.DEFAULT);
            byte[] ivByte = android.util.Base64.decode(iv, android.util.Base64.DEFAULT);
            if (file.exists() && file.isFile()) {
                String filename = file.getName();
                String fileParent = file.getParent();
                decryptFile = new File(fileParent, "decrypt_" + filename);
                // createNewFile does nothing if the file exists; the output stream then truncates
                // it.
                decryptFile.createNewFile();
                fileInputStream = new FileInputStream(file);
                fileOutputStream = new FileOutputStream(decryptFile);
                // 跳过文件头：前两个字节为头部总长度
                byte[] lenBytes = new byte[2];
                fileInputStream.read(lenBytes);
                // The header length is a big-endian signed short that counts its own two bytes.
                // For example, bytes 00 1A give 26, so 24 more bytes are skipped.
                int totalLen = ByteBuffer.wrap(lenBytes).getShort();
                byte[] auth = new byte[totalLen - 2];
                fileInputStream.read(auth);

                Cipher cipher = createCipher(keyByte, ivByte);
                cipherOutputStream = new CipherOutputStream(fileOutputStream, cipher);

                // Only the bytes after the header are ciphertext.
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = fileInputStream.read(buffer)) != -1) {
                    cipherOutputStream.write(buffer, 0, len);
                }
                cipherOutputStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            decryptFile = null;
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                // Closing the cipher stream processes the final block and removes padding; flush
                // alone does not. It must therefore close before fileOutputStream.
                if (cipherOutputStream != null) {
                    cipherOutputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return decryptFile;
    }

    private static Cipher createCipher(byte[] keyByte, byte[] ivByte) {
        Cipher cipher = null;

        try {
            AlgorithmParameterSpec ivParamSpec = new IvParameterSpec(ivByte);
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyByte, "AES");
            // The AES key must be 16, 24 or 32 bytes and the IV 16 bytes. Any failure is printed
            // and null is returned.
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParamSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipher;
    }

}
