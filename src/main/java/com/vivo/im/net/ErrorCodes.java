/*
 * Integer error codes grouped in a nested class; NetCenter's failures report their own 100xx
 * values instead.
 */
package com.vivo.im.net;

/**
 * 错误码
 */

public class ErrorCodes {
  public static class Code {

    public static int CODE_FAIL = -1000;

    public static int CODE_TIMEOUT = -1001;

    public static int CODE_NETWORK = -1002;

    public static int CODE_PARSE = -1003;

    public static int CODE_CANCEL = -1004;

    public static int CODE_AUTH = -2000;

    public static int CODE_TOKEN = -2001;

    public static int CODE_SERVER = -2002;
  }
}
