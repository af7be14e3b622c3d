/*
 * Groups the three PictureInfo sizes (thumbnail, compressed, original) of a picture message with
 * plain thumbnail and original URLs; the fields are written through setters and read only by
 * toString.
 */
package com.vivo.im.model;

/**
 * 图片类型
 */

public class PictureReceiveData {

  /**
   * 缩略图图片信息
   */
  private PictureInfo thumbInfo;

  /**
   * 压缩图图片信息
   */
  private PictureInfo compressInfo;

  /**
   * 原图图片信息
   */
  private PictureInfo originInfo;

  private String thumbUrl;

  private String originUrl;

  public void setThumbInfo(PictureInfo thumbInfo) {
    this.thumbInfo = thumbInfo;
  }

  public void setOriginUrl(String originUrl) {
    this.originUrl = originUrl;
  }

  public void setCompressInfo(PictureInfo compressInfo) {
    this.compressInfo = compressInfo;
  }

  public void setThumbUrl(String thumbUrl) {
    this.thumbUrl = thumbUrl;
  }

  public void setOriginInfo(PictureInfo originInfo) {
    this.originInfo = originInfo;
  }

  @Override
  public String toString() {
    // Calls toString on all three infos, so thumbInfo, compressInfo and originInfo must all be set
    // before this is used; the two URL fields are not printed.
    return "PictureReceiveData{" +
        "mThumbInfo='" + thumbInfo.toString() + '\'' +
        ", mCompressInfo='" + compressInfo.toString() + '\'' +
        ", mOriginInfo='" + originInfo.toString() + '\'' +
        '}';
  }
}
