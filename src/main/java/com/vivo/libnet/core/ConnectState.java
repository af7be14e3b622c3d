/*
 * Only names the socket states; no transitions between them are defined here.
 */
package com.vivo.libnet.core;

/**
 * States of the socket that NetManager reports to its StateListener.
 */
public enum ConnectState {
  SOCKET_NOT_CONNECT,
  SOCKET_CONNECTING,
  SOCKET_CONNECT_SUCCESS,
  SOCKET_CONNECT_FAIL,
  SOCKET_DISCONNECTED,
  SOCKET_DEAD
}
