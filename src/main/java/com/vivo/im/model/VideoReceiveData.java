/*
 * ReceiveData subclass that adds a title for video messages.
 */
package com.vivo.im.model;

/**
 * 视频类型
 */
public class VideoReceiveData extends ReceiveData {

  private String title;

  public VideoReceiveData() {
    super();
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
