/*
 * Parses a JSON reply carrying the dek and iv values into a FileKey.
 */
package com.vivo.im.parser;

import com.vivo.im.core.download.info.FileKey;
import com.vivo.im.util2.JsonUtils;
import com.vivo.im.util3.LogUtil;

import org.json.JSONObject;

/**
 * 文件密钥解析
 */
public class FileKeyParser {

  public static FileKey parse(String host) {
    FileKey fileKey = null;
    try {
      // 内容包含密钥，不输出到日志
      LogUtil.logDebug("FileKeyDataParser", "json received");
      JSONObject jsonRoot = new JSONObject(host);
      if (jsonRoot.getInt("code") == 0) {
        fileKey = new FileKey();
        // fileKey already exists when this runs, so a reply with code 0 but no "data" object
        // throws here and returns a FileKey with unset fields.
        JSONObject jsonData = jsonRoot.getJSONObject("data");
        fileKey.folder = JsonUtils.getString("dek", jsonData);
        fileKey.fileName = JsonUtils.getString("iv", jsonData);
      }
    } catch (Exception e) {
      LogUtil.logWarn("FileKeyDataParser", e.getMessage());
    }
    return fileKey;
  }
}
