/*
 * Performs one blocking request per call and never throws: a missing URL, a non-2xx status, a
 * timeout or an I/O error each becomes an error response carrying an HttpException code. Query
 * params are appended to the URL, then the headers and the optional POST body are written. On
 * success the whole body is read, decoded as UTF-8 and trimmed, and the first value of each
 * response header is kept.
 */
package com.vivo.analytics.core.http;

import com.vivo.analytics.core.exception.HttpException;
import com.vivo.analytics.core.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends one HttpRequest over HttpURLConnection and answers its HttpResponse; failures become an
 * HttpResponse carrying the HttpException.
 */
public final class HttpClient {
    private static final String TAG = "HttpClient";

    private HttpClient() {
    }

    public static HttpResponse execute(HttpRequest request) {
        HttpURLConnection conn = null;
        try {
            String url = request.getUrl();
            // Having no URL counts as code 2, the same as a connection failure.
            if (url == null || url.isEmpty()) {
                throw new HttpException(2, "no url", null);
            }
            String query = request.getQueryString();
            if (query != null && !query.isEmpty()) {
                // Joins with & when the URL already has a query; for example, "h/p?a=1" with "b=2"
                // gives "h/p?a=1&b=2".
                url += (url.contains("?") ? "&" : "?") + query;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Timeouts are in milliseconds; going past either one raises SocketTimeoutException,
            // which becomes code 3 below.
            conn.setConnectTimeout((int) request.getConnectTimeoutMs());
            conn.setReadTimeout((int) request.getReadTimeoutMs());
            conn.setInstanceFollowRedirects(request.getFollowRedirects());
            conn.setUseCaches(false);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            // tx counts the bytes sent; it stays 0 for a GET or for a POST with no body.
            int tx = 0;
            if (request.getMethod() == HttpRequest.RequestMethod.POST) {
                byte[] body = request.getBodyBytes();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // Set after the request's own headers, so it overrides a header of the same name
                // among them.
                conn.setRequestProperty(HttpRequest.CONTENT_TYPE_HEADER, request.getContentType());
                if (body != null) {
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                    tx = body.length;
                }
            }
            int code = conn.getResponseCode();
            // Any status outside 200-299 ends as code 4 without reading the body; this includes a
            // redirect when following is off.
            if (code < 200 || code >= 300) {
                throw new HttpException(4, "http code " + code, null);
            }
            byte[] response = readAll(conn.getInputStream());
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                // The status line comes back under a null key and is skipped; a repeated header
                // keeps only its first value.
                if (e.getKey() != null && !e.getValue().isEmpty()) {
                    headers.put(e.getKey(), e.getValue().get(0));
                }
            }
            return HttpResponse.create(code, new String(response, "UTF-8").trim(), headers, 0, tx, response.length);
        } catch (HttpException e) {
            return HttpResponse.createError(e);
        } catch (SocketTimeoutException e) {
            return HttpResponse.createError(new HttpException(3, "timeout", e));
        } catch (IOException e) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "execute " + request, e);
            }
            // Any other I/O failure becomes code 2, with the exception's text as the message;
            // details are logged only when DEBUG is on.
            return HttpResponse.createError(new HttpException(2, String.valueOf(e), e));
        } finally {
            // Disconnects on every path, errors included.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Copies the stream in 4 KB chunks until it ends, then closes it.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
