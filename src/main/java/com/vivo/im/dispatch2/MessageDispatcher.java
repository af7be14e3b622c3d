/*
 * Runs connection upkeep on one background HandlerThread. Callers post integer codes: 4097 send
 * timeout, 4098 shutdown, 4099 reconnect, 4100 resend cached messages, 4101 full reconnect, 4102
 * reset reconnect and 4103 server environment check. The handler then acts on ConnectControl,
 * IpManager, MessagePool and the heartbeat, one message at a time on its looper. Every posting
 * method first calls ensureHandlerThread, so the thread and handler are rebuilt on demand after
 * release. A send timeout is a 4097 Message whose obj is a PendingMessage, posted with
 * sendDelayed; cancelMessages with that object as token removes it before it fires.
 */
package com.vivo.im.dispatch2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.vivo.im.IMManager;
import com.vivo.im.api.StatusInfo;
import com.vivo.im.util.SystemPropertyReader;
import com.vivo.im.heartbeat.HeartbeatController;
import com.vivo.im.dispatch.IpManager;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.message.MessagePool;
import com.vivo.im.network.ConnectControl;
import com.vivo.im.network.NetManager;
import com.vivo.im.network.SendTask;
import com.vivo.im.util3.LogUtil;
import com.vivo.im.log.MessageLog;

import java.util.List;

/**
 * 在后台线程处理发送超时、网络断开、重连等消息
 */
public class MessageDispatcher {

    /**
     * Both fields are null before ensureHandlerThread runs and again after release; if either is
     * null, ensureHandlerThread builds a fresh pair.
     */
    private HandlerThread handlerThread = null;
    public Handler handler = null;

    /**
     * 初始化一个HandlerThread和一个Handler
     */
    private MessageDispatcher() {
        ensureHandlerThread();
    }

    /**
     * The holder class is initialized on first access, so the constructor, and with it the
     * background thread, starts the first time getInstance is called.
     */
    public static MessageDispatcher getInstance() {
        return MessageDispatcher.SingletonHolder.instance;
    }

    /**
     * 发送一个空消息给处理线程
     */
    public final void sendEmptyMessage(int msgWhat) {
        // If release ran earlier, this restarts the thread, so a message posted afterwards is
        // still handled.
        ensureHandlerThread();
        if (null != handler) {
            handler.sendEmptyMessage(msgWhat);
        }
    }

    public final void sendDelayed(Message message, long timeout) {
        ensureHandlerThread();
        if (null != handler) {
            handler.sendMessageDelayed(message, timeout);
        }
    }

    /**
     * 取消token对应的发送超时消息
     */
    public final void cancelMessages(Object token) {
        ensureHandlerThread();
        if (null != handler) {
            // Only messages with code 4097 whose obj matches token are removed; under Android's
            // Handler rules a null token removes every pending timeout.
            handler.removeMessages(4097, token);
        }
    }

    /**
     * 释放Handler和HandlerThread
     */
    public final synchronized void release() {
        if (null != handler) {
            // Clears every queued message, including pending send timeouts, so their
            // PendingMessages are neither failed nor recycled by this handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (null != handlerThread) {
            // quit stops the looper without running queued work; a later post recreates both
            // objects through ensureHandlerThread.
            handlerThread.quit();
            handlerThread = null;
        }
    }

