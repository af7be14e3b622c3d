/*
 * Holds one picture's address and its size string, and splits that string into numeric width and
 * height.
 */
package com.vivo.im.model;

import android.text.TextUtils;

import com.vivo.im.util3.LogUtil;

/**
 * 图片规格信息，包含图片地址和规格
 */

public class PictureInfo {
  /**
   * 图片地址
   */
  private String url;

  /**
   * 图片规格 格式 "宽x高"
   */
  private String ratio;

  /**
   * 图片宽
   */
  private int width;

  /**
   * 图片高
   */
  private int height;

  public PictureInfo(String url, String ratio) {
    this.url = "";
    this.ratio = "";

    if (!TextUtils.isEmpty(url)) {
      this.url = url;
    }

    if (!TextUtils.isEmpty(ratio)) {
      this.ratio = ratio;
    }

    // A ratio such as "1080x1920" splits into two parts, giving width 1080 and height 1920; a
    // string without exactly one "x" leaves both at 0.
    if (!TextUtils.isEmpty(ratio)) {
      try {
        String[] arrays = ratio.split("x");
        if (arrays.length == 2) {
          width = Integer.valueOf(arrays[0]);
          height = Integer.valueOf(arrays[1]);
        }
      } catch (Exception e) {
        // A non-numeric part such as "axb" throws here, is only logged, and leaves width and
        // height at 0.
        LogUtil.logException(e.getMessage());
      }
    }
  }

  @Override
  public String toString() {
    return "[PictureInfo] url : " + url + ", ratio : " + ratio;
  }
}
