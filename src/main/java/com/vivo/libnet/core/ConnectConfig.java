/*
 * Host, port and connect timeout for one long connection.
 */
package com.vivo.libnet.core;

import android.util.Base64;

/**
 * 长链接配置信息
 */
public class ConnectConfig {

  public ConnectConfig() {
  }

  public String host;
  public int port;
  /**
   * Milliseconds passed to socket connect; 30 * 1000 is 30 seconds.
   */
  int timeOut = 30 * 1000;

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("mHost:").append(host);
    sb.append("; mPort:").append(port);
    sb.append("; mTimeOut:").append(timeOut);
    // Output is Base64 text, not readable field values.
    return Base64.encodeToString(sb.toString().getBytes(), Base64.DEFAULT);
  }
}
