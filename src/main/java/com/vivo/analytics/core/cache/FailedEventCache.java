/*
 * Keeps event entities from failed uploads in two id-ordered, size-capped caches, one for events
 * configured for retry and one for merging into later uploads. cacheFailed fills the caches, and
 * getMergeEvents or getRetryEvents hands out a snapshot and raises an in-flight flag. While a
 * batch is out, conflictsWithMerge and conflictsWithRetry record whether newly queried events
 * overlap its id range. Each handout must end with its matching success or failure call, which
 * reports and resets the conflict flag and lowers the in-flight flag. One read-write lock guards
 * all shared state.
 */
package com.vivo.analytics.core.cache;

import android.os.SystemClock;

import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.settings.ConfigImpl;
import com.vivo.analytics.core.settings.EventConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.annotation.Nullable;

public class FailedEventCache {
	private static final String TAG = "ImmFailedCache";
    /**
     * Minimum gap between two merge handouts, measured with SystemClock.elapsedRealtime, which
     * keeps counting during deep sleep.
     */
    private static final long RETRY_INTERVAL_MS = 10000L;
    /**
     * Caps for the merge and retry caches: at the cap, cacheFailed evicts the entry with the
     * smallest id before it adds the new one.
     */
    private static final int MAX_MERGE_CACHE = 20;
    private static final int MAX_RETRY_CACHE = 50;
    /**
     * Snapshot of the batch handed out by getMergeEvents, kept until onMergeUploaded or
     * onMergeFailed clears it; its first and last ids form the conflict range.
     */
    private final LinkedList<EventEntity> mergingEvents;
    private final LinkedList<EventEntity> retryingEvents;
    /**
     * Keyed and sorted by entity id, so values() yields entities in id order and pollFirstEntry
     * drops the smallest id; a repeated id replaces the earlier entity.
     */
    private final TreeMap<Integer, EventEntity> mergeCache;
    private final TreeMap<Integer, EventEntity> retryCache;
    private long lastMergeTime = 0L;
    private final ConfigImpl config;

    /**
     * True while a merge batch is out. It is cleared only by onMergeUploaded or onMergeFailed, so
     * a batch that never gets one of these blocks all later merges and retries.
     */
    private volatile boolean mergeState = false;

    private volatile boolean retryState = false;

    /**
     * Shared by both kinds of batch; it goes to whichever completion callback runs next and is
     * then reset.
     */
    private volatile boolean conflicted = false;

    private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    
    private final Lock readLock = rwLock.readLock();
    private final Lock writeLock = rwLock.writeLock();
    
    private int uploadSeq;

    public FailedEventCache(ConfigImpl configImpl) {
        this.config = configImpl;
        this.mergingEvents = new LinkedList<>();
        this.retryingEvents = new LinkedList<>();
        this.mergeCache = new TreeMap<>(new Comparator<Integer>() {
            public int compare(Integer first, Integer second) {
                return first - second;
            }
        });
        this.retryCache = new TreeMap<>(new Comparator<Integer>() {
            public int compare(Integer first, Integer second) {
                return first - second;
            }
        });
    }

    /**
     * Returns true when either end of the cached id range [min, max] lies within the id range
     * spanned by the first and last of the given events.
     */
    private static boolean overlapsRange(List<EventEntity> events, int min, int max) {
        // Precondition: events is not empty, or get(0) throws. Only its first and last ids are
        // read. Example: queried 5..12 against cached 10..20 gives true because 10 lies inside,
        // while a cached range of 1..30 that encloses 5..12 gives false because neither 1 nor 30
        // lies inside.
        int queriedStart = events.get(0).getId();
        int queriedEnd = events.get(events.size() - 1).getId();
        boolean startInside = queriedStart <= min && queriedEnd >= min;
        boolean endInside = queriedStart <= max && queriedEnd >= max;
        if (Logger.DEBUG) {
            Logger.info(TAG, "containsCache queriedStart:" + queriedStart + " queriedEnd:" + queriedEnd + " cacheStart:" + min + "cacheEnd" + max);
        }

        return startInside || endInside;
    }

