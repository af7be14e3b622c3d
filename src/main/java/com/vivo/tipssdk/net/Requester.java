/*
 * Sends a parameter map to the tips server as a URL-encoded form POST over HttpURLConnection and
 * parses the whole JSON body with Gson into ApiResult of the requested data class. Every failure,
 * from building the body through the HTTP status to parsing, collapses into a null return after a
 * log line under the caller's tag. The connection is disconnected in finally on every path.
 */
package com.vivo.tipssdk.net;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vivo.tipssdk.c.LogUtil;
import com.vivo.tipssdk.data.bean.ApiResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking form POST to the tips server; the JSON answer is read into ApiResult&lt;T&gt;. Never call
 * it on the main thread.
 */
public final class Requester {
    private static final String TAG = "Requester";
    /**
     * Used as both the connect and the read timeout; the read limit applies to each wait for data,
     * not to the whole body.
     */
    private static final int TIMEOUT_MS = 10000;

    private Requester() {
    }

    /**
     * Returns null when the request fails or the answer is not a JSON envelope.
     */
    public static <T> ApiResult<T> request(Map<String, String> params, String tag, String url, Class<T> dataClass) {
        HttpURLConnection connection = null;
        try {
            // appendQueryParameter percent-encodes keys and values, so {a=1, b=x y} becomes the
            // body a=1&b=x%20y.
            Uri.Builder form = new Uri.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            byte[] body = form.build().getEncodedQuery().getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            // setDoOutput must come before getOutputStream; closing the stream finishes the body
            // before getResponseCode waits for the answer.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int responseCode = connection.getResponseCode();
            // Any status but 200, other 2xx codes included, returns null without reading the body.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                LogUtil.error(TAG, tag + " http " + responseCode);
                return null;
            }
            String json;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                // Collects every chunk of up to 4096 bytes before decoding once, so a multi-byte
                // UTF-8 character split across two reads stays whole.
                for (int n; (n = in.read(chunk)) != -1; ) {
                    buffer.write(chunk, 0, n);
                }
                json = buffer.toString("UTF-8");
            }
            LogUtil.debug(TAG, tag + " response: " + json);
            // TypeToken.getParameterized builds ApiResult of dataClass at runtime, so Gson fills
            // data as that class instead of a generic map; a body that is not JSON throws and
            // lands in the catch below.
            return new Gson().fromJson(json, TypeToken.getParameterized(ApiResult.class, dataClass).getType());
        } catch (Exception e) {
            LogUtil.errorWithTrace(TAG, tag + " request failed: ", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
