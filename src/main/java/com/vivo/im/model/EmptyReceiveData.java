/*
 * Empty subclass of ReceiveData for messages that carry no payload of their own.
 */
package com.vivo.im.model;

/**
 * 空数据类型
 */
public class EmptyReceiveData extends ReceiveData {
  public EmptyReceiveData() {
    super();
  }
}
