/*
 * Process-wide LRU map from string keys to arbitrary objects that holds at most 30 entries.
 */
package com.vivo.im.conversation;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConversationCache {
    private static int capacity = 30;
    private static float loadFactor = 0.75f;
    public Map<String, Object> cache = null;

    private ConversationCache() {
        // The true flag orders entries by access, and removeEldestEntry drops the least recently
        // used entry once a put brings the size to 31.
        cache = new LinkedHashMap<String, Object>(capacity, loadFactor, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
                return size() > capacity;
            }
        };
    }

    public static ConversationCache getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Plain concatenation with no separator, so "g1" and "c2" give "g1c2".
     */
    public static String joinKeys(String groupId, String conversationId) {
        return groupId + conversationId;
    }

    public final Boolean containsKey(String key) {
        return cache != null && this.cache.containsKey(key);
    }

    private static class Holder {
        private static ConversationCache INSTANCE = new ConversationCache();
    }
}
