/*
 * Carries one POST's URL, derived action path, params, listener and connection settings; it is
 * built with chained setters and read by the HTTP helpers.
 */
package com.vivo.livewallpaper.common.http;

import android.text.TextUtils;

import com.vivo.livewallpaper.behavior.util.LogUtils;

import java.util.List;
import java.util.Map;

public class RequestEntity {
    private String action;
    private NetRequestListener callback;
    /**
     * Both timeouts start at 10000 and no setter changes them, so the getters always return that
     * value.
     */
    private int connectTimeout = 10000;
    /**
     * No setter exists for this field, so every entity reports encrypted and doPost always swaps
     * in the encrypted params.
     */
    private boolean encrypted = true;
    private int idType;
    private boolean ignoreCache;
    private Map<String, String> params;
    private int readTimeout = 10000;
    private List<byte[]> attachments;
    private List<String> tags;
    private String url;

    /**
     * Returns false for a null entity or an empty URL and logs the reason either way; doPost
     * refuses to send when this is false.
     */
    public static boolean isValid(RequestEntity entity) {
        String tips = "";
        boolean valid = false;
        if (entity == null) {
            tips = tips + "entity null";
        } else if (TextUtils.isEmpty(entity.url)) {
            tips = tips + "mUrl null";
        } else {
            valid = true;
        }
        LogUtils.debug("RequestEntity", "isValid " + valid + " " + tips);
        return valid;
    }

    public RequestEntity setIdType(int idType) {
        this.idType = idType;
        return this;
    }

    public RequestEntity setCallback(NetRequestListener listener) {
        this.callback = listener;
        return this;
    }

    public RequestEntity setUrl(String url) {
        this.url = url;
        // The action is the URL with baseUrl cut out, so accountUrl gives "/lightmeet/account". An
        // empty URL leaves the previous action in place.
        if (!TextUtils.isEmpty(url)) {
            setAction(this.url.replace(LightmeetApi.baseUrl, ""));
        }
        return this;
    }

    public RequestEntity setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public boolean isEncrypted() {
        return this.encrypted;
    }

    public int getIdType() {
        return this.idType;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isIgnoreCache() {
        return this.ignoreCache;
    }

    public String getUrl() {
        return this.url;
    }

    public List<String> getTags() {
        return this.tags;
    }

    public List<byte[]> getAttachments() {
        return this.attachments;
    }

    public Map<String, String> getParams() {
        return this.params;
    }

    public NetRequestListener getCallback() {
        return this.callback;
    }

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    public String getAction() {
        return this.action;
    }
}
