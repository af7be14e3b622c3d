/*
 * File helpers that log any exception and return a fallback value instead of throwing: an empty
 * string, or false.
 */
package com.vivo.im.util2;

import android.util.Base64;

import com.vivo.im.util3.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 文件操作
 */

public class FileUtils {

  /**
   * 读取文件头部指定长度的数据（前两个字节为长度），转为base64编码
   *
   * @param file 文件地址
   * @return base64编码内容，失败时为空字符串
   */
  public static String readFileAsBase64(String file) {
    String result = "";

    FileInputStream fis = null;
    try {
      fis = new FileInputStream(file);

      // The first two bytes are a big-endian length that counts themselves. Bytes 0x00 0x0A give
      // 10, so 8 more bytes are read and 10 bytes are encoded in total.
      byte[] header_bytes = new byte[2];
      fis.read(header_bytes);
      short header = ByteBuffer.wrap(header_bytes).getShort();

      // A header below 2 makes this negative, the array allocation throws, and the method returns
      // "".
      int length = header - 2;
      byte[] data_bytes = new byte[length];
      fis.read(data_bytes);

      byte[] data = new byte[header];
      System.arraycopy(header_bytes, 0, data, 0, 2);
      System.arraycopy(data_bytes, 0, data, 2, length);
      // URL_SAFE swaps '+' and '/' for '-' and '_'. Without NO_WRAP, Android's default line
      // wrapping and trailing newline stay in the output.
      result = Base64.encodeToString(data, Base64.URL_SAFE);
    } catch (Exception e) {
      LogUtil.logWarn("FileUtils", e.getMessage());
    } finally {
      try {
        if (fis != null) {
          fis.close();
        }
      } catch (IOException e) {
        LogUtil.logWarn("FileUtils", e.getMessage());
      }
    }
    return result;
  }

  /**
   * 文件重命名
   *
   * @param source 原文件
   * @param target 目标文件
   * @return 是否成功
   */
  public static boolean renameFile(File source, String target) {
    // Returns false when renameTo fails or throws, for example on a SecurityException.
    try {
      return source.renameTo(new File(target));
    } catch (Exception e) {
      LogUtil.logWarn("FileUtils", e.getMessage());
    }
    return false;
  }

  /**
   * 删除文件
   *
   * @param file 文件地址
   * @return 是否成功
   */
  public static boolean deleteFile(String file) {
    // Returns false when the file is missing, cannot be deleted, or delete throws.
    try {
      return new File(file).delete();
    } catch (Exception e) {
      LogUtil.logWarn("FileUtils", e.getMessage());
    }
    return false;
  }
}
