/*
 * Holds everything needed to send one HTTP call: method, URL, a request-type code, headers, query
 * parameters, and either a raw string body or form fields, plus flags for compression, encryption,
 * redirects and keep-alive. Callers build it through chained setters that each return the same
 * instance, and a sender then reads it back through the getters. Each instance takes a
 * process-wide sequence number at construction from a shared atomic counter. getBodyBytes picks
 * between the raw body and the URL-encoded form fields, and getContentType falls back to the form
 * type when no Content-Type header was added.
 */
package com.vivo.analytics.core.http;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.analytics.core.dispatch2.TrafficStats;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.thread.Executor2;
import com.vivo.analytics.core.settings.ConfigImpl;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class HttpRequest {
    private static final String TAG = "Request";
    /**
     * Codes passed as requestType; this class only stores, returns and prints them and never
     * branches on them.
     */
    public static final int TYPE_EVENT = 101;
    public static final int TYPE_REPORT = 102;
    public static final int TYPE_CONFIG = 103;
    public static final int TYPE_UPLOAD = 104;
    public static final int MAX_PAYLOAD_SIZE = 1000000;
    public static final String CONTENT_TYPE_HEADER = "Content-Type";
    private static final String CHARSET = "UTF-8";
    /**
     * Both text content types embed the UTF-8 charset through String.format, so the form one reads
     * application/x-www-form-urlencoded; charset=UTF-8.
     */
    public static final String CONTENT_TYPE_JSON =
            String.format("application/json; charset=%s", CHARSET);
    public static final String CONTENT_TYPE_FORM =
            String.format("application/x-www-form-urlencoded; charset=%s", CHARSET);
    public static final String CONTENT_TYPE_BINARY = "application/octet-stream";
    /**
     * Plain int constants rather than an enum; the five-argument constructor defaults to POST.
     */
    public interface RequestMethod {
        int GET = 0;
        int POST = 1;
    }
    /**
     * Shared by all instances; incrementAndGet makes numbers start at 1 and stay distinct across
     * threads until the int wraps past Integer.MAX_VALUE.
     */
    private static final AtomicInteger sequenceCounter = new AtomicInteger(0);
    private final Integer sequence;
    private final int method;
    private final String url;
    private int retryCount;
    /**
     * Defaults to an empty string rather than null, so toString prints an empty field until
     * setAppId is called.
     */
    private String appId = "";
    private int netType = 0;
    private final int requestType;
    /**
     * Headers, query parameters and form fields live in HashMaps, so a repeated name replaces the
     * earlier value and iteration order is not insertion order.
     */
    private Map<String, String> headers = new HashMap<String, String>();
    private Map<String, String> queryParams = new HashMap<String, String>();
    private String body = "";
    private int eventCount;
    /**
     * Fixed defaults of 20 s connect and 10 s read, held in milliseconds as 20000 and 10000; this
     * class has no setter that changes them.
     */
    private long connectTimeoutMs = TimeUnit.SECONDS.toMillis(20);
    private long readTimeoutMs = TimeUnit.SECONDS.toMillis(10);
    private boolean compressed = false;
    private boolean encrypted = false;
    private boolean followRedirects = false;
    private boolean keepAlive;
    private Map<String, String> postForms = new HashMap<String, String>();
    private final TrafficStats storage;
    private final Executor2 executor;
    private final ConfigImpl config;

    /**
     * Convenience constructor that fixes the method to POST.
     */
    public HttpRequest(String url, int requestType, ConfigImpl config, TrafficStats storage, Executor2 executor) {
        this(RequestMethod.POST, url, requestType, config, storage, executor);
    }

    public HttpRequest(int method, String url, int requestType, ConfigImpl config, TrafficStats storage, Executor2 executor) {
        this.method = method;
        this.url = url;
        this.requestType = requestType;
        this.config = config;
        this.storage = storage;
        this.executor = executor;
        // Assigned once per instance, so a request keeps its number for its whole life and a new
        // instance always gets the next one.
        this.sequence = sequenceCounter.incrementAndGet();
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public int getSequence() {
        return sequence;
    }

    public int getRequestType() {
        return requestType;
    }

    public HttpRequest setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public ConfigImpl getConfig() {
        return config;
    }

    public Executor2 getExecutor() {
        return executor;
    }

    public TrafficStats getStorage() {
        return storage;
    }

    public HttpRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    /**
     * Body and event count are set together so the count describes the body now held; a non-empty
     * body later takes priority over any form fields in getBodyBytes.
     */
    public HttpRequest setBodyWithEventCount(String body,
            int eventCount) {
        this.body = body;
        this.eventCount = eventCount;
        return this;
    }

    public HttpRequest addHeader(String name, String value) {
        // Null or empty names and values are silently dropped, so addHeader("X", "") leaves the
        // map unchanged rather than storing an empty header.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            headers.put(name, value);
        }
        return this;
    }

    public HttpRequest addHeaders(Map<String, String> header) {
        // Each entry goes through addHeader, so empty entries in the supplied map are skipped; a
        // null map throws NullPointerException.
        for (Map.Entry<String, String> entry : header.entrySet()) {
            addHeader(entry.getKey(), entry.getValue());
        }
        return this;
    }

    /**
     * Returns the live map, so changes made through it affect this request.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public HttpRequest setCompressed(boolean compressed) {
        this.compressed = compressed;
        return this;
    }

    public HttpRequest setNetType(int netType) {
        this.netType = netType;
        return this;
    }

    public HttpRequest setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
        return this;
    }

    public HttpRequest addQueryParam(String name, String value) {
        // Same filter as addHeader: a null or empty name or value is ignored.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            queryParams.put(name, value);
        }
        return this;
    }

    public HttpRequest addQueryParams(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            addQueryParam(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public HttpRequest setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
        return this;
    }

    public HttpRequest addPostForm(String name, String value) {
        // Same filter as addHeader; form fields are only sent when the body is empty.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            postForms.put(name, value);
        }
        return this;
    }

    public String getQueryString() {
        // Encodes the query parameters through buildQuery; with no parameters the result is null
        // rather than an empty string.
        return buildQuery(queryParams, getCharset());
    }

    public String getBody() {
        return body;
    }

    public int getEventCount() {
        return eventCount;
    }

    public boolean getCompressed() {
        return compressed;
    }

    public boolean getFollowRedirects() {
        return followRedirects;
    }

    public boolean getKeepAlive() {
        return keepAlive;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public HttpRequest setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
        return this;
    }

    public boolean getEncrypted() {
        return encrypted;
    }

    public String getAppId() {
        return appId;
    }

    public int getNetType() {
        return netType;
    }

    public long getConnectTimeoutMs() {
        return connectTimeoutMs;
    }

    public long getReadTimeoutMs() {
        return readTimeoutMs;
    }

    /**
     * Appends each pair to a fresh Uri.Builder, which percent-encodes keys and values, e.g. {a: "x
     * y"} yields a=x%20y; pairs are joined with & in HashMap order.
     */
    private String buildQuery(Map<String, String> params, String charset) {
        final Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries with a null key or value are skipped instead of being encoded.
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        String query = builder.build().getEncodedQuery();
        return query;
    }

    /**
     * Turns the form fields into a query-style string, then into bytes in the given encoding;
     * returns null when the fields encode to nothing or the encoding name is unsupported.
     */
    private byte[] encodeBody(Map<String, String> params, String paramsEncoding) {
        String params2 = buildQuery(params,paramsEncoding);
        // The encoded form string is logged only when verbose logging is enabled.
        if (Logger.VERBOSE) Logger.debug(TAG, "post params: " + params2);
        if (!TextUtils.isEmpty(params2)) {
            try {
                return params2.getBytes(paramsEncoding);
            } catch (UnsupportedEncodingException e) {
                if (Logger.DEBUG) Logger.error(TAG, "encodeParameters", e);
            }
        }
        return null;
    }

    private String getCharset() {
        return CHARSET;
    }

    /**
     * Headers, query parameters and form fields are printed in full, so the output carries
     * whatever values were added.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Request:");
        sb.append("[sequence:").append(sequence).append("]");
        sb.append("[appId:").append(appId).append("]");
        sb.append("[method:").append(method).append("]");
        sb.append("[url:").append(url).append("]");
        sb.append("[requestType:").append(requestType).append("]");
        sb.append("[netType:").append(netType).append("]");
        sb.append("[compressed:").append(compressed).append("]");
        sb.append("[encrypted:").append(encrypted).append("]");
        sb.append("[eventCount:").append(eventCount).append("]");
        sb.append("[headers:").append(headers).append("]");
        sb.append("[queryParams:").append(queryParams).append("]");
        sb.append("[postForms:").append(postForms).append("]");
        sb.append("[connectTimeoutMs:").append(connectTimeoutMs).append("]");
        sb.append("[readTimeoutMs:").append(readTimeoutMs).append("]");
        return sb.toString();
    }

    /**
     * An explicitly added Content-Type header wins; the lookup is case-sensitive, so a header
     * added as content-type is not found and the form type is returned.
     */
    public String getContentType() {
        if (headers.containsKey(CONTENT_TYPE_HEADER)) {
            return headers.get(CONTENT_TYPE_HEADER);
        } else {
            return CONTENT_TYPE_FORM;
        }
    }

    /**
     * 如果设置了{@link #body}, 此方法返回 {@link #body}的Byte Array{@code byte[]},
     * 否则返回表单{@link #postForms}的Byte Array{@code byte[]}
     */
    public byte[] getBodyBytes() {
        // A non-empty raw body takes priority, and form fields are then ignored even when present.
        if (!TextUtils.isEmpty(body)) {
            try {
                // UTF-8 is a charset every Java platform must support, so the catch only covers
                // the checked exception; if it ran, the platform default charset would be used.
                return body.getBytes("UTF-8");
            } catch (Exception e) {
                return body.getBytes(Charset.defaultCharset());
            }
        } else if (postForms != null && postForms.size() > 0) {
            return encodeBody(postForms, getCharset());
        } else {
            return null;
        }
    }
}
