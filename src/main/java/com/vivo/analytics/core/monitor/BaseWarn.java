/*
 * A base for monitors that keep their state through the shared Executor. save turns the subclass's
 * JSON into a WarnEntity for this app and event id. collectEvents reads back every stored row for
 * the event id, removing them, and the subclass turns those rows into events.
 */
package com.vivo.analytics.core.monitor;

import com.vivo.analytics.core.cache.WarnEntity;
import com.vivo.analytics.core.event.Event;

import java.util.List;

/**
 * A monitor whose state is saved as JSON rows of warn_params (app id, event id) and collected back
 * as events.
 */
public abstract class BaseWarn implements Warn {
    private final Executor executor;
    /**
     * When true, save replaces this app's earlier rows for the event instead of adding another
     * row.
     */
    private final boolean replace;
    protected final String appId;
    protected final String eventId;

    protected BaseWarn(Executor executor, boolean replace, String appId, String eventId) {
        this.executor = executor;
        this.replace = replace;
        this.appId = appId;
        this.eventId = eventId;
    }

    protected abstract List<Event> toWarnEvents(List<WarnEntity> warnEntityList);

    protected abstract String toJsonString();

    @Override
    public List<Event> collectEvents(boolean force) {
        // Rows are removed as they are read, so a later call sees only states saved since; the
        // lookup is by event id alone.
        return toWarnEvents(executor.collect(eventId, true));
    }

    @Override
    public boolean save() {
        String json = toJsonString();
        // A null JSON means there is nothing to save, so it returns false before any entity is
        // taken from the pool.
        if (json == null) {
            return false;
        }
        WarnEntity entity = WarnEntity.obtain();
        entity.setAppId(appId);
        entity.setEventId(eventId);
        entity.setWarnParams(json);
        return executor.save(entity, replace);
    }
}
