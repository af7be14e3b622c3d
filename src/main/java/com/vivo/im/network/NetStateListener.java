/*
 * Receives socket state changes from the network library and records each one in the NetManager it
 * wraps. It then reacts by state: failures, disconnects and dead sockets post message 4099 to
 * MessageDispatcher, and success posts 4100. Failed attempts count up in NetManager.retryCount
 * until maxRetryCount is reached; after that the count is cleared and IpManager fetches a new
 * address list.
 */
package com.vivo.im.network;

import android.text.TextUtils;

import com.vivo.im.IMManager;
import com.vivo.im.ImContext;
import com.vivo.im.dispatch.IpManager;
import com.vivo.im.dispatch2.MessageDispatcher;
import com.vivo.im.heartbeat.HeartbeatController;
import com.vivo.im.util3.LogUtil;
import com.vivo.libnet.core.ConnectState;
import com.vivo.libnet.core.StateListener;

public class NetStateListener implements StateListener {
    /**
     * Shared with NetManager: this listener reads and writes its retryCount and maxRetryCount
     * fields directly.
     */
    final NetManager netManager;

    public NetStateListener(NetManager mgr) {
        this.netManager = mgr;
    }

    @Override
    public final void onStateChanged(ConnectState connectState) {
        /**
         * 判断是否初始化了IM,未初始化则不处理socket状态
         */
        if (!IMManager.getInstance().isInitialized())
            return;
        LogUtil.logError("IMNetManager", "onNetStateChanged: " + connectState.name());
        // The state is recorded before any message is posted, so connect()'s duplicate guard
        // already sees the new state.
        netManager.setConnectState(connectState);
        if (connectState == ConnectState.SOCKET_CONNECT_FAIL) {
            // With two IPs, maxRetryCount is 4. Failures one to four each raise the count and post
            // 4099, and the fifth failure clears the count and refetches IPs instead of posting.
            if (netManager.retryCount < netManager.maxRetryCount) {
                netManager.retryCount++;
                MessageDispatcher.getInstance().sendEmptyMessage(4099);
            } else {
                netManager.retryCount = 0;
                LogUtil.logDebug("IMNetManager", "onNetStateChanged: " + "连续" + netManager.maxRetryCount + "次重连失败，重新获取IP");
                IpManager.getInstance().fetchIpsFromNet();
            }

        } else if (connectState == ConnectState.SOCKET_DISCONNECTED) {

            // A follow-up is posted only when a user is logged in; with no current user, a
            // disconnect is only recorded.
            String name = IMManager.getInstance().getAccountManager().getCurrentUser();
            if (!TextUtils.isEmpty(name)) {

                LogUtil.logDebug("IMNetManager", "onNetStateChanged: " + "getCurrentUser" + (":" + IMManager.getInstance().getAccountManager().getCurrentUser()));
                MessageDispatcher.getInstance().sendEmptyMessage(4099);
            }
        } else if (connectState == ConnectState.SOCKET_CONNECT_SUCCESS) {
            // Clearing the count here means the next failure streak starts both its count and its
            // IP index from zero.
            netManager.retryCount = 0;
            LogUtil.logDebug("IMNetManager", "onNetStateChanged: " + "SOCKET_CONNECT_SUCCESS");
            MessageDispatcher.getInstance().sendEmptyMessage(4100);
        } else if (connectState == ConnectState.SOCKET_DEAD) {
            String name = IMManager.getInstance().getAccountManager().getCurrentUser();
            if (!TextUtils.isEmpty(name)) {
                LogUtil.logDebug("IMNetManager", "onNetStateChanged: " + "getCurrentUser" + (":" + name));
                ImContext context = IMManager.getInstance().getSession();
                HeartbeatController controller = context.getSession();
                // A null controller is tolerated; 4099 is posted either way.
                if (null != controller) {
                    controller.updateHeartbeatState();
                }
                MessageDispatcher.getInstance().sendEmptyMessage(4099);
            } else {
                LogUtil.logDebug("IMNetManager", "onNetStateChanged: " + "getCurrentUser is empty");
            }
        }
    }
}
