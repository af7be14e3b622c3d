// Stand-in for the analytics servers (upload and config), which are outside this project: a
// small HTTP server on loopback. It keeps every upload it receives and answers it with what the
// run set (the SDK counts "1" as success); it serves the config JSON the run set.
package com.vivo.analytics.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class LocalAnalyticsServer {
    /** One upload as received. */
    public static final class Upload {
        public final String path;
        public final String body;

        Upload(String path, String body) {
            this.path = path;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Upload> uploads = new ArrayList<>();
    private volatile String uploadAnswer = "1";
    private volatile String config = "{}";
    private int configRequests;

    public LocalAnalyticsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/report", this::onUpload);
        server.createContext("/config", this::onConfig);
        server.start();
    }

    /** Scheme and authority, e.g. http://127.0.0.1:40123. */
    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void setUploadAnswer(String answer) {
        uploadAnswer = answer;
    }

    public void setConfig(String json) {
        config = json;
    }

    public synchronized List<Upload> getUploads() {
        return new ArrayList<>(uploads);
    }

    public synchronized int getConfigRequests() {
        return configRequests;
    }

    public void stop() {
        server.stop(0);
    }

    private void onUpload(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        synchronized (this) {
            uploads.add(new Upload(exchange.getRequestURI().getPath(), body));
        }
        answer(exchange, uploadAnswer);
    }

    private void onConfig(HttpExchange exchange) throws IOException {
        synchronized (this) {
            configRequests++;
        }
        answer(exchange, config);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
