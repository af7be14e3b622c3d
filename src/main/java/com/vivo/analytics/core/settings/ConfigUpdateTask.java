/*
 * Runs one config fetch, synchronously through HttpClient, on whichever thread executes it. The
 * steps go in order: skip when there is no cloud URL, send the GET, stop on an error or an empty
 * body, parse and apply the answer key by key, then stamp the time and source, commit and notify.
 * Any failure returns before the commit, and the listener is told only about a config that was
 * committed.
 */
package com.vivo.analytics.core.settings;

import android.text.TextUtils;

import com.vivo.analytics.core.ConfigStore;
import com.vivo.analytics.core.http.HttpClient;
import com.vivo.analytics.core.http.HttpRequest;
import com.vivo.analytics.core.http.HttpResponse;
import com.vivo.analytics.core.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the app's config from its cloud URL + path (GET, appId and vid as query) and applies
 * the JSON answer: numbers and flags by key, "events" as the per-event settings
 * (id, net, up, forbid, fl, rty). A success is saved and told to the listener.
 */
public final class ConfigUpdateTask implements Runnable {
    private static final String TAG = "ConfigUpdateTask";
    private final ConfigImpl config;
    /**
     * The vid sent with the request; it is also used when the answer has no vid.
     */
    private final long vid;
    private final ConfigStore store;
    private final UpdateListener listener;

    public ConfigUpdateTask(ConfigImpl config, long vid, ConfigStore store, UpdateListener listener) {
        this.config = config;
        this.vid = vid;
        this.store = store;
        this.listener = listener;
    }

    @Override
    public void run() {
        String url = config.getCloudUrl();
        // With no URL there is no request and no listener call.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The path is simply appended to the URL, so one of the two must carry the separating
        // slash.
        HttpRequest request = new HttpRequest(HttpRequest.RequestMethod.GET, url + config.getCloudPath(),
                HttpRequest.TYPE_CONFIG, config, null, null)
                .addQueryParam("appId", config.getAppId())
                .addQueryParam("vid", String.valueOf(vid));
        HttpResponse response = HttpClient.execute(request);
        // An error response or a blank body leaves the config untouched.
        if (!response.isErrorFree() || TextUtils.isEmpty(response.response)) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "config request failed: " + response);
            }
            return;
        }
        try {
            apply(new JSONObject(response.response));
        } catch (Exception e) {
            // A body that is not JSON is logged with its text, and nothing is committed.
            Logger.error(TAG, "bad config: " + response.response, e);
            return;
        }
        // The time and source are set only after apply succeeds; commit then saves the config, and
        // the listener hears about it last.
        config.setLastUpdateTime(System.currentTimeMillis()).setUpdateSource(2);
        config.commit();
        if (listener != null) {
            listener.onConfigUpdated(config);
        }
    }

    private void apply(JSONObject json) {
        // vid is always written, falling back to the one requested; every other key is applied
        // only when present, so absent keys keep their earlier values.
        config.setVid(json.optLong("vid", vid));
        // optInt gives 0 for a value it cannot read as a number, rather than failing.
        if (json.has("delay")) config.setDelay(json.optInt("delay"));
        if (json.has("upSize")) config.setUpSize(json.optInt("upSize"));
        if (json.has("maxSize")) config.setMaxSize(json.optInt("maxSize"));
        if (json.has("netType")) config.setNetType(json.optInt("netType"));
        if (json.has("delayNetType")) config.setDelayNetType(json.optInt("delayNetType"));
        if (json.has("forbid")) config.describe(json.optBoolean("forbid"));
        if (json.has("retry")) config.setRetryFlag(json.optInt("retry"));
        if (json.has("rtyTimes")) config.setRtyTimes(json.optInt("rtyTimes"));
        if (json.has("rtyCount")) config.setRetryCount(json.optInt("rtyCount"));
        if (json.has("imdMerge")) config.setImdMerge(json.optInt("imdMerge"));
        if (json.has("spl")) config.setSpl(json.optInt("spl"));
        if (json.has("paramForbid")) config.setParamForbid(json.optString("paramForbid"));
        if (json.has("singleImdUrl")) config.setSingleImdUrl(json.optString("singleImdUrl"));
        if (json.has("singleDelayUrl")) config.setSingleDelayUrl(json.optString("singleDelayUrl"));
        // The events array is stored as its JSON string; when it is absent or not an array, the
        // earlier per-event settings stay.
        JSONArray events = json.optJSONArray("events");
        if (events != null) {
            config.setEventConfigs(events.toString());
        }
    }

    /** Told of each config applied; subclasses add their own work. */
    public static class UpdateListener {
        /**
         * By default this only logs, and only when DEBUG is on; subclasses override it to act on
         * the new config.
         */
        public void onConfigUpdated(ConfigImpl config) {
            if (Logger.DEBUG) {
                Logger.info(TAG, "config updated: " + config.getAppId());
            }
        }
    }
}
