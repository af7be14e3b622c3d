/*
 * Empty type whose one instance the adapter passes to both network callbacks.
 */
package com.vivo.im.core.download.callback;

public class DownloadCallbacks {
}
