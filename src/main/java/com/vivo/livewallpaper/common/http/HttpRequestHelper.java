/*
 * Sends one POST for a request entity. It URL-decodes the signature parameter, logs the query,
 * swaps in an encrypted map when the entity asks for it, and hands off to HttpRequest. Any
 * exception becomes an error call and a finish call on the entity's callback, and the method then
 * returns null.
 */
package com.vivo.livewallpaper.common.http;

import android.content.Context;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.common.security.SeckeyManager;
import com.vivo.livewallpaper.common.util.StringTruncator;

import java.net.URLDecoder;
import java.util.Map;

public class HttpRequestHelper {
    public static String doPost(final Context context, RequestEntity entity, Map<String, String> params) {
        // A null map comes from LightmeetApi when the entity had no URL or signing failed; the
        // signing failure has already notified the callback, so no callback runs here.
        if (!RequestEntity.isValid(entity) || params == null) {
            return null;
        }
        try {
            for (String key : params.keySet()) {
                if ("s".equals(key)) {
                    // Replacing the value of an existing key is not a structural change, so
                    // writing inside the keySet loop does not throw
                    // ConcurrentModificationException.
                    params.put(key, URLDecoder.decode(params.get(key), "utf-8"));
                }
            }
            LogUtils.debug("HttpRequestHelper", "Request unEncrypt action:" + entity.getAction() + " ;" + entity.getUrl() + "?" + StringTruncator.truncate(buildQuery(params), 500));
            if (entity.isEncrypted()) {
                params = SeckeyManager.getInstance(context).encryptPostParams(params);
                LogUtils.debug("HttpRequestHelper", "Request encrypt action:" + entity.getAction() + " ;" + entity.getUrl() + "?" + StringTruncator.truncate(buildQuery(params), 20));
            }
            return HttpRequest.postRequest(context, entity, params);
        } catch (final Exception e) {
            LogUtils.error("HttpRequestHelper", "doPostRequest :action:" + entity.getAction() + " ;" + e.getMessage() + ", url : " + entity.getUrl());
            final NetRequestListener listener = entity.getCallback();
            if (listener != null) {
                listener.onError(50500, "", "doPostRequest: failed");
                listener.onFinish();
            }
            return null;
        }
    }

    private static String buildQuery(Map<String, String> params) {
        StringBuilder buffer = new StringBuilder();
        for (String key : params.keySet()) {
            buffer.append(key + "=" + params.get(key));
            buffer.append("&");
        }
        // Drops the trailing ampersand: keys a=1 and b=2 give "a=1&b=2&" and then "a=1&b=2", in
        // the map's iteration order, and an empty map stays an empty string.
        if (buffer.lastIndexOf("&") != -1) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        return buffer.toString();
    }
}
