/*
 * Turns a JSON body into an HttpRequest for one app and sends it. buildRequest picks the URL from
 * the event type and the immediate flag, adds the protocol and tag headers and an optional reg
 * query, and encrypts the body when the config and store allow. execute hands the request to
 * HttpClient and wraps the response in a Call.
 */
package com.vivo.analytics.core.dispatch2.upload;

import com.vivo.analytics.core.ConfigStore;
import com.vivo.analytics.core.dispatch2.TrafficStats;
import com.vivo.analytics.core.http.Encryptor;
import com.vivo.analytics.core.http.HttpClient;
import com.vivo.analytics.core.http.HttpRequest;
import com.vivo.analytics.core.http.HttpResponse;
import com.vivo.analytics.core.settings.ConfigImpl;

import java.util.Set;

/**
 * Uploads of one event type: builds the POST of a JSON body to the app's immediate or delayed
 * URL for that type, and sends it.
 */
public final class UploadChannel {
    private final int protocol;
    private final int eventType;

    UploadChannel(int protocol, int eventType) {
        this.protocol = protocol;
        this.eventType = eventType;
    }

    public HttpRequest buildRequest(String body, Object tag, int eventType, boolean immediate, Set<String> regFields,
                                    ConfigStore store, ConfigImpl config, TrafficStats trafficStats) {
        // Only type 101 uses the trace URLs; every other type, including 102, 103 and 104, goes to
        // the single URLs. The eventType parameter decides this, not the field.
        String url = eventType == 101
                ? (immediate ? config.getTraceImdUrl() : config.getTraceDelayUrl())
                : (immediate ? config.getSingleImdUrl() : config.getSingleDelayUrl());
        HttpRequest request = new HttpRequest(url, eventType, config, trafficStats, null)
                .setAppId(config.getAppId())
                .addHeader(HttpRequest.CONTENT_TYPE_HEADER, HttpRequest.CONTENT_TYPE_JSON)
                .addHeader("X-Protocol", String.valueOf(protocol))
                .addHeader("X-Tag", tag != null ? String.valueOf(tag) : null);
        if (regFields != null && !regFields.isEmpty()) {
            // Fields are joined with commas in the set's iteration order, so {a, b} gives reg=a,b;
            // a null or empty set adds nothing.
            request.addQueryParam("reg", String.join(",", regFields));
        }
        Encryptor encryptor = store.getEncryptor();
        // Falls back to the plain body when encryption is off, no encryptor exists or encrypt
        // returns null; the encrypted flag and X-Encrypted header follow the body actually sent.
        String encrypted = config.isEncryptEnabled() && encryptor != null ? encryptor.encrypt(body) : null;
        request.setEncrypted(encrypted != null);
        if (encrypted != null) {
            request.addHeader("X-Encrypted", "1");
        }
        return request.setBodyWithEventCount(encrypted != null ? encrypted : body, 0);
    }

    public Call execute(HttpRequest request, boolean spl) {
        return new Call(HttpClient.execute(request));
    }

    public int getEventType() {
        return eventType;
    }

    /** A finished upload. */
    public static final class Call {
        private final HttpResponse response;

        Call(HttpResponse response) {
            this.response = response;
        }

        public HttpResponse getResult() {
            return response;
        }
    }
}
