/*
 * Counts data outcomes per app id and event type: creates, successes, deletes, write failures and
 * data cost. Creates, successes and cost are each split into a delay bucket (type 0) and an
 * immediate bucket (any other type), and all counters are @PrefField members of a PreferenceCache.
 * The factory returns a no-op for app id "65" and otherwise a DataWarn whose cache name joins app
 * id and type. The add methods only change in-memory counters; save posts one flush 3 s later on
 * the given Handler, and that flush calls commit. collectEvents turns each non-zero counter into a
 * WarnEvent built by buildParams and, when asked, zeroes every counter and schedules a save.
 */
package com.vivo.analytics.core.warn;

import android.content.Context;
import android.os.Handler;

import com.vivo.analytics.core.cache.PreferenceCache;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.device.ConfigCallback;
import com.vivo.analytics.core.monitor.Warn;
import com.vivo.analytics.core.monitor.WarnEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DataWarns {

    private static final String TAG = "DataWarns";
    /**
     * This is the shared no-op returned by getInstance. create builds a fresh NullDataWarn instead
     * of reusing it.
     */
    private static final DataWarnApi INSTANCE = new NullDataWarn();

    public static DataWarnApi getInstance() {
        return INSTANCE;
    }

    public static DataWarnApi create(Context context, ConfigCallback configCallback, String appId, int type, Handler handler) {
        // Only the app id "65" gets the no-op. Any other value, including null, builds a DataWarn,
        // because equals is called on the literal.
        if (!"65".equals(appId)) {
            return new DataWarn(context, configCallback, appId, type, handler);
        } else {
            return new NullDataWarn();
        }
    }

    public interface DataWarnApi extends Warn {

        DataWarnApi addDelete(int count);

        DataWarnApi addCreate(int count, int type);

        DataWarnApi addDataCost(long cost, int type);

        DataWarnApi addWriteFailed(int count);

        DataWarnApi addSuccess(int count, int type);
    }

    private static class NullDataWarn implements DataWarnApi {

        @Override
        public DataWarnApi addDelete(int count) {
            return this;
        }

        @Override
        public DataWarnApi addCreate(int count, int type) {
            return this;
        }

        @Override
        public DataWarnApi addDataCost(long cost, int type) {
            return this;
        }

        @Override
        public List<Event> collectEvents(boolean force) {
            return Collections.emptyList();
        }

        @Override
        public DataWarnApi addWriteFailed(int count) {
            return this;
        }

        @Override
        public DataWarnApi addSuccess(int count, int type) {
            return this;
        }

        @Override
        public boolean save() {
            return true;
        }
    }

    @PreferenceCache.PrefClass(name = "warn-param-data")
    private static class DataWarn extends PreferenceCache implements DataWarnApi {

        /* types */
        private static final int TYPE_CREATE = 101;
        private static final int TYPE_SUCCESS = 102;

        /* event-type */
        private static final int EVENT_CREATE_DELAY = 201;
        private static final int EVENT_CREATE_IMMEDIATE = 202;
        private static final int EVENT_DELETE_DELAY = 301;
        private static final int EVENT_DELETE_IMMEDIATE = 302;

        private static final int FLUSH_DELAY_MS = 3000;

        /**
         * This flag keeps the Handler from getting more than one pending flush. It is volatile, so
         * a value written by the Handler's thread is visible to callers of save on other threads.
         */
        private volatile boolean scheduled = false;
        private final Runnable flushTask;

        private String appId;
        private int eventType;
        private InitWarns.InitWarnApi initWarn;
        private final Handler handler;
        /* cache */
        @PrefField(key = "create-delay")
        private int createDelay = 0;
        @PrefField(key = "create-imd")
        private int createImmediate = 0;
        @PrefField(key = "success-delay")
        private int successDelay = 0;
        @PrefField(key = "success-imd")
        private int successImmediate = 0;
        @PrefField(key = "delete-delay")
        private int deleteDelay = 0;
        @PrefField(key = "write-failed-delay")
        private int writeFailedDelay = 0;
        @PrefField(key = "data-cost-delay")
        private long dataCostDelay = 0;
        @PrefField(key = "data-cost-imd")
        private long dataCostImmediate = 0;

        public DataWarn(Context context, ConfigCallback configCallback, String appId, int type, Handler handler) {
            // The cache name joins the app id and the type, so appId "a1" with type 2 gives
            // "a1-2".
            super(context, configCallback.getCacheMode(), appId + "-" + type);
            loadFields(true);
            this.appId = appId;
            this.eventType = type;
            // The InitWarn only supplies app_version in buildParams. Passing an empty version
            // makes InitWarn keep whatever version its own fields already hold.
            this.initWarn = InitWarns.create(context, configCallback, appId, "");
            this.handler = handler;
            this.flushTask = new Runnable() {

                @Override
                public void run() {
                    // The commit runs before the flag is cleared, so save calls made while the
                    // commit runs do not post another flush.
                    DataWarn.this.saveNow();
                    scheduled = false;
                }
            };
        }

        private Map<String, String> buildParams(int deferApi, int eventCount, long dataCost) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("app_id", appId);
            // event_type combines this instance's type with the delay/immediate flag through
            // mapEventType.
            params.put("event_type", String.valueOf(mapEventType(eventType, deferApi)));
            params.put("app_version", initWarn.getVersion());
            params.put("event_count", String.valueOf(eventCount));
            // Count events pass a cost of 0, so data_cost appears only on cost events with a
            // positive total.
            if (dataCost > 0) {
                params.put("data_cost", String.valueOf(dataCost));
            }
            return params;
        }

        private void saveNow() {
            super.commit();
        }

        /**
         * Every counter is zeroed first. save then schedules the flush rather than writing at
         * once, so the zeroed values are committed about 3 s later.
         */
        private boolean reset() {
            successDelay = 0;
            successImmediate = 0;
            deleteDelay = 0;
            writeFailedDelay = 0;
            createDelay = 0;
            createImmediate = 0;
            dataCostDelay = 0;
            dataCostImmediate = 0;
            return save();
        }

        /**
         * A sched of 0 selects the first code, and any other value selects the second. For
         * example, type 101 with sched 1 gives 202, type 103 with sched 0 gives 301, and an
         * unlisted type gives -1.
         */
        private int mapEventType(int type, int sched) {
            switch (type) {
                case TYPE_CREATE:
                    return (sched == 0) ? EVENT_CREATE_DELAY : EVENT_CREATE_IMMEDIATE;
                case TYPE_SUCCESS:
                    return (sched == 0) ? TYPE_CREATE : TYPE_SUCCESS;
                case 103:
                    return (sched == 0) ? EVENT_DELETE_DELAY : EVENT_DELETE_IMMEDIATE;
                default:
                    return -1;
            }
        }

        // Saving is deferred so that bursts of updates are written once.
        @Override
        public boolean save() {
            // A burst of save calls within the 3 s window posts a single task. The first save
            // after that task has run posts the next one.
            if (!scheduled) {
                scheduled = true;
                // The task runs on the Handler's thread, so the commit happens there rather than
                // on the caller's thread.
                handler.postDelayed(flushTask, FLUSH_DELAY_MS);
            }
            return true;
        }

        @Override
        public DataWarnApi addDelete(int count) {
            // Deletes and write failures take no type argument, and they only ever feed their
            // delay counter.
            deleteDelay += count;
            return this;
        }

        @Override
        public DataWarnApi addCreate(int count, int type) {
            // Type 0 means delay, and every other value, not only 1, counts as immediate.
            // addDataCost and addSuccess use the same rule.
            if (type == 0) {
                createDelay += count;
            } else {
                createImmediate += count;
            }
            return this;
        }

        @Override
        public DataWarnApi addDataCost(long cost, int type) {
            if (type == 0) {
                dataCostDelay += cost;
            } else {
                dataCostImmediate += cost;
            }
            return this;
        }

        @Override
        public List<Event> collectEvents(boolean reset) {
            // The list holds at most eight events, one per counter. Events that share an id differ
            // only in their event_type, which comes from the 0/1 passed to buildParams.
            List<Event> events = new ArrayList<>(8);
            if (successDelay > 0) {
                events.add(new WarnEvent("00001|065", buildParams(0, successDelay, 0)));
            }
            if (successImmediate > 0) {
                events.add(new WarnEvent("00001|065", buildParams(1, successImmediate, 0)));
            }
            if (deleteDelay > 0) {
                events.add(new WarnEvent("00002|065", buildParams(0, deleteDelay, 0)));
            }
            if (writeFailedDelay > 0) {
                events.add(new WarnEvent("00003|065", buildParams(0, writeFailedDelay, 0)));
            }
            if (createDelay > 0) {
                events.add(new WarnEvent("00004|065", buildParams(0, createDelay, 0)));
            }
            if (createImmediate > 0) {
                events.add(new WarnEvent("00004|065", buildParams(1, createImmediate, 0)));
            }
            if (dataCostDelay > 0) {
                events.add(new WarnEvent("00005|065", buildParams(0, 0, dataCostDelay)));
            }
            if (dataCostImmediate > 0) {
                events.add(new WarnEvent("00005|065", buildParams(1, 0, dataCostImmediate)));
            }
            // The events are built from the counter values before reset runs, so zeroing does not
            // change the returned list.
            if (reset) {
                reset();
            }
            return events;
        }

        @Override
        public DataWarnApi addWriteFailed(int count) {
            writeFailedDelay += count;
            return this;
        }

        @Override
        public DataWarnApi addSuccess(int count, int type) {
            if (type == 0) {
                successDelay += count;
            } else {
                successImmediate += count;
            }
            return this;
        }

    }
}
