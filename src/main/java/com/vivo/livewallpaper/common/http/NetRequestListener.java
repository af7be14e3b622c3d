/*
 * Receives a request's error code, its completion, or its success reply.
 */
package com.vivo.livewallpaper.common.http;

public interface NetRequestListener {
    void onError(int code, String result, Object extra);

    void onFinish();

    void onSuccess(Object response, Object... extra);
}
