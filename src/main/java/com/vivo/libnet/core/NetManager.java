/*
 * Owns the single socket of a long connection and its input and output sides. connect, or
 * ConnectTask, opens a TLS socket through sslContext, or a plain one when sslContext is null, then
 * starts a ReaderThread on the input stream and keeps the output stream for send, which writes on
 * the ThreadManager pool. Failures become numeric codes posted to ExceptionDispatcher, which calls
 * back closeConnectOnThread. stateListener is read and called under lock; the other connection
 * fields are guarded by the instance monitor.
 */
package com.vivo.libnet.core;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;

import com.vivo.im.util3.LogUtil;

public class NetManager {
  private Socket socket;
  private OutputStream outputStream = null;
  private ReaderThread readerThread;
  public StateListener stateListener = null;
  public SSLContext sslContext = null;
  /**
   * Guards stateListener; every listener callback in this class runs while this lock is held.
   */
  public Object lock = new Object();

  static class InstanceHolder {
    private static NetManager instance = new NetManager();
  }

  private NetManager() {
  }

  public static NetManager getInstance() {
    return InstanceHolder.instance;
  }

  /**
   * 建立长连接，返回0表示成功，否则为异常码
   */
  public final synchronized int connect(final DataParser callback, final ConnectConfig serverConfig) {
    LogUtil.logDebug("NetManager", "connect : 建立长连接");
    // 7: 连接失败
    int msgType = 7;
    // A rejected config returns 7 directly, without a dispatcher message, so no state change is
    // reported.
    if (serverConfig == null || TextUtils.isEmpty(serverConfig.host) || serverConfig.port <= 0) {
      LogUtil.logDebug("NetManager", "connect: ip为空");
      return 7;
    }
    try {
      // Order matters: the reader and output steps take their streams from the socket this step
      // creates.
      initSSLSocket(serverConfig);

      initReaderThread(callback);

      initOutputStream();

      // 连接建立成功，通知状态变更
      synchronized (lock) {
        if (stateListener != null) {
          stateListener.onStateChanged(ConnectState.SOCKET_CONNECT_SUCCESS);
        }
        msgType = 0;
      }
    } catch (IOException ex) {
      String stackTrace = Log.getStackTraceString(ex);
      LogUtil.logWarn("NetManager", stackTrace);
      // Example: a trace containing "network is unreachable" in any letter case gives 9; any other
      // IOException keeps 7. The same code is both posted and returned.
      if (!TextUtils.isEmpty(stackTrace) && stackTrace.toLowerCase().contains("Network is unreachable".toLowerCase())) {
        // 9: 网络不可达
        msgType = 9;
      }
      if (ExceptionDispatcher.getInstance() != null) {
        ExceptionDispatcher.getInstance().postException(msgType);
      }
    }
    return msgType;
  }

  private synchronized void initSocket(ConnectConfig serverConfig) throws IOException {
    LogUtil.logDebug("NetManager", "initSocket");
    // The plain socket gives up connecting after the config's timeout.
    socket = SocketFactory.getDefault().createSocket();
    InetSocketAddress address = new InetSocketAddress(serverConfig.host, serverConfig.port);
    socket.connect(address, serverConfig.timeOut);
  }

  synchronized void initReaderThread(DataParser callback) throws IOException {
    if (socket != null) {
      readerThread = new ReaderThread("ReadThread", socket.getInputStream());
      readerThread.callback = callback;
      readerThread.start();
    } else {
      LogUtil.logDebug("NetManager", "initReaderThread failed, mSocket is null");
    }
  }

  final synchronized void initSSLSocket(ConnectConfig serverConfig) throws IOException {
    LogUtil.logDebug("NetManager", "initSSLSocket");
    // Any previous socket is closed first, which reports SOCKET_DISCONNECTED to the listener
    // before the new attempt.
    closeSocket();
    if (sslContext == null) {
      LogUtil.logDebug("NetManager", "mSSLContext == null  initSocket");
      initSocket(serverConfig);
    } else {
      socket = sslContext.getSocketFactory().createSocket();
      socket.connect(new InetSocketAddress(serverConfig.host, serverConfig.port), serverConfig.timeOut);
    }
  }

  final synchronized void initOutputStream() throws IOException {
    if (socket != null) {
      outputStream = socket.getOutputStream();
    } else {
      LogUtil.logDebug("NetManager", "initOutputStream: initOutputStream failed, mSocket is null");
    }
  }

  public final synchronized void send(byte[] bytes) {
    if (bytes == null || bytes.length == 0) {
      return;
    }
    // 2: Socket断开
    if (socket == null) {
      LogUtil.logError("NetManager", "send: Socket状态为空");
      ExceptionDispatcher.getInstance().postException(2);
      return;
    }
    // All three missing-state cases post 2, which the dispatcher turns into a close and
    // SOCKET_DISCONNECTED.
    if (!socket.isConnected()) {
      LogUtil.logError("NetManager", "send: Socket isUnConnected");
      ExceptionDispatcher.getInstance().postException(2);
      return;
    }
    if (outputStream == null) {
      LogUtil.logError("NetManager", "send: mOutputStream异常");
      ExceptionDispatcher.getInstance().postException(2);
      return;
    }
    // The write is queued, not done here; the task captures the current stream, a write failure
    // posts 6 from the pool thread, and the pool drops the task silently when it is full.
    ThreadManager.getInstance().execute(SenderManager.getInstance().new WriteTask(outputStream, bytes));
  }

  /**
   * Called only from synchronized methods; a close error is logged and the field is still cleared.
   */
  private void closeSocket() {
    if (socket != null) {
      try {
        LogUtil.logError("NetManager", "closeSocket mSocket = null");
        socket.close();
        synchronized (lock) {
          if (stateListener != null) {
            stateListener.onStateChanged(ConnectState.SOCKET_DISCONNECTED);
          }
        }
      } catch (IOException e) {
        LogUtil.logDebug("NetManager", "initSSLSocket: ");
      }
      socket = null;
    }
  }

  /**
   * 关闭长连接
   */
  public final synchronized void closeConnect() {
    LogUtil.logDebug("NetManager", "closeConnect : 关闭连接");
    try {
      if (readerThread != null) {
        // running set to true is the stop signal for the reader loop; closing its stream unblocks
        // a read in progress, which interrupt alone does not.
        readerThread.running = true;
        readerThread.interrupt();
        if (readerThread.inputStream != null) {
          try {
            readerThread.inputStream.close();
          } catch (IOException e) {
            LogUtil.logWarn("ReaderThread", Log.getStackTraceString(e));
            e.printStackTrace();
          }
        }
        readerThread.inputStream = null;
      }
      if (outputStream != null) {
        outputStream.close();
      }
    } catch (IOException e) {
      LogUtil.logWarn("NetManager", "closeConnect: " + Log.getStackTraceString(e));
    }
    // Fields are cleared even when closing threw, and closeSocket then closes the socket and
    // reports SOCKET_DISCONNECTED.
    outputStream = null;
    closeSocket();
  }

  /**
   * Returns at once; the close runs on the pool, so the dispatcher's handler thread never waits on
   * this monitor.
   */
  public final void closeConnectOnThread() {
    ThreadManager.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        LogUtil.logDebug("NetManager", "NetManager closeConnectOnThread");
        closeConnect();
      }
    });
  }

  public final StateListener getStateListener() {
    synchronized (lock) {
      return stateListener;
    }
  }
}
