package com.vivo.im.callback2;

import com.vivo.im.core.ConnectionManager;

/**
 *  A ConnectionManager that does nothing.
 */
public class EmptyResultListener implements ConnectionManager {
}
