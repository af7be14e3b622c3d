/*
 * Reads a socket stream on its own thread and hands byte runs to a DataParser, whose return value
 * sets how many bytes to read next. Bytes gather in a 1024-byte buffer until that many arrive. End
 * of stream, an oversized request or a read exception ends the loop with a code posted to
 * ExceptionDispatcher.
 */
package com.vivo.libnet.core;

import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLException;

import com.vivo.im.util3.LogUtil;

public class ReaderThread extends Thread {
  InputStream inputStream;
  DataParser callback;
  boolean running = false;

  public ReaderThread(String name, InputStream inputStream) {
    super(name);
    this.inputStream = inputStream;
  }

  private static void reportError(int err) {
    try {
      if (ExceptionDispatcher.getInstance() != null) {
        ExceptionDispatcher.getInstance().postException(err);
      }
    } catch (Exception ex) {
      LogUtil.logWarn("ReaderThread", Log.getStackTraceString(ex));
    }
  }

  @Override
  public void run() {
    try {
        // 下一次需要读取的字节数
        int skipLen = 1;
        ByteBuffer buffer = ByteBuffer.allocate(1024);
        while (!running) {
          InputStream stream = inputStream;
          if (stream == null) {
            continue;
          }
          byte[] bytes = new byte[skipLen];
          int readCount = stream.read(bytes);
          if (readCount < 0) {
            LogUtil.logDebug("ReaderThread", "服务端主动关闭socket:");
            reportError(8);
            break;
          }
          if (readCount <= 0) {
            continue;
          }
          // Partial read: keep it and ask only for the rest. Example: skipLen 10 with 4 bytes read
          // buffers 4 and asks for 6; when those arrive the parser gets all 10.
          if (readCount < skipLen) {
            buffer.put(bytes, 0, readCount);
            skipLen -= readCount;
            continue;
          }
          buffer.put(bytes);
          if (callback != null) {
            ((Buffer) buffer).flip();
            bytes = new byte[buffer.limit()];
            buffer.get(bytes);
            skipLen = callback.parseData(bytes);
            // A result of 0 or less means the parser wants another call without new input, so it
            // is called with empty arrays until it asks for bytes.
            while (skipLen <= 0) {
              LogUtil.logDebug("ReaderThread", "run: ");
              skipLen = callback.parseData(new byte[0]);
            }
            // A request over 1024 bytes could not fit the buffer, so it is reported as a read
            // error, 5, and reading stops.
            if (skipLen > buffer.capacity()) {
              LogUtil.logWarn("ReaderThread", "run: read length exceeds buffer capacity: " + skipLen);
              reportError(5);
              break;
            }
          } else {
            skipLen = 1;
          }
            ((Buffer) buffer).clear();
        }
    } catch (SSLException e) {
      String stackTrace = Log.getStackTraceString(e);
      LogUtil.logWarn("ReaderThread", stackTrace);
      // A timed-out TLS read is reported as network dead, 8; other failures as read error, 5.
      if(!TextUtils.isEmpty(stackTrace) && stackTrace.toLowerCase().contains("Connection timed out".toLowerCase())){
        LogUtil.logWarn("ReaderThread", "IM长连接僵死了");
        reportError(8);
      } else {
        reportError(5);
      }
    } catch (Exception e) {
      String stackTrace = Log.getStackTraceString(e);
      LogUtil.logWarn("ReaderThread", stackTrace);
      reportError(5);
    }
  }
}