    @Nullable
    public List<EventEntity> getMergeEvents() {
    	if (Logger.DEBUG) {
            Logger.info(TAG, "isMergeState:" + mergeState);
        }
        List<EventEntity> events = null;
        // An unlocked pre-check on the volatile flag and the interval; the same test is repeated
        // under the write lock because another thread may have started a merge in between.
        if (!mergeState && config.isImdMergeEnabled()) {
            long currentTime = SystemClock.elapsedRealtime();
            // Example: with lastMergeTime at 20000 ms, a call at 29000 returns null (a gap of
            // 9000) and a call at 30001 goes on.
            if (currentTime - lastMergeTime > RETRY_INTERVAL_MS) {
            	writeLock.lock();
                try {
                    if (mergeState || currentTime - lastMergeTime <= RETRY_INTERVAL_MS) {
                        return null;
                    }
                    mergeState = true;
                    // With no retry batch out, retry entities come first and then merge entities,
                    // each group in id order; during a retry only merge entities are taken,
                    // because the retry cache is already in flight.
                    if (!retryState) {
                    	if (Logger.DEBUG) {
                            Logger.info(TAG, "not retry status : add retry and merge events data");
                        }
                    	if (!retryCache.isEmpty()) {
                    		events = new ArrayList<>(retryCache.values());
                    		if (Logger.DEBUG) {
                                Logger.info(TAG,"01:add retry events");
                            }
                    		if (!mergeCache.isEmpty()) {
                                events.addAll(mergeCache.values());
                                if (Logger.DEBUG) {
                                    Logger.info(TAG,"02:add merge events");
                                }
                            }
                    	} else if (!mergeCache.isEmpty()) {
                    		if (Logger.DEBUG) {
                                Logger.info(TAG,"only add merge events");
                            }
                    		events = new ArrayList<>(mergeCache.values());
                    	}
                    } else if (!mergeCache.isEmpty()) {
                    	events = new ArrayList<>(mergeCache.values());
                    	if (Logger.DEBUG) {
                            Logger.info(TAG,"retry status :only add merge events data");
                        }
                    }
                    
                    // With nothing to send, the flag is released and lastMergeTime is kept, so the
                    // next call may try again at once; the time is stamped only for a non-empty
                    // batch.
                    if (events == null) {
                        mergeState = false;
                    } else {
                        mergingEvents.addAll(events);
                        lastMergeTime = SystemClock.elapsedRealtime();
                    }
                } finally {
                	writeLock.unlock();
                }
            }
        }
        if (Logger.DEBUG) {
            Logger.info(TAG, "mergeEvents:" + events);
        }
        return events;
    }

    public void setUploadSeq(int uploadSeq) {
        this.uploadSeq = uploadSeq;
    }
    
    public void removeQueried(int seq, List<EventEntity> events) {
        // A differing seq or an empty or null list makes this a no-op. Matching entities are
        // removed from both caches by id, and the snapshots and flags stay as they are.
        if (seq == this.uploadSeq && events != null && !events.isEmpty()) {
        	writeLock.lock();
            try {
                Iterator<EventEntity> iterator = events.iterator();
                while (iterator.hasNext()) {
                    EventEntity event = iterator.next();
                    this.mergeCache.remove(event.getId());
                    this.retryCache.remove(event.getId());
                }

                if (Logger.DEBUG) {
                    Logger.info(TAG, "removeQueried:" + events.size());
                }
            } finally {
            	writeLock.unlock();
            }
        }
    }
    
    public void cacheFailed(List<EventEntity> events) {
        if (events != null && events.size() > 0 && (config.isImdMergeEnabled() || config.isRetryOn())) {
            Iterator<EventEntity> iter = events.iterator();
            writeLock.lock();
            try {
                while (true) {
                    boolean want = true;
                    EventEntity event;
                    // These nested loops skip any entity that is null, has a negative id, or has a
                    // null or empty app id.
                    do {
                        do {
                            do {
                                do {
                                    do {
                                        if(!iter.hasNext()) {
                                            return;
                                        }

                                        event = iter.next();
                                        want = true;
                                    } while(event == null);
                                } while(event.getId() < 0);
                            } while(event.getAppId() == null);
                        } while(event.getAppId().isEmpty());

                        EventConfig eventConfig = this.config.getEventConfig(event.getEventId());
                        // Retry takes precedence: an entity whose event config asks for retry goes
                        // into the retry cache alone and never also into the merge cache.
                        if (this.config.isRetryOn() && eventConfig != null && eventConfig.isRetry()) {
                            if(this.retryCache.size() >= MAX_RETRY_CACHE) {
                                this.retryCache.pollFirstEntry();
                            }

                            this.retryCache.put(event.getId(), event);
                            if (Logger.DEBUG) {
                                Logger.info(TAG, "add retry cache:" + "," + "cache size:" + this.retryCache.size());
                            }

                            // Clearing want makes the loop condition move to the next entity. The
                            // same happens when merging is disabled, so an entity that is neither
                            // retried nor mergeable is dropped.
                            want = false;
                        }
                    } while(!(want & this.config.isImdMergeEnabled()));


                    if(this.mergeCache.size() >= MAX_MERGE_CACHE) {
                        this.mergeCache.pollFirstEntry();
                    }

                    this.mergeCache.put(event.getId(), event);
                    if (Logger.DEBUG) {
                        Logger.info(TAG, "add merged cache:" + event.toString());
                    }
                }
            } finally {
            	writeLock.unlock();
            }

        }
    }

    public void onMergeUploaded(List<EventEntity> events, UploadCallback callback) {
        writeLock.lock();
        try {
            if (events != null) {
                for (EventEntity entity : events) {
                    // Uploaded ids leave both caches, because a merge batch can also carry retry
                    // entities.
                    this.mergeCache.remove(Integer.valueOf(entity.getId()));
                    this.retryCache.remove(Integer.valueOf(entity.getId()));
                }

                if (Logger.DEBUG) {
                    Logger.info(TAG, "remove Uploaded :" + events);
                }
            }
            // The callback runs while the write lock is held, so other threads calling into this
            // cache wait until it returns; the callback must not be null.
            this.mergingEvents.clear();
            // A conflict is reported to the result that follows it, and then cleared.
            callback.onResult(this.conflicted, events);
            this.conflicted = false;
            this.mergeState = false;
        } finally {
        	writeLock.unlock();
        }
    }

