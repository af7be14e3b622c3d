package com.vivo.im.callback2;

import com.vivo.im.core.ConnectionState;

/**
 *  A ConnectionState that does nothing.
 */
public class EmptyErrorListener implements ConnectionState {
}
