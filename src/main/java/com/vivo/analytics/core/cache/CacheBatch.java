/*
 * Mutable holder that carries one batch: entities to retry, entities to merge, plain events, a key
 * and an HTTP response, each with a getter and setter. It does no validation or copying, so
 * whoever sets a list shares it with every later reader.
 */
package com.vivo.analytics.core.cache;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.http.HttpResponse;

import java.util.List;

public class CacheBatch {
    /**
     * Every field stays null until its setter runs, and the getters return whatever was last set.
     */
    List<EventEntity> retryEvents;
    List<EventEntity> mergeEvents;
    List<Event> events;
    String batchKey;
    HttpResponse batchConfig;

    public String getBatchKey() {
        return batchKey;
    }

    public void setBatchConfig(HttpResponse batchConfig) {
        this.batchConfig = batchConfig;
    }

    public void setBatchKey(String batchKey) {
        this.batchKey = batchKey;
    }

    public void setRetryEvents(List<EventEntity> retryEvents) {
        this.retryEvents = retryEvents;
    }

    public List<EventEntity> getRetryEvents() {
        return retryEvents;
    }

    public void setMergeEvents(List<EventEntity> mergeEvents) {
        this.mergeEvents = mergeEvents;
    }

    public List<EventEntity> getMergeEvents() {
        return mergeEvents;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public List<Event> getEvents() {
        return events;
    }

    public HttpResponse getBatchConfig() {
        return batchConfig;
    }
}
