/*
 * Stand-in for the tips web server, which this machine lacks: a small HTTP server on loopback
 * that answers the banner request the tips SDK's Requester sends (POST
 * /v5/tips/getBannerInfoByType, form fields id, type, ...) from the banners a run registers, and
 * keeps every form it received. Point the SDK at it with the system property
 * TipsConfig.SERVER_URL_PROPERTY = getBaseUrl().
 */
package com.vivo.tips.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TipsServer {
    public static final String BANNER_PATH = "/v5/tips/getBannerInfoByType";
    private final HttpServer server;
    private final Map<String, String> banners = new ConcurrentHashMap<>();
    private final List<Map<String, String>> received = new CopyOnWriteArrayList<>();

    public TipsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(BANNER_PATH, this::answerBanner);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The banner with this id sends the client to this H5 page. */
    public void putBanner(String id, String jumpH5Url) {
        banners.put(id, jumpH5Url);
    }

    public List<Map<String, String>> getReceived() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }

    private void answerBanner(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        received.add(form);
        String url = form.get("id") == null ? null : banners.get(form.get("id"));
        String answer;
        try {
            JSONObject json = new JSONObject();
            if (url == null) {
                json.put("code", 1).put("msg", "no banner " + form.get("id"));
            } else {
                json.put("code", 0).put("data", new JSONObject().put("jumpH5Url", url));
            }
            answer = json.toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
