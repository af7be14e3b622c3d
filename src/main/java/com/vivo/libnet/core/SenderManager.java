/*
 * Singleton whose inner WriteTask writes one byte array to an output stream on a pool thread.
 */
package com.vivo.libnet.core;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import com.vivo.im.util3.LogUtil;

public class SenderManager {
  private SenderManager() {
  }

  static class InstanceHolder {
    private static SenderManager instance = new SenderManager();
  }

  public static SenderManager getInstance() {
    return InstanceHolder.instance;
  }

  class WriteTask implements Runnable {
    private OutputStream stream;
    private byte[] data;

    WriteTask(OutputStream outputStream, byte[] bytes) {
      stream = outputStream;
      data = bytes;
    }

    @Override
    public void run() {
      try {
          if (stream != null) {
              // Logs every byte of each message at debug level.
              LogUtil.logDebug("SenderManager", "run: " + Arrays.toString(data));
              stream.write(data);
          }
      } catch (IOException e) {
        // A failed write posts 6, which the dispatcher turns into a close and SOCKET_DISCONNECTED.
        e.printStackTrace();
        // 6: 写异常
        ExceptionDispatcher.getInstance().postException(6);
      }
    }
  }
}
