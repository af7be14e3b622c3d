/*
 * Stand-in for the IM access server the SDK (com.vivo.im) connects to. It listens on loopback over
 * TLS with the key the caller hands it, reads the SDK's frames (0x22, command, base-128 length,
 * appId<<4|deviceType, account name + 0x00, protobuf body) and answers from what the clients send:
 * login 1 -> 2, logout 5 -> 6, query status 11 -> 12 from who is logged in, send 13 -> 14 to the
 * sender and 15 pushed to the receiving account (which answers 16 with its result, kept in results),
 * heartbeat 21 -> 22.
 * It also stands in for the IP dispatcher: an HTTP POST to dispatcherUrl() answers
 * {"ips":[["host:port"]]} naming this server; and for the media server at mediaUrl(), for files a
 * run registers with addFile: each is stored encrypted (a head of its 2-byte length and random
 * bytes, then AES-CBC with a key of its own). /file/getfileinfo answers a file's download URL by
 * md5, /file/download serves the stored bytes, and /file/getkey gives the key (dek, iv) only to a
 * caller that sends the file's md5 with its head.
 */
package com.vivo.im.server;

import com.vivo.im.pb.ImBase;
import com.vivo.im.pb.ImCs;
import com.vivo.im.pb.ProtoEncoder;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImServer implements Closeable {
    private final SSLServerSocket serverSocket;
    private final HttpServer dispatcher;
    private final Map<String, Socket> online = new ConcurrentHashMap<>();
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();
    private final AtomicLong serverMsgIds = new AtomicLong(1000);
    /** Every frame received, as "cmd:account", in arrival order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** The result each receiving client reported (16) for a pushed message, by server message id. */
    public final Map<Long, Integer> results = new ConcurrentHashMap<>();
    /** Registered files by md5: the stored bytes, then the key and iv. */
    private final Map<String, byte[][]> files = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public ImServer(SSLContext context) throws IOException {
        serverSocket = (SSLServerSocket) context.getServerSocketFactory()
                .createServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "ImServer-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        dispatcher = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        dispatcher.createContext("/ip", exchange -> {
            byte[] json = ("{\"ips\":[[\"" + address() + "\"]]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, json.length);
            exchange.getResponseBody().write(json);
            exchange.close();
        });
        dispatcher.createContext("/file/getfileinfo", exchange -> {
            JSONArray data = new JSONArray();
            try {
                JSONArray md5s = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("file_md5");
                for (int i = 0; i < md5s.length(); i++) {
                    if (files.containsKey(md5s.getString(i))) {
                        data.put(new JSONObject().put("file_md5", md5s.getString(i)).put("result", 0)
                                .put("url", mediaUrl() + "/file/download?file_md5=" + md5s.getString(i)));
                    }
                }
                reply(exchange, 200, new JSONObject().put("code", 0).put("data", data).toString());
            } catch (Exception e) {
                reply(exchange, 400, e.toString());
            }
        });
        dispatcher.createContext("/file/download", exchange -> {
            byte[][] file = files.get(String.valueOf(query(exchange).get("file_md5")));
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file[0].length);
            if (file != null) {
                exchange.getResponseBody().write(file[0]);
            }
            exchange.close();
        });
        dispatcher.createContext("/file/getkey", exchange -> {
            Map<String, String> query = query(exchange);
            byte[][] file = files.get(String.valueOf(query.get("file_md5")));
            String head = String.valueOf(query.get("base64_head")).replaceAll("\\s", "");
            try {
                if (file != null && java.util.Arrays.equals(Base64.getUrlDecoder().decode(head),
                        java.util.Arrays.copyOf(file[0], ((file[0][0] & 0xff) << 8) | (file[0][1] & 0xff)))) {
                    reply(exchange, 200, new JSONObject().put("code", 0).put("data", new JSONObject()
                            .put("dek", Base64.getEncoder().encodeToString(file[1]))
                            .put("iv", Base64.getEncoder().encodeToString(file[2]))).toString());
                } else {
                    reply(exchange, 200, new JSONObject().put("code", 1).toString());
                }
            } catch (Exception e) {
                reply(exchange, 400, e.toString());
            }
        });
        dispatcher.start();
    }

    /** The media server's base URL on this machine. */
    public String mediaUrl() {
        return "http://" + dispatcher.getAddress().getAddress().getHostAddress() + ":" + dispatcher.getAddress().getPort();
    }

    /** Stores content encrypted for download and returns its md5 (hex), the id the SDK asks for it by. */
    public String addFile(byte[] content) throws Exception {
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        byte[] head = new byte[18];
        random.nextBytes(key);
        random.nextBytes(iv);
        random.nextBytes(head);
        head[0] = 0;
        head[1] = (byte) head.length;
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        stored.write(head);
        stored.write(cipher.doFinal(content));
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
            md5.append(String.format("%02x", b));
        }
        files.put(md5.toString(), new byte[][]{stored.toByteArray(), key, iv});
        return md5.toString();
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void reply(HttpExchange exchange, int code, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** The IP dispatcher's URL on this machine. */
    public String dispatcherUrl() {
        return "http://" + dispatcher.getAddress().getAddress().getHostAddress() + ":" + dispatcher.getAddress().getPort() + "/ip";
    }

    /** "host:port" as the SDK's IP list holds it. */
    public String address() {
        return serverSocket.getInetAddress().getHostAddress() + ":" + serverSocket.getLocalPort();
    }

    public boolean isOnline(String account) {
        return online.containsKey(account);
    }

    /** Closes every client socket, as a server restart would. */
    public void dropConnections() throws IOException {
        online.clear();
        for (Socket socket : sockets) {
            socket.close();
        }
        sockets.clear();
    }

    @Override
    public void close() throws IOException {
        dispatcher.stop(0);
        serverSocket.close();
        dropConnections();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                sockets.add(socket);
                Thread reader = new Thread(() -> serve(socket), "ImServer-conn");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                if (in.readUnsignedByte() != 0x22) {
                    continue;
                }
                int cmd = in.readUnsignedByte();
                int length = 0;
                int b;
                do {
                    b = in.readUnsignedByte();
                    length = (length << 7) | (b & 0x7f);
                } while ((b & 0x80) != 0);
                byte[] frame = new byte[length];
                in.readFully(frame);
                int head = ((frame[0] & 0xff) << 24) | ((frame[1] & 0xff) << 16) | ((frame[2] & 0xff) << 8) | (frame[3] & 0xff);
                int end = 4;
                while (frame[end] != 0) {
                    end++;
                }
                String account = new String(frame, 4, end - 4, StandardCharsets.UTF_8);
                byte[] body = java.util.Arrays.copyOfRange(frame, end + 1, frame.length);
                received.add(cmd + ":" + account);
                answer(socket, head >>> 4, cmd, account, body);
            }
        } catch (IOException e) {
            online.values().removeIf(s -> s == socket);
            sockets.remove(socket);
        }
    }

    private void answer(Socket socket, int appId, int cmd, String account, byte[] body) throws IOException {
        switch (cmd) {
            case 1: {
                ImCs.LoginReq req = ImCs.LoginReq.parseFrom(body);
                online.put(req.accountId, socket);
                send(socket, appId, 2, account, ImCs.LoginAck.newBuilder().setCode(0).setRetryLimit(3)
                        .setUserId(req.accountId).setToken(req.token).build().toByteArray());
                break;
            }
            case 5:
                online.remove(account);
                send(socket, appId, 6, account, ImCs.LogoutAck.newBuilder().setRetCode(0).build().toByteArray());
                break;
            case 11: {
                ImCs.QueryAccountStatusAck.Builder ack = ImCs.QueryAccountStatusAck.newBuilder();
                for (String id : ImCs.QueryAccountStatusReq.parseFrom(body).accounts) {
                    ImBase.ENM_ACCOUNT_STATUS status = online.containsKey(id)
                            ? ImBase.ENM_ACCOUNT_STATUS.ONLINE_ACCOUNT : ImBase.ENM_ACCOUNT_STATUS.OFFLINE_ACCOUNT;
                    ack.addStatusList(ImCs.AccountStatusInfo.newBuilder().setAccountId(id).setStatus(status.getNumber()).build());
                }
                send(socket, appId, 12, account, ack.build().toByteArray());
                break;
            }
            case 13: {
                ImCs.SendMsg msg = ImCs.SendMsg.parseFrom(body);
                Socket receiver = online.get(msg.token);
                long serverMsgId = serverMsgIds.incrementAndGet();
                send(socket, appId, 14, account, ImCs.MsgAck.newBuilder().setMsgId(msg.seqId)
                        .setCode(receiver == null ? 1 : 0).setServerMsgId(serverMsgId).build().toByteArray());
                if (receiver != null) {
                    send(receiver, appId, 15, msg.token, ImCs.MsgNotify.newBuilder().setMsgId(serverMsgId)
                            .setFromUser(account).setSendTime(System.currentTimeMillis())
                            .setBody(msg.getBody()).build().toByteArray());
                }
                break;
            }
            case 16: {
                ImCs.SaveRecordReq record = ImCs.SaveRecordReq.parseFrom(body);
                results.put(record.msgId, record.result);
                break;
            }
            case 21:
                send(socket, appId, 22, account, new byte[0]);
                break;
            default:
                break;
        }
    }

    private static void send(Socket socket, int appId, int cmd, String account, byte[] body) throws IOException {
        byte[] frame = ProtoEncoder.encode(appId, (byte) 0, account, body, cmd);
        OutputStream out = socket.getOutputStream();
        synchronized (socket) {
            out.write(frame);
            out.flush();
        }
    }
}
