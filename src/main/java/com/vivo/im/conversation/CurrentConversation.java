/*
 * Tracks one process-wide state, an id and a flag, which is read and updated under the class lock.
 */
package com.vivo.im.conversation;

import android.text.TextUtils;

public class CurrentConversation {

    /**
     * 会话状态
     */
    private static class State {
        private String id = "";

        private boolean flag = false;

        private State() {
        }

    }

    /**
     * 当前会话状态
     */
    private static volatile State current = new State();

    /**
     * 当前会话ID
     */
    public static synchronized String getId() {
        return current.id;
    }

    /**
     * Changes the flag only when id is non-empty and equals the current id; any other call does
     * nothing.
     */
    public static synchronized void updateFlag(String id, boolean flag) {
        if (!TextUtils.isEmpty(id) && id.equals(current.id)) {
            current.flag = flag;
        }
    }


}