    /**
     * conflict tells whether a conflict check overlapped an in-flight batch since the last
     * completion; events holds the uploaded entities on success and null on failure.
     */
    public interface UploadCallback {
        void onResult(boolean conflict, List<EventEntity> events);
    }

	public boolean isRetryCacheEmpty() {
        readLock.lock();
        try {
            return retryCache.isEmpty();
        } finally {
        	readLock.unlock();
        }
	}

	public boolean conflictsWithRetry(List<EventEntity> entities) {
		readLock.lock();
        try {
            boolean isConflict = false;
            // With no retry batch out this returns false. Otherwise entities must not be empty,
            // and the range is the retry snapshot's first and last ids.
            if (retryState && !retryingEvents.isEmpty()) {
                isConflict = overlapsRange(entities, retryingEvents.getFirst().getId(),
                        retryingEvents.getLast().getId());
            }
            if (isConflict && !conflicted) {
                conflicted = true;
            }
            if (Logger.DEBUG) {
                Logger.info(TAG,"isConflictWithMerge isMergeState:" + mergeState);
            }
            return isConflict;
        } finally {
        	readLock.unlock();
        }
	}

	public void onMergeFailed(List<EventEntity> events, UploadCallback callback) {
		if (events != null && Logger.DEBUG) {
            Logger.info(TAG,"remove Upload Failed:" + events);
        }
        writeLock.lock();
        try {
        	boolean conflict = conflicted;
        	// The caches are left intact, so the same entities are offered again on a later merge,
        	// no sooner than 10 s after this batch was handed out.
        	mergingEvents.clear();
            callback.onResult(conflict, null);
            conflicted = false;
            mergeState = false;
        } finally {
            writeLock.unlock();
        }
	}

	public boolean conflictsWithMerge(List<EventEntity> entities) {
		readLock.lock();
        try {
            boolean isConflict = false;
            // The same test as conflictsWithRetry, run against the merge snapshot; concurrent
            // readers only ever set the flag to true, so they agree.
            if (mergeState && !mergingEvents.isEmpty()) {
                isConflict = overlapsRange(entities, mergingEvents.getFirst().getId(),
                        mergingEvents.getLast().getId());
            }
            if (isConflict && !conflicted) {
                conflicted = true;
            }
            if (Logger.DEBUG) {
                Logger.info(TAG,"isConflictWithMerge isMergeState:" + mergeState);
            }
            return isConflict;
        } finally {
        	readLock.unlock();
        }
	}

	public void onRetryFailed(List<EventEntity> events, UploadCallback callback) {
		if (events != null && Logger.DEBUG) {
            Logger.info(TAG,"Upload retryCache Failed:" + events);
        }
        writeLock.lock();
        try {
        	// The retry cache keeps its entries, so the next getRetryEvents returns them again,
        	// with no time gap as there is for merges.
        	retryingEvents.clear();
            callback.onResult(conflicted, null);
            conflicted = false;
            retryState = false;
        } finally {
            writeLock.unlock();
        }
	}

	@Nullable
    public List<EventEntity> getRetryEvents() {
        if (Logger.DEBUG) {
            Logger.info(TAG, "mMergeState:" + mergeState + ",mIsRetryState:" + retryState);
        }
        List<EventEntity> events = null;
        // No retry starts while a merge is out, because a merge batch may already carry the retry
        // entities; the flags are checked again under the lock.
        if (!mergeState && !retryState && config.isRetryOn()) {
            writeLock.lock();
            try {
                if (mergeState || retryState) {
                    return null;
                }
                retryState = true;
                if (!retryCache.isEmpty()) {
                    events = new ArrayList<>(retryCache.values());
                }
                if (events == null) {
                    retryState = false;
                } else {
                    retryingEvents.addAll(events);
                }
            } finally {
                writeLock.unlock();
            }
        }

        if (Logger.DEBUG) {
            Logger.info(TAG, "get retryEvents:" + events);
        }
        return events;
    }

	public void onRetrySuccess(List<EventEntity> events, UploadCallback callback) {
		writeLock.lock();
        try {
            if (events != null) {
                for (EventEntity eventEntity : events) {
                    // Only the retry cache is touched, because cacheFailed puts a retry entity
                    // into the retry cache alone.
                    this.retryCache.remove(Integer.valueOf(eventEntity.getId()));
                }
                if (Logger.DEBUG) {
                    Logger.info(TAG,"retry-upload success， remove retryCache:" +events);
                }
            }
            this.retryingEvents.clear();
            callback.onResult(this.conflicted, events);
            this.conflicted = false;
            this.retryState = false;
        } finally {
        	writeLock.unlock();
        }
	}

}
