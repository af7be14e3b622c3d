/*
 * Process-wide singleton that opens or reopens the socket connection when there is both a network
 * and something to log in with. connect always closes the current socket, picks a server address
 * by NetManager's retry index and starts a new connection. reconnect adds guards against
 * reconnecting while already connecting or connected, and a burst limit per ten-second window. It
 * posts a delayed dispatcher message 4102 when a window opens, and resetReconnect clears the
 * counter and removes that message. The synchronized methods share the reconnect counters under
 * the instance lock.
 */
package com.vivo.im.network;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.im.IMManager;
import com.vivo.im.ImContext;
import com.vivo.im.clock.ClockProvider;
import com.vivo.im.config.RetryConfig;
import com.vivo.im.dispatch.IpManager;
import com.vivo.im.dispatch2.MessageDispatcher;
import com.vivo.im.network.connect.NetConnectChecker;
import com.vivo.im.network.retry.RetryConnector;
import com.vivo.im.report.event.ReportManager;
import com.vivo.im.report.event.RetryReport;
import com.vivo.im.timer.TimerManager;
import com.vivo.im.util3.LogUtil;
import com.vivo.im.util3.NetUtils;
import com.vivo.libnet.core.ConnectConfig;
import com.vivo.libnet.core.ConnectState;

public class ConnectControl {

    private static final String TAG = "ConnectControl";
    private static final ConnectControl instance = new ConnectControl();

    public static ConnectControl getInstance() {
        return instance;
    }

    private ConnectControl() {
    }

    /**
     * Built when the singleton is created at class initialization, so the IMManager connection and
     * the retry config are read at that moment.
     */
    public RetryConnector connectCore = new RetryConnector(new NetConnectChecker(),
            RetryConfig.getInstance(), new RetryReport(),
            TimerManager.pickScheduler(0), IMManager.getInstance().getConnection(),
            ClockProvider.getInstance().clock, LogUtil.delegate);

    /**
     * No session counts as no network.
     */
    private static boolean isNetworkAvailable() {
        ImContext s = IMManager.getInstance().getSession();
        if (null == s) {
            return false;
        }
        return NetUtils.isConnected(s.context);
    }

    public final void release() {
        RetryConnector cc = connectCore;
        if (cc != null) {
            cc.notifyRetryStopped();
        }
    }

    /**
     * Reconnect attempts since the last reset, compared against maxReconnectCount within the
     * window.
     */
    private int reconnectCount = 0;
    private int maxReconnectCount = 3;
    /**
     * Start of the current window, set only when a reconnect runs with reconnectCount at 0.
     */
    private long lastReconnectTime = 0;
    private long reconnectInterval = 10000L;

    public final synchronized int connect() {
        if (!isNetworkAvailable()) {
            LogUtil.delegate.printWarning(TAG, "network not available");
            // Returns -1 without a network and -2 without a logged-in user or cached login
            // request; otherwise it returns the result of the transport's connect.
            return -1;
        }
        boolean hasLogin = IMManager.getInstance().getAccountManager() != null && !TextUtils.isEmpty(IMManager.getInstance().getAccountManager().getCurrentUser());
        NetManager.getInstance();
        boolean hasPenndingLoginMsgs = NetManager.hasCachedLoginMessages();
        if (hasLogin || hasPenndingLoginMsgs) {
            // The old socket is closed before the state goes to SOCKET_CONNECTING and the new
            // connect starts.
            com.vivo.libnet.core.NetManager.getInstance().closeConnect();
            NetManager netManager = NetManager.getInstance();
            // The address index follows NetManager's retryCount.
            String address = IpManager.getInstance().getIpAt(netManager.retryCount);
            netManager.setConnectState(ConnectState.SOCKET_CONNECTING);
            IpManager.getInstance();
            ConnectConfig config = IpManager.parseConnectOptions(address);
            return com.vivo.libnet.core.NetManager.getInstance().connect(netManager.reader, config);
        } else {
            LogUtil.delegate.printWarning(TAG, "当前没有账号登录，也没有缓存的登录请求, 拒绝本次重连请求");
            return -2;
        }
    }

    public final synchronized void reconnect() {
        if (!isNetworkAvailable()) {
            LogUtil.logDebug(TAG, "当前没有网络, 拒绝本次重连请求");
            ReportManager.getInstance();
            // 4001, 4002 and 4003 are the error codes reported for the three refusal cases; the
            // first two also clear the counter.
            ReportManager.newCmdReport().setErrorCode(4001).report();
            resetReconnect();
            return;
        }
        boolean hasLogin = IMManager.getInstance().getAccountManager() != null && !TextUtils.isEmpty(IMManager.getInstance().getAccountManager().getCurrentUser());
        NetManager.getInstance();
        boolean hasPenndingLoginMsgs = NetManager.hasCachedLoginMessages();
        if (!hasLogin && !hasPenndingLoginMsgs) {
            LogUtil.logDebug(TAG, "当前没有账号登录，也没有缓存的登录请求, 拒绝本次重连请求");
            ReportManager.getInstance();
            ReportManager.newCmdReport().setErrorCode(4002).report();
            resetReconnect();
            return;
        }

        ConnectState socketStatus = NetManager.getInstance().getConnectState();
        // Refusing here avoids closing a socket that is opening or already open.
        if (socketStatus == ConnectState.SOCKET_CONNECTING || socketStatus == ConnectState.SOCKET_CONNECT_SUCCESS) {
            LogUtil.logDebug(TAG, "socket状态正在连接中or已经连接成功, 拒绝本次重连请求");
            return;
        }

        long now = System.currentTimeMillis();
        // 10s以内请求超过最大连接次数
        if (now - lastReconnectTime < reconnectInterval && reconnectCount > maxReconnectCount) {
            LogUtil.logWarn(TAG, "10s 内达到重连上限, 拒绝本次重连请求");
            ReportManager.getInstance();
            ReportManager.newCmdReport().setErrorCode(4003).report();
            return;
        }

        com.vivo.libnet.core.NetManager.getInstance().closeConnect();
        NetManager.getInstance().connect();

        // Only the first attempt after a reset stamps the window start and posts 4102, delayed by
        // reconnectInterval; an exception from posting is logged and the attempt still counts.
        if (reconnectCount == 0) {
            lastReconnectTime = now;
            Message message = Message.obtain();
            message.what = 4102;
            try {
                MessageDispatcher.getInstance().sendDelayed(message, reconnectInterval);
            } catch (Exception e) {
                LogUtil.logWarn(TAG, Log.getStackTraceString(e));
            }
        }
        reconnectCount++;
        LogUtil.logDebug(TAG, "reconnect: 准备重新建立socket连接， mCurCount = " + reconnectCount);
    }

    public final synchronized void resetReconnect() {
        reconnectCount = 0;
        MessageDispatcher dispatcher = MessageDispatcher.getInstance();
        // The handler thread is ensured first so that removeMessages has a handler to act on.
        dispatcher.ensureHandlerThread();
        if (dispatcher.handler != null) {
            dispatcher.handler.removeMessages(4102);
        }
        LogUtil.logDebug(TAG, "reset data");
    }
}
