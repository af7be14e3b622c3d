/*
 * Stand-in for the app's own server (the requests of com.vivo.livewallpaper.common.http,
 * LightmeetApi), which this machine lacks: a small HTTP server on loopback. It reads the one form
 * field jvq_param with the security-key cipher and the app's key, checks the signature s, and
 * answers each request encrypted the same way, from the accounts a run registers and from what
 * earlier requests sent: logins (one device per account), dress, logging device, friends (both
 * ways, red point), walk-together invitations, partners and matching receipts. Point the app at it
 * with the device property LightmeetApi.BASE_URL_PROPERTY = getBaseUrl().
 */
package com.vivo.livewallpaper.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.vivo.seckeysdk.SecurityKeyCipher;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LightmeetServer implements Closeable {
    public static final int CODE_BAD_SIGN = 10001;
    public static final int CODE_NO_ACCOUNT = 20000;
    public static final int CODE_OTHER_DEVICE = 20001;
    public static final int CODE_NO_INVITATION = 20004;
    public static final int CODE_NOT_FRIEND = 20007;
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    private final HttpServer server;
    private final SecurityKeyCipher cipher;
    private final Map<String, Account> accounts = new HashMap<>();
    /** Every request's plain params, with its path under "path", in arrival order. */
    public final List<Map<String, String>> received = new CopyOnWriteArrayList<>();

    private static final class Account {
        final String nickname;
        final String face;
        final int gender;
        String device;
        String model = "";
        String dress = "";
        String logId = "";
        String partner = "";
        /** Per friend's openID: what this account sees of that friend. */
        final Map<String, Friend> friends = new HashMap<>();

        Account(String nickname, String face, int gender) {
            this.nickname = nickname;
            this.face = face;
            this.gender = gender;
        }
    }

    private static final class Friend {
        boolean showRedPoint = true;
        int partnerTimes;
        /** When the friend last invited this account to walk together; 0 for no invitation. */
        long inviteTime;
    }

    public LightmeetServer(String appKey) throws IOException {
        cipher = SecurityKeyCipher.getInstance(null, appKey);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/lightmeet/", this::answer);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void addAccount(String openId, String nickname, String face, int gender) {
        accounts.put(openId, new Account(nickname, face, gender));
    }

    /** Makes two registered accounts friends of each other, as friend/create/v2 does. */
    public synchronized void befriend(String openId, String friendId) {
        accounts.get(openId).friends.putIfAbsent(friendId, new Friend());
        accounts.get(friendId).friends.putIfAbsent(openId, new Friend());
    }

    /** Logs the account in from a device, as that device's login request does; the reply code. */
    public synchronized int login(String openId, String deviceId, String model, boolean force) {
        Account account = accounts.get(openId);
        if (account == null) {
            return CODE_NO_ACCOUNT;
        }
        if (account.device != null && !account.device.equals(deviceId) && !force) {
            return CODE_OTHER_DEVICE;
        }
        account.device = deviceId;
        account.model = model;
        return 0;
    }

    /** The params of the requests received on this path. */
    public List<Map<String, String>> received(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> params : received) {
            if (path.equals(params.get("path"))) {
                found.add(params);
            }
        }
        return found;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String reply;
        try {
            Map<String, String> params = readParams(exchange);
            params.put("path", exchange.getRequestURI().getPath());
            received.add(params);
            reply = cipher.aesEncryptToString(handle(params).toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The form's jvq_param, decrypted into its plain params. */
    private Map<String, String> readParams(HttpExchange exchange) throws Exception {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> form = parseQuery(body);
        String secure = form.get(SecurityKeyCipher.PARAM_NAME);
        return secure == null ? form : parseQuery(cipher.decryptResponse(secure));
    }

    private static Map<String, String> parseQuery(String query) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** The signature the app makes: its values in key order, "s" and the path left out. */
    private boolean signed(Map<String, String> params) throws Exception {
        Map<String, String> sorted = new TreeMap<>(params);
        String sign = sorted.remove("s");
        sorted.remove("path");
        String data = new ArrayList<>(sorted.values()).toString();
        return sign != null && sign.equals(cipher.signToString(data.getBytes(StandardCharsets.UTF_8)));
    }

    private synchronized JSONObject handle(Map<String, String> params) throws Exception {
        if (!signed(params)) {
            return new JSONObject().put("code", CODE_BAD_SIGN).put("msg", "bad sign");
        }
        String path = params.get("path").substring("/lightmeet/".length());
        String openId = params.get("openID");
        Account self = accounts.get(openId);
        if (self == null) {
            return new JSONObject().put("code", CODE_NO_ACCOUNT).put("msg", "no account " + openId);
        }
        JSONObject data = new JSONObject();
        String friendId = params.containsKey("partnerID") ? params.get("partnerID") : params.get("friendID");
        Account other = friendId == null ? null : accounts.get(friendId);
        if (friendId != null && other == null && !path.equals("friend/redpoint/update")) {
            return new JSONObject().put("code", CODE_NO_ACCOUNT).put("msg", "no account " + friendId);
        }
        switch (path) {
            case "login": {
                String device = params.containsKey("vaid") ? params.get("vaid") : params.get("imei");
                int code = login(openId, device, params.get("model"), "1".equals(params.get("isForce")));
                if (code != 0) {
                    data.put("model", self.model).put("nickName", self.nickname);
                    return new JSONObject().put("code", code).put("data", data);
                }
                data.put("dress", self.dress);
                break;
            }
            case "get_dress":
                data.put("dress", self.dress);
                break;
            case "modify_dress":
                self.dress = params.get("dress");
                data.put("dress", self.dress);
                break;
            case "loggingDevice/update":
                self.logId = params.get("logID");
                break;
            case "account": {
                Account asker = accounts.get(params.get("selfOpenID"));
                Friend seen = asker == null ? null : asker.friends.get(openId);
                data.put("nickname", self.nickname).put("face", self.face).put("gender", String.valueOf(self.gender))
                        .put("status", self.partner.equals(params.get("selfOpenID")) ? 2 : 0)
                        .put("isBoth", seen != null && self.friends.containsKey(params.get("selfOpenID")))
                        .put("partnerTimes", seen == null ? 0 : seen.partnerTimes);
                break;
            }
            case "friend/create/v2":
                befriend(openId, friendId);
                break;
            case "friend/query":
                data.put("friends", friendList(openId, self));
                break;
            case "friend/delete":
                self.friends.remove(friendId);
                other.friends.remove(openId);
                break;
            case "friend/redpoint/update":
                if (self.friends.containsKey(friendId)) {
                    self.friends.get(friendId).showRedPoint = Boolean.parseBoolean(params.get("showRedPoint"));
                }
                break;
            case "create_partner":
                pair(self, openId, other, friendId);
                data.put("friend", self.friends.containsKey(friendId));
                break;
            case "create_partner/v2":
                if (!other.friends.containsKey(openId)) {
                    return new JSONObject().put("code", CODE_NOT_FRIEND).put("msg", "not friends");
                }
                other.friends.get(openId).inviteTime = System.currentTimeMillis();
                break;
            case "create_partner/result": {
                Friend inviter = self.friends.get(friendId);
                if (inviter == null) {
                    return new JSONObject().put("code", CODE_NOT_FRIEND).put("msg", "not friends");
                }
                if (inviter.inviteTime == 0) {
                    return new JSONObject().put("code", CODE_NO_INVITATION).put("msg", "no invitation");
                }
                inviter.inviteTime = 0;
                if ("1".equals(params.get("result"))) {
                    pair(self, openId, other, friendId);
                }
                break;
            }
            case "partner":
            case "matching/result":
                data.put("result", !self.partner.isEmpty()).put("partnerID", self.partner)
                        .put("isFriend", self.friends.containsKey(self.partner));
                break;
            case "delete_partner":
                unpair(self);
                break;
            case "create_partner/record/delete":
                if (self.friends.containsKey(friendId)) {
                    self.friends.get(friendId).inviteTime = 0;
                }
                if (other.friends.containsKey(openId)) {
                    other.friends.get(openId).inviteTime = 0;
                }
                break;
            case "matching/receipt":
                break;
            default:
                return new JSONObject().put("code", 404).put("msg", "no such request " + path);
        }
        return new JSONObject().put("code", 0).put("data", data);
    }

    private JSONArray friendList(String openId, Account self) throws Exception {
        JSONArray list = new JSONArray();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Friend> entry : self.friends.entrySet()) {
            Account friend = accounts.get(entry.getKey());
            Friend seen = entry.getValue();
            list.put(new JSONObject().put("friendID", entry.getKey()).put("nickname", friend.nickname)
                    .put("face", friend.face).put("gender", friend.gender)
                    .put("status", openId.equals(friend.partner) ? 2 : 0)
                    .put("isBoth", friend.friends.containsKey(openId)).put("partnerTimes", seen.partnerTimes)
                    .put("logID", friend.logId).put("inviteTime", seen.inviteTime)
                    .put("isExpired", seen.inviteTime != 0 && now - seen.inviteTime > DAY_MS)
                    .put("showRedPoint", seen.showRedPoint));
        }
        return list;
    }

    private void pair(Account self, String openId, Account other, String otherId) {
        unpair(self);
        unpair(other);
        self.partner = otherId;
        other.partner = openId;
        if (self.friends.containsKey(otherId) && other.friends.containsKey(openId)) {
            self.friends.get(otherId).partnerTimes++;
            other.friends.get(openId).partnerTimes++;
        }
    }

    private void unpair(Account account) {
        Account partner = accounts.get(account.partner);
        if (partner != null) {
            partner.partner = "";
        }
        account.partner = "";
    }
}
