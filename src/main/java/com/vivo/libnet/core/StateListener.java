/*
 * Callback that receives each connection state change reported by NetManager and the dispatcher.
 */
package com.vivo.libnet.core;

public interface StateListener {
  void onStateChanged(ConnectState state);
}
