/*
 * Buffers events in memory as a FIFO of segments of at most 20 events each, with a memory limit of
 * 500000 per segment. add and addAll append to the newest segment and open a new one when it
 * refuses an event. pop hands out the oldest segment, and popAll drains all of them in insertion
 * order. Each event carries a caller-given size, and running totals of events and sizes let pop
 * subtract a whole segment at once.
 */
package com.vivo.analytics.core.cache;

import com.vivo.analytics.core.log.Logger;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class EventCache<T> {
    private static final int MAX_MEM_SIZE = 500000;// 500k
    private static final int LIST_SIZE = 20;


    private static final String TAG_PREFIX = "EventCache-";
    /**
     * Per-segment limit that tryAdd checks against the sizes already held in that segment.
     */
    private int memLimit = 500000; //500k

    private String tag = TAG_PREFIX;
    private String appId = "";

    private EventCache.AppCache appCache = null;

    private EventCache() {

    }

    public EventCache(String appId, String tag) {
        this.appId = appId;
        this.tag = tag;
        appCache = new EventCache.AppCache();
    }

    public int size() {
        return appCache.getCount();
    }

    public void add(T event, int size) {
        appCache.add(event, size);
    }

    public void addAll(List<T> events, int size) {
        appCache.addAll(events, size);
    }

    public List<T> popAll() {
        return appCache.popAll();
    }

    public List<T> pop() {
        return appCache.pop();
    }

    /**
     * Returns the running sum of the given sizes, while size returns the number of events.
     */
    public int getEventCount() {
        return appCache.getListCount();
    }

    /**
     * Fixed-capacity batch whose memSize is the sum of its events' sizes.
     */
    private class CacheSegment {
        private int memSize = 0;

        private final List<T> events;
        private final boolean limitMem;
        private final int capacity;


        protected CacheSegment(boolean limitMem, int capacity) {
            this.limitMem = limitMem;
            this.capacity = capacity;
            events = new ArrayList<>(capacity >= 32 ? 32 : capacity);
        }

        /**
         * Refuses an event when the segment is full, or when limitMem is on and the event would
         * push a non-empty segment past memLimit. An empty segment takes any size, so a single
         * oversized event is still stored. For example, 300000 held plus 250000 is refused.
         */
        public boolean tryAdd(T e, int size) {
            if (events.size() < capacity) {
                if (limitMem && memSize != 0 && size + memSize > EventCache.this.memLimit) {
                    return false;
                }
                events.add(e);
                memSize += size;
                if (Logger.DEBUG) {
                    Logger.debug(tag, " List add one event , current count : "
                            + events.size() + " , current memSize : " + memSize);
                }
                return true;
            }
            return false;
        }
    }

    private class AppCache {

        /**
         * Sum of the sizes of all cached events; count holds how many events there are.
         */
        private int maxCount = 0; //bytes
        private int count = 0;


        private ArrayDeque<CacheSegment> list = new ArrayDeque<>();

        protected String getAppId() {
            return appId;
        }

        public void add(T e, int size) {
            // A freshly created segment is empty and has capacity 20, so its tryAdd always
            // succeeds and each event is stored exactly once.
            if (list.isEmpty() || !list.getLast().tryAdd(e, size)) {//控制内存超过上限的情况
                EventCache.CacheSegment newTailList = new EventCache.CacheSegment(true, LIST_SIZE);
                newTailList.tryAdd(e, size);
                list.addLast(newTailList);
                if (Logger.DEBUG) {
                    Logger.debug(tag, appId + " , insert new list, current has  " + list.size() + " list ");
                }
            }
            count += 1;
            maxCount += size;
            if (Logger.DEBUG) {
                Logger.debug(tag, "add event in app : " + appId + " , current count : " + count + " , current mem : " + maxCount);
            }
        }

        /**
         * Every event in the list is charged the same size, so three events of size 100 add 300 to
         * maxCount.
         */
        public void addAll(List<T> events, int size) {
            if (list.isEmpty()) {
                EventCache.CacheSegment newTailList = new EventCache.CacheSegment(true, LIST_SIZE);
                list.addLast(newTailList);
            }
            for (T e : events) {
                if (!list.getLast().tryAdd(e, size)) {
                    EventCache.CacheSegment newTailList = new EventCache.CacheSegment(true, LIST_SIZE);
                    newTailList.tryAdd(e, size);
                    list.addLast(newTailList);
                    if (Logger.DEBUG) {
                        Logger.debug(tag, appId + " , insert new list, current has  " + list.size() + " list ");
                    }
                }
                count += 1;
                maxCount += size;
            }

            if (Logger.DEBUG) {
                Logger.debug(tag, "add events in app : " + appId + " , current count : " + count + " , current mem : " + maxCount);
            }
        }

        /**
         * Returns an empty list when nothing is cached. Otherwise removes the oldest segment,
         * lowers both totals by that segment's figures and returns the segment's own event list.
         */
        protected List<T> pop() {

            if (count == 0) {
                return new ArrayList(0);
            }

            EventCache.CacheSegment popList = list.pop();
            count = count - popList.events.size();
            maxCount = maxCount - popList.memSize;

            if (Logger.DEBUG) {
                Logger.debug(tag, "pop " + popList.events.size() + " cache from app : " + appId + " , release mem : " + popList.memSize + " , still has : " + count + " , current mem :" + maxCount);
            }

            return popList.events;
        }


        /**
         * Copies events from oldest to newest into one list, then empties the deque and resets
         * both totals.
         */
        protected List<T> popAll() {

            List<T> result = new ArrayList<>(20);
            for (EventCache.CacheSegment l : list) {
                result.addAll(l.events);
            }
            if (Logger.DEBUG) {
                Logger.debug(tag, "pop " + count + " cache from app : " + appId + "release mem : " + maxCount);
            }

            list.clear();
            count = 0;
            maxCount = 0;

            return result;
        }

        protected int getCount() {
            return count;
        }

        protected int getListCount() {
            return maxCount;
        }
    }

}
