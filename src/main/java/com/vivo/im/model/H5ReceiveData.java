/*
 * Holds the image address and jump link parsed for an H5 message; the fields can only be set, and
 * are read back only through toString for logging.
 */
package com.vivo.im.model;

/**
 * H5数据类型
 */

public class H5ReceiveData {
  /**
   * 图片地址
   */
  private String imageUrl;

  /**
   * 跳转链接
   */
  private String jumpUrl;

  /**
   * No setter assigns this field in the shown code, so toString prints null for it.
   */
  private String key;

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public void setJumpUrl(String jumpUrl) {
    this.jumpUrl = jumpUrl;
  }

  @Override
  public String toString() {
    return "H5ReceiveData{" +
        "mImageUrl='" + imageUrl + '\'' +
        ", mJumpUrl='" + jumpUrl + '\'' +
        ", mKey='" + key + '\'' +
        '}';
  }
}
