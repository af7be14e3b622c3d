/*
 * Base holder for received message data: a key, an image address and a jump link, all set through
 * setters.
 */
package com.vivo.im.model;

/**
 * 接收数据
 */

public class ReceiveData {

  private String key;

  /**
   * 图片地址
   */
  private String imageUrl;

  /**
   * 跳转链接
   */
  private String jumpUrl;

  public void setKey(String k) {
    this.key = k;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public void setJumpUrl(String jumpUrl) {
    this.jumpUrl = jumpUrl;
  }


}
