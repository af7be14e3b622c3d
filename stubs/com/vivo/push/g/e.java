/*
 * Stand-in for the push SDK (com.vivo.push), which no registry serves; names as the app calls them.
 * A pass-through message: a() its id, b() its content.
 */
package com.vivo.push.g;

public class e {
    private final long msgId;
    private final String content;

    public e(long msgId, String content) {
        this.msgId = msgId;
        this.content = content;
    }

    public long a() {
        return msgId;
    }

    public String b() {
        return content;
    }
}
