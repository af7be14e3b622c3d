/*
 * Holds a payload with its label, flags and request code; set fills all five values at once and
 * keeps the id in the private kind field.
 */
package com.vivo.im.message;

/**
 * 消息封装
 */
public class Envelope {

    public Object data; //!< 消息体上的数据
    public String label;
    public int flags;
    public int requestCode;
    private int kind;

    /**
     * 初始化消息
     */
    public final void set(Object data, int id, String label, int what, int flags) {
        this.data = data;
        this.kind = id;
        this.label = label;
        this.requestCode = what;
        this.flags = flags;
    }
}
