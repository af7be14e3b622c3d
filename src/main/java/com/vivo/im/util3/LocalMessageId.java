/*
 * Hands out local message sequence numbers that survive restarts by saving each new value to
 * preferences. The single instance is built on the first getInstance call and reads the last saved
 * value, so the IM session must exist by then.
 */
package com.vivo.im.util3;

import com.vivo.im.IMManager;
import com.vivo.im.util.PrefsStore;

/**
 * 本地消息序号类。
 * 
 */
public class LocalMessageId {
    private int messageId = 0;
    private PrefsStore store;
    private LocalMessageId() {
        store = new PrefsStore(IMManager.getInstance().getSession().context, "local_msgid_file_name");
        messageId = store.getInt("key_local_message_id", 0);
    }

    private static class InstanceHolder {
        private static LocalMessageId INSTANCE = new LocalMessageId();
    }

    public static LocalMessageId getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 提供下一条的消息序号
     */
    public final synchronized int nextId() {
        messageId += 1;
        // Example: a saved 2147483646 plus one gives MAX_VALUE, which resets to 0, so 0 is
        // returned and stored.
        if (messageId < 0 || messageId >= Integer.MAX_VALUE) {
            messageId = 0;
        }
        if (store != null) {
            store.putInt("key_local_message_id", messageId);
        }
        return messageId;
    }

}
