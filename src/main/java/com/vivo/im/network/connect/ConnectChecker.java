/*
 * Contract for probing connectivity: a synchronous connect code plus an asynchronous check that
 * reports success or failure.
 */
package com.vivo.im.network.connect;

public interface ConnectChecker {

    int getConnectCode();

    void checkConnect(CheckListener listener);

    /**
     * 监听返回结果
     */
    interface CheckListener {
        void onSuccess();

        void onFailure();
    }

}
