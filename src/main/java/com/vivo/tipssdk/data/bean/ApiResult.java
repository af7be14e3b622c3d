/*
 * Gson-filled envelope of a tips server answer.
 */
package com.vivo.tipssdk.data.bean;

/**
 * Envelope of a tips server answer: code 0 is success, data holds the payload.
 */
public class ApiResult<T> {
    /**
     * Starts at -1 so an answer without a code field does not count as success.
     */
    private int code = -1;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
