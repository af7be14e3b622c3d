/*
 * Callback for text log messages, optionally carrying scan information.
 */
package com.vivo.livewallpaper.discover;

import com.vivo.connect.options.ScanInfo;

public interface LogListener {

    void onMessage(String msg);

    void onMessageWithInfo(String msg, ScanInfo scanInfo);
}
