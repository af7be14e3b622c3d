package com.vivo.livewallpaper.discover;

/**
 * Receives log text. The second form also passes the related scanInfo.
 */
public interface LogListener {

    void onMessage(String msg);

    void onMessageWithInfo(String msg, com.vivo.connect.a.c scanInfo);
}
