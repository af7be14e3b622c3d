/*
 * Keeps every live PendingMessage in a map keyed by message id and reuses finished ones. obtain
 * looks up or creates a message and registers it, recycle moves it from the map into a recycle
 * list, and the next obtain takes objects from that list before allocating a new one. All methods
 * are synchronized on the single instance. After destroy both collections are null: obtain still
 * returns fresh messages but no longer registers them, and findMessage and recycle do nothing.
 */
package com.vivo.im.message;

import android.text.TextUtils;

import com.vivo.im.log.MessageLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 单例模式，用以管理所有消息.
 */
public class MessagePool {

    private static final MessagePool instance = new MessagePool();
    /**
     * 所有活跃的消息，以消息ID为键
     */
    public Map<Object, PendingMessage> messageMap = new HashMap<Object, PendingMessage>();
    /**
     * 回收站，回收的消息从messageMap删除后加入该队列
     */
    public List<PendingMessage> recycleList = new ArrayList<>();

    private MessagePool() {
    }

    public static MessagePool getInstance() {
        return MessagePool.instance;
    }

    /**
     * 如果已经存在messageMap中，直接返回；否则优先使用回收站中的消息，回收站为空时新建一个
     */
    public final synchronized PendingMessage obtain(String messageId) {
        MessageLog.logMessage("obtain " + " msgID:" + messageId);
        PendingMessage message = null;
        // An id already in the map returns the existing message as it is, without reset, so two
        // obtain calls with the same id share one object.
        message = findMessage(messageId);
        if (message != null) {
            return message;
        }
        //使用回收站的数据
        if (null != recycleList && 0 < recycleList.size()) {
            // Takes the oldest recycled object first.
            message = recycleList.remove(0);
            MessageLog.logMessage("new msgID:" + messageId + ", old msgID:" + message.extra);
        }
        //回收站没有数据，就new一个Message
        if (null == message) {
            message = new PendingMessage();
        }
        /**
         * 重置数据，并设置默认值
         */
        message.reset();
        // reset runs before extra is set, so the id survives the reset; an empty or null id still
        // yields a message, but it is never stored in the map.
        message.extra = messageId;
        if (null != messageMap && null != message && !TextUtils.isEmpty(messageId)) {
            messageMap.put(messageId, message);
        }

        return message;
    }

    /**
     * 从messageMap 根据msgId，返回对应的message
     */
    public final synchronized PendingMessage findMessage(String messageId) {
        PendingMessage message = null;
        if (null != messageMap && !TextUtils.isEmpty(messageId)) {
            if (messageMap.containsKey(messageId)) {
                message = messageMap.get(messageId);
            }
        }
        MessageLog.logMessage("get " + " msgID:" + messageId + ", msg = " + message);
        return message;
    }

    /**
     * 得到messageMap中所有的消息
     */
    public final synchronized List<PendingMessage> getAllMessages() {
        // Returns a new list detached from the map's live view; it is null after destroy.
        List<PendingMessage> allMessages = null;
        if (null != messageMap) {
            Collection<PendingMessage> collection = messageMap.values();
            allMessages = new ArrayList<PendingMessage>();
            for (Iterator<PendingMessage> iterator = collection.iterator();
                    iterator.hasNext(); ) {
                PendingMessage message = iterator.next();
                if (null != message) {
                    allMessages.add(message);
                }
            }
        }
        return allMessages;
    }

    /**
     * 清空操作
     */
    public final synchronized void destroy() {
        if (null != messageMap) {
            messageMap.clear();
            messageMap = null;
        }
        if (null != recycleList) {
            recycleList.clear();
            recycleList = null;
        }
    }

    /**
     * 消息回收操作，根据msgID从messageMap中删除，并添加到回收站对象中
     */
    public final synchronized void recycle(String messageId) {
        if (null != messageMap && !TextUtils.isEmpty(messageId)) {
            if (messageMap.containsKey(messageId)) {
                MessageLog.logMessage("recycle success " + " msgID:" + messageId);
                PendingMessage message = messageMap.remove(messageId);
                // Only ids present in the map are recycled, so recycling the same id twice adds
                // the object to the list once.
                recycleList.add(message);
            }
        }
    }
}
