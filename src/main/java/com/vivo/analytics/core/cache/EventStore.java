/*
 * Declares the per-app event table operations, each returning a ServiceCall. Heads (data type 2)
 * and the events filed under them share one table per app. Each count, delete and query therefore
 * says whether it touches heads, events or both.
 */
package com.vivo.analytics.core.cache;

import com.vivo.analytics.client.ServiceCall;

import java.util.List;

/**
 * The event tables as a database service (created by DatabaseProxyFactory over an EventDBHelper
 * of EventHelpers, which runs each method). Each app has its table event&lt;appId&gt;; rows of data
 * type 2 are heads, the others events under a head (parent_id).
 */
public interface EventStore {
    /**
     * Prepares the app's table; other tasks run this first, through RequestParams, before they
     * read or write that app's rows.
     */
    ServiceCall<Boolean> prepareTable(String appId);

    ServiceCall<EventEntity> insert(String appId, EventEntity entity);

    ServiceCall<List<EventEntity>> insertAll(String appId, List<EventEntity> entities);

    /**
     * Counts every row of the app's table, heads included; queryEventCount leaves the heads out.
     */
    ServiceCall<Integer> queryTotalCount(String appId);

    /** Events only, heads not counted. */
    ServiceCall<Integer> queryEventCount(String appId);

    ServiceCall<Integer> deleteAll(String appId);

    ServiceCall<Integer> deleteUnknownType(String appId);

    ServiceCall<Integer> deleteOverdueEvents(String appId, long createdBefore);

    ServiceCall<EventEntity> queryFirstEvent(String appId);

    ServiceCall<EventEntity> queryLastEvent(String appId);

    /**
     * The delete calls answer with an Integer, while the inserts hand back entities.
     */
    ServiceCall<Integer> deleteById(String appId, int id);

    /** Deletes the events (not heads) with ids from..to. */
    ServiceCall<Integer> deleteByRange(String appId, int from, int to);

    ServiceCall<Integer> delete(String appId, EventEntity entity);

    ServiceCall<Integer> deleteEvents(String appId, List<EventEntity> entities);

    /** Events with low &lt; id &lt; high, at most limit (all when limit &lt; 0). */
    ServiceCall<List<EventEntity>> queryBetween(String appId, int low, int high, int limit);

    /** Heads with an id above afterId, at most limit. */
    ServiceCall<List<EventEntity>> queryNext(String appId, int afterId, int limit);

    /** Events under parent with an id above downId, at most limit. */
    ServiceCall<List<EventEntity>> queryChildren(String appId, int parent, int downId, int limit);
}
