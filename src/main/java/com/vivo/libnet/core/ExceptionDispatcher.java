/*
 * Turns numeric error codes into connection state changes on one dedicated HandlerThread, so
 * connect, reader and writer threads only enqueue a code. Each handled message first asks
 * NetManager to close the connection on a pool thread, then maps the code to a ConnectState for
 * NetManager's listener. Messages are handled one at a time in posting order. quit stops the
 * thread, and a later postException builds a new one.
 */
package com.vivo.libnet.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.vivo.im.util3.LogUtil;

/**
 * Socket状态分派：断开连接+状态变更
 */
public class ExceptionDispatcher {

  private HandlerThread handlerThread = null;
  private Handler handler = null;

  private ExceptionDispatcher() {
    initHandler();
  }

  private static void notifyState(StateListener listener, ConnectState state) {
    if (listener != null) {
      listener.onStateChanged(state);
    }
  }

  static class InstanceHolder {
    private static ExceptionDispatcher instance = new ExceptionDispatcher();
  }

  public static ExceptionDispatcher getInstance() {
    return InstanceHolder.instance;
  }

  private void initHandler() {
    handlerThread = new HandlerThread("ExceptionHanderThread");
    handlerThread.start();
    handler = new Handler(handlerThread.getLooper()) {
      @Override
      public void handleMessage(Message msg) {
        NetManager netManager = NetManager.getInstance();
        if(netManager == null) {
          LogUtil.logDebug("NotifyManager", "handleException: netManager is null");
          return;
        }
        StateListener listener = netManager.getStateListener();
        // With no listener, the message is dropped before anything is closed, so the connection
        // stays open.
        if (listener == null) {
          LogUtil.logDebug("NotifyManager", "handleException: NetStateChangeListener is null");
          return;
        }
        // Closing runs asynchronously, so closeSocket may also send SOCKET_DISCONNECTED from the
        // pool thread, in no fixed order relative to the state sent below.
        netManager.closeConnectOnThread();
        // Codes 2 to 6 map to SOCKET_DISCONNECTED, 1 and 7 to SOCKET_CONNECT_FAIL, 8 to
        // SOCKET_DEAD and 9 to SOCKET_NOT_CONNECT; any other code is only logged, after the close
        // above.
        switch (msg.what) {
          case 2:
            LogUtil.logDebug("NotifyManager", "handleException: Socket断开");
            notifyState(listener, ConnectState.SOCKET_DISCONNECTED);
            break;
          case 3:
            LogUtil.logDebug("NotifyManager", "handleException: 输入流为空");
            notifyState(listener, ConnectState.SOCKET_DISCONNECTED);
            break;
          case 6:
            LogUtil.logDebug("NotifyManager", "handleException: 写异常");
            notifyState(listener, ConnectState.SOCKET_DISCONNECTED);
            break;
          case 5:
            LogUtil.logDebug("NotifyManager", "handleException: 读异常");
            notifyState(listener, ConnectState.SOCKET_DISCONNECTED);
            break;
          case 7:
            LogUtil.logDebug("NotifyManager", "handleException: 连接失败");
            notifyState(listener, ConnectState.SOCKET_CONNECT_FAIL);
            break;
          case 1:
            LogUtil.logDebug("NotifyManager", "handleException: Socket请求超时");
            notifyState(listener, ConnectState.SOCKET_CONNECT_FAIL);
            break;
          case 8:
            LogUtil.logDebug("NotifyManager", "handleException: 网络僵死");
            notifyState(listener, ConnectState.SOCKET_DEAD);
            break;
          case 4:
            LogUtil.logDebug("NotifyManager", "handleException: 输出流为空");
            notifyState(listener, ConnectState.SOCKET_DISCONNECTED);
            break;
          case 9:
            LogUtil.logDebug("NotifyManager", "handleException: 网络不可达");
            notifyState(listener, ConnectState.SOCKET_NOT_CONNECT);
            break;
          default:
            LogUtil.logDebug("NotifyManager", "handleException: 未知消息");
        }
      }
    };
  }

  /**
   * Synchronized with quit so a code is not sent to a handler that quit is tearing down; after
   * quit both fields are null and are rebuilt here.
   */
  public final synchronized void postException(int exception) {
    if (handler == null || handlerThread == null) {
      initHandler();
    }
    if (handler != null) {
      handler.sendEmptyMessage(exception);
    }
  }

  public final synchronized void quit() {
    if (handler != null) {
      // Drops codes still queued, so none reach the listener after quit.
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
    if (handlerThread != null) {
      handlerThread.quit();
      handlerThread = null;
    }
  }

}
