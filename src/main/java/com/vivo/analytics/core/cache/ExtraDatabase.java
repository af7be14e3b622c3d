/*
 * Declares the warn_params operations: insert one row, read the rows of an event id, and delete
 * rows by app and event id.
 */
package com.vivo.analytics.core.cache;

import com.vivo.analytics.client.ServiceCall;

import java.util.List;

/** The warn_params table as a database service, run by ExtraDbHelper. */
public interface ExtraDatabase {
    ServiceCall<WarnEntity> insertWarn(WarnEntity entity);

    ServiceCall<List<WarnEntity>> queryWarns(String eventId);

    /** A null app id deletes the rows of every app. */
    ServiceCall<Integer> deleteWarns(String appId, String eventId);
}
