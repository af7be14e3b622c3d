/*
 * Describes one HTTP call for NetCenter: target url, optional query params, JSON body for POST,
 * method code and result callback.
 */
package com.vivo.im.net;

import java.util.HashMap;

/**
 * 请求
 */

public class NetRequest {

  /**
   * 请求地址
   */
  String url;

  /**
   * 请求参数
   */
  public HashMap<String, String> params;

  /**
   * 请求内容
   */
  public String body;

  /**
   * 请求结束回调
   */
  NetCallback callback;

  /**
   * 请求方法, 1: GET, 2: POST
   */
  public int method = 1;

  /**
   * params and body start null and method starts at 1, so a request built only with this
   * constructor is a plain GET.
   */
  public NetRequest(String url, NetCallback callback) {
    this.url = url;
    this.callback = callback;
  }
}
