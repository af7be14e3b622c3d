/*
 * Runs the NetManager connect sequence on whatever thread executes it, with no return code: open
 * the socket, start the reader, take the output stream, then report success to the listener. A
 * connect IOException is instead posted to ExceptionDispatcher, which closes the connection and
 * reports a failure state.
 */
package com.vivo.libnet.core;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import com.vivo.im.util3.LogUtil;

public class ConnectTask implements Runnable {
    final NetManager netManager;
    final ConnectConfig serverConfig;
    final DataParser callback;

    public ConnectTask(NetManager netManager, ConnectConfig serverConfig, DataParser callback) {
        this.netManager = netManager;
        this.serverConfig = serverConfig;
        this.callback = callback;
    }

    public void run() {
        try {
            // The socket must exist first: the reader and output steps read NetManager's socket
            // field and only log when it is null.
            this.netManager.initSSLSocket(this.serverConfig);

            this.netManager.initReaderThread(this.callback);

            this.netManager.initOutputStream();

            // 连接建立成功，通知状态变更
            synchronized (this.netManager.lock) {
                if (this.netManager.stateListener != null) {
                    this.netManager.stateListener.onStateChanged(ConnectState.SOCKET_CONNECT_SUCCESS);
                }
            }
        } catch (IOException ex) {
            // 7: 连接失败
            int msgType = 7;
            String stackTrace = Log.getStackTraceString(ex);
            LogUtil.logWarn("NetManager", stackTrace);
            if (!TextUtils.isEmpty(stackTrace) && stackTrace.toLowerCase().contains("Network is unreachable".toLowerCase())) {
                // 9: 网络不可达
                msgType = 9;
            }
            if (ExceptionDispatcher.getInstance() != null) {
                ExceptionDispatcher.getInstance().postException(msgType);
            }
        }
    }
}
