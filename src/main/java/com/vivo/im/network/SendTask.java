/*
 * Outgoing request contract; NetManager replays cached tasks by calling send().
 */
package com.vivo.im.network;

public interface SendTask {
    public void send();

    void prepare();

    void setPriority(int priority);

    boolean isSent();
}
