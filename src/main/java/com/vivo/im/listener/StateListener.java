/*
 * Receives state changes as an error code, a message and an account name.
 */
package com.vivo.im.listener;

/**
 * 状态回调接口
 */
public interface StateListener {

    void onStateChanged(int errorCode, String errorMsg, String account);
}
