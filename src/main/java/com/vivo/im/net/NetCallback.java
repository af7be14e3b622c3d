package com.vivo.im.net;

/**
 * 请求结束回调
 */

public interface NetCallback {
  /**
   * 网络访问成功
   *
   * @param data 返回内容
   */
  void onSuccess(String data);

  /**
   * 网络访问失败
   *
   * @param code 错误码
   * @param message 错误信息
   */
  void onFail(int code, String message);
}
