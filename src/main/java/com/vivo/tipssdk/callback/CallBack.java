/*
 * Single-method generic interface through which asynchronous SDK work delivers its one result.
 */
package com.vivo.tipssdk.callback;

/**
 * Answer of an SDK request; called on the thread that finished the request.
 */
public interface CallBack<T> {
    void onResponse(T t);
}
