/*
 * Empty type with no members, passed to ConnectEventListener.onPlaceholderEvent.
 */
package com.vivo.connect;

public class ConnectPlaceholder {
}
