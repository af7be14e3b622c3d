package com.vivo.im.model;

/**
 * 空数据类型
 */
public class EmptyData {
}
