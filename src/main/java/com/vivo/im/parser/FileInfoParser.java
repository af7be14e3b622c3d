/*
 * Parses a server JSON reply into a FileInfo, or returns null when the reply cannot be used.
 */
package com.vivo.im.parser;

import com.vivo.im.core.download.info.FileInfo;
import com.vivo.im.util2.JsonUtils;
import com.vivo.im.util3.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文件信息解析
 */
public class FileInfoParser{

  public static FileInfo parse(String data) {
    FileInfo fileInfo = null;
    try {
      LogUtil.logDebug("FileInfoDataParser", "json : " + data);
      JSONObject jsonRoot = new JSONObject(data);
      // A non-zero code, or a missing "code" or "data" entry, leaves fileInfo null. A missing
      // entry throws, and the catch below turns that into a null result.
      if (jsonRoot.getInt("code") == 0) {
        JSONObject jsonData = null;
        JSONArray jsonDatas = jsonRoot.getJSONArray("data");
        // Only the first element of the data array is read, and any further elements are ignored.
        if (jsonDatas != null && !jsonDatas.isNull(0)) {
          jsonData = jsonDatas.getJSONObject(0);
        }
        if (jsonData != null) {
          fileInfo = new FileInfo();
          // Missing keys become null strings, 0 ints or false booleans through JsonUtils. Note
          // that file_md5 is stored in name, thumb_url in localUrl, origin_url in backupUrl,
          // result in variant, send_user in cached and expired in failed.
          fileInfo.type = JsonUtils.getInt("file_type", jsonData);
          fileInfo.name = JsonUtils.getString("file_md5", jsonData);
          fileInfo.url = JsonUtils.getString("url", jsonData);
          fileInfo.localUrl = JsonUtils.getString("thumb_url", jsonData);
          fileInfo.backupUrl = JsonUtils.getString("origin_url", jsonData);
          fileInfo.variant = JsonUtils.getInt("result", jsonData);
          fileInfo.cached = JsonUtils.getBoolean("send_user", jsonData);
          fileInfo.failed = JsonUtils.getBoolean("expired", jsonData);
        }
      }
    } catch (Exception e) {
      LogUtil.logWarn("FileInfoDataParser", e.getMessage());
    }
    return fileInfo;
  }
}