    /**
     * 开启HandlerThread和Handler
     */
    public final synchronized void ensureHandlerThread() {
        // A single null field is enough to trigger a full rebuild; the thread is started before
        // getLooper is called, because a looper only exists on a running HandlerThread.
        if (null == handlerThread || null == handler) {
            handlerThread = new HandlerThread("MessageHandlerThread");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        /** 发送超时的消息*/
                        case 4097: {
                            // Only a PendingMessage payload is handled; any other obj makes the
                            // timeout do nothing.
                            if (null != msg.obj && msg.obj instanceof PendingMessage) {

                                final PendingMessage pendingMessage = (PendingMessage) msg.obj;
                                if (pendingMessage != null) {

                                    // errorCode:1002
                                    pendingMessage.code = 1002;
                                    // With a callback target, onFailure receives the message
                                    // itself as the StatusInfo, carrying code 1002 and the timeout
                                    // text; without one, the timeout is only logged.
                                    if (pendingMessage.target != null) {
                                        pendingMessage.errMsg = "发送超时";
                                        pendingMessage.target.onFailure((StatusInfo) pendingMessage);
                                        LogUtil.logDebug("IMNotifyManager", "handleSendMsgTimeOut: 发送超时 msg : " + pendingMessage.toString());
                                    } else {
                                        LogUtil.logDebug("IMNotifyManager", "handleSendMsgTimeOut: 回执消息必定走到这里,正常流程");
                                    }

                                    // If the timed-out task had already been sent, the connection
                                    // core is asked to retryConnect, provided a core exists.
                                    if (pendingMessage.sendTask != null && pendingMessage.sendTask.isSent()) {
                                        ConnectControl connectControl = ConnectControl.getInstance();
                                        if (connectControl.connectCore != null) {
                                            connectControl.connectCore.retryConnect();
                                        }
                                    }

                                    //将发送超时的消息从消息池里回收。
                                    MessageLog.logMessage("timeout pre recycle. msgID: " + pendingMessage.extra);
                                    // Recycling by extra, the message id set in
                                    // MessagePool.obtain, removes the message from the active map
                                    // and puts the object in the recycle list for reuse.
                                    MessagePool.getInstance().recycle(pendingMessage.extra);
                                }
                            }
                            break;
                        }
                        /** 停心跳并释放连接*/
                        case 4098: {
                            shutdownNetwork();
                            break;
                        }
                        /** 重连*/
                        case 4099: {
                            ConnectControl.getInstance().reconnect();
                            break;
                        }
                        /** 再次发送缓存的消息*/
                        case 4100: {
                            resendCachedMessages();
                            break;
                        }
                        /** 释放连接，重置重连并重新连接*/
                        case 4101: {
                            ConnectControl connectControl = ConnectControl.getInstance();
                            connectControl.release();
                            connectControl.resetReconnect();
                            // The old connection is released and the retry state reset before
                            // reconnect starts a new attempt.
                            connectControl.reconnect();
                            break;
                        }
                        /** 重置重连*/
                        case 4102: {
                            ConnectControl.getInstance().resetReconnect();
                            break;
                        }
                        /** 检查服务器环境，不一致时切换*/
                        case 4103: {
                            IpManager ipManager = IpManager.getInstance();
                            int curEnv = ipManager.getEnv();
                            // The target environment comes from a system property and defaults to
                            // 4 when the property is unset; a switch happens only when it differs
                            // from IpManager's current environment.
                            int switchEnv = SystemPropertyReader.getInt("com.vivo.im.dispatcher_env", 4);
                            if (curEnv != switchEnv) {
                                LogUtil.logDebug("IPManager", "handleMessage: 当前环境:" + curEnv + ";即将切换的环境:" + switchEnv);
                                ipManager.switchServer(switchEnv);
                            }
                            break;
                        }
                        default: {
                            LogUtil.logDebug("IMNotifyManager", "不认识的消息， 不做处理");
                            break;
                        }
                    }
                }

            };
        }
    }

    /**
     * 连接断开，停心跳，释放连接
     */
    static void shutdownNetwork() {
        // Handles code 4098. The heartbeat is stopped before the connection is released, and that
        // step is skipped when the session has no controller.
        IMManager imManager = IMManager.getInstance();
        HeartbeatController mHeartbeatController = imManager.getSession().getSession();
        if (mHeartbeatController != null) {
            mHeartbeatController.stopHeartbeat();
        }
        ConnectControl.getInstance().release();
    }

    /**
     * 重置失败次数和重连状态，重新发送缓存的消息
     */
    static void resendCachedMessages() {
        // Sets the IP failure count to 0 and resets the reconnect state first, then resends cached
        // messages, and last calls reLoginAll on the account manager.
        IpManager.getInstance().failureCount = 0;
        ConnectControl.getInstance().resetReconnect();
        NetManager.getInstance();
        LogUtil.logDebug("IMNetManager", "reSendLoginMsg: ");
        List<PendingMessage> cachedMessages = NetManager.getCachedLoginMessages();
        if (cachedMessages.size() > 0) {
            for (PendingMessage message : cachedMessages) {
                SendTask sendTask = message.sendTask;
                // Only cached messages that have a send task and a nonzero code are resent;
                // clearFields leaves the code at 0, so a freshly reset message is skipped.
                if (message != null && sendTask != null && message.getCode() != 0) {
                    LogUtil.logDebug("IMNetManager", "reSendCachedMsgs：" + message.toString());
                    sendTask.send();
                }
            }
        }

        IMManager imManager = IMManager.getInstance();
        imManager.getAccountManager().reLoginAll();
    }

    /**
     * Holder idiom: the JVM initializes this class, creating the single instance, once and
     * thread-safely on first use.
     */
    static class SingletonHolder {
        private static MessageDispatcher instance = new MessageDispatcher();
    }

}
