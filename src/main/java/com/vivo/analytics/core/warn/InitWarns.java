/*
 * Counts initialisation successes and failures per app id in @PrefField members and keeps a
 * version string that DataWarn reads for its app_version. create returns the shared no-op for app
 * id "65" and an InitWarn otherwise. addSuccess and addFailed only bump in-memory counters, and
 * save commits at once, with no deferral. collectEvents emits a single event with both counts when
 * either is non-zero, and can then zero the counts and commit.
 */
package com.vivo.analytics.core.warn;

import android.content.Context;
import android.text.TextUtils;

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

public final class InitWarns {

    /**
     * This no-op holds no state, so getInstance and create share one instance.
     */
    private static final InitWarnApi INSTANCE = new NullInitWarn();

    public static InitWarnApi getInstance() {
        return INSTANCE;
    }

    public static InitWarnApi create(Context context, ConfigCallback configCallback, String appId, String version) {
        if (!"65".equals(appId)) {
            return new InitWarn(context, configCallback, appId, version);
        } else {
            return getInstance();
        }
    }

    public interface InitWarnApi extends Warn {

        InitWarnApi addSuccess();

        InitWarnApi addFailed();

        String getVersion();
    }

    private static class NullInitWarn implements InitWarnApi {

        @Override
        public boolean save() {
            return true;
        }

        @Override
        public InitWarnApi addSuccess() {
            return this;
        }

        @Override
        public List<Event> collectEvents(boolean reset) {
            return Collections.emptyList();
        }

        @Override
        public InitWarnApi addFailed() {
            return this;
        }

        @Override
        public String getVersion() {
            return "";
        }
    }

    @PreferenceCache.PrefClass(name = "warn-param-init")
    private static class InitWarn extends PreferenceCache implements InitWarnApi {

        /* cache */
        @PrefField(key = "appId")
        private String appId = "";
        @PrefField(key = "success")
        private int successCount = 0;
        @PrefField(key = "failed")
        private int failedCount = 0;
        @PrefField(key = "version")
        private String version2 = "";

        private InitWarn(Context context, ConfigCallback configCallback, String appId, String version) {
            super(context, configCallback.getCacheMode(), appId);
            loadFields(true);
            this.appId = appId;
            // An empty version keeps whatever version2 holds after loadFields. DataWarn passes "",
            // so it reads that stored value rather than clearing it.
            if (!TextUtils.isEmpty(version)) {
                this.version2 = version;
            }
        }

        @Override
        public boolean save() {
            // This writes through commit on the caller's thread, unlike DataWarn, which posts a
            // delayed flush.
            return super.commit();
        }

        @Override
        public InitWarnApi addSuccess() {
            successCount++;
            return this;
        }

        @Override
        public List<Event> collectEvents(boolean reset) {
            List<Event> events = new ArrayList<>(1);
            // For example, 3 successes and 0 failures give one event whose counts are "3" and "0".
            // With both counts at zero, the list is empty.
            if (successCount > 0 || failedCount > 0) {
                events.add(buildEvent(appId, successCount, failedCount));
            }
            // The event is built before the reset, so zeroing does not change the counts in the
            // returned event.
            if (reset) {
                reset();
            }
            return events;
        }

        @Override
        public InitWarnApi addFailed() {
            failedCount++;
            return this;
        }

        private boolean reset() {
            // Only the two counts are cleared; appId and version2 are kept. The cleared state is
            // then committed through save.
            successCount = 0;
            failedCount = 0;
            return save();
        }

        private WarnEvent buildEvent(String appId, int successCount, int failedCount) {
            Map<String, String> params = new HashMap<String, String>(3);
            params.put("appId", appId);
            params.put("init_success_count", String.valueOf(successCount));
            params.put("init_failed_count", String.valueOf(failedCount));

            return WarnEvent.create("00007|065", params);
        }

        @Override
        public String getVersion() {
            return version2;
        }
    }
}
