/*
 * Receives each decoded inbound frame; ReadController reuses one Envelope object for every frame.
 */
package com.vivo.im.network;

import com.vivo.im.message.Envelope;

public interface MessageListener {
    void onMessage(Envelope message);
}
