/*
 * Receives each incoming ImMessage and answers it with an int result code.
 */
package com.vivo.livewallpaper.im.receiver;

import com.vivo.livewallpaper.im.bean.ImMessage;

/**
 * IM Message handler
 */
public interface ImMessageHandler {
    int onMessage(ImMessage message);
}
