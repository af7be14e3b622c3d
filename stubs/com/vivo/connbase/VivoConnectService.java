/*
 * Stand-in for com.vivo.connbase.VivoConnectService, the service of the vendor's connect base app
 * (absent here) that the nearby-connection SDK (com.vivo.connect) binds. It answers the
 * com.vivo.aidl.ConnectService contract in-process: it grants authorization on request, gives a device
 * id, reports the peers a run or test registers (addPeer) to scans of their service id, connects to
 * them or takes their connection requests while advertising, and passes payloads between this device
 * and the peer through the callbacks. Each call is answered on its Messenger with a Bundle holding
 * "res" (0 ok, else an error code), "exc" and "extra".
 */
package com.vivo.connbase;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vivo.aidl.AuthorizationCallbackStub;
import com.vivo.aidl.ConnectService;
import com.vivo.aidl.ConnectionCallbackStub;
import com.vivo.aidl.PayloadCallbackStub;
import com.vivo.aidl.ScanCallbackStub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class VivoConnectService extends Service {
    private static final String TAG = "VivoConnectService";
    /** Advertising the same service id twice. */
    public static final int ERROR_ADVERTISING_EXISTS = 104;
    /** Connection result: a session with that device exists already. */
    public static final int STATUS_SESSION_EXISTS = 202;
    /** No connection with that device (accept, reject, send or disconnect before one exists). */
    public static final int ERROR_NOT_CONNECTED = 203;
    /** Connection result: rejected on this device. */
    public static final int STATUS_REJECTED_LOCALLY = 205;
    /** Connection result: the device did not answer (it is not nearby). */
    public static final int STATUS_TIMEOUT = 208;
    /** A payload type the stand-in does not carry (files). */
    public static final int ERROR_UNSUPPORTED_PAYLOAD = 1;

    private static final Gson GSON = new Gson();

    /** A nearby device: what it advertises, and the bytes it has received from this device. */
    public static final class Peer {
        public final String deviceId;
        public final String deviceName;
        public final String serviceId;
        public final byte[] customizedData;
        /** What the peer tells in its connection info (the SDK's extra info). */
        public final String extraInfo;
        public final List<byte[]> received = new CopyOnWriteArrayList<>();
        private VivoConnectService service;

        public Peer(String deviceId, String deviceName, String serviceId, byte[] customizedData, String extraInfo) {
            this.deviceId = deviceId;
            this.deviceName = deviceName;
            this.serviceId = serviceId;
            this.customizedData = customizedData;
            this.extraInfo = extraInfo;
        }

        /** The peer asks this device, which must advertise the peer's service id, for a connection. */
        public void requestConnection(String extraInfo) throws RemoteException {
            service.incoming(this, extraInfo);
        }

        /** The peer sends bytes over its connection with this device. */
        public void send(byte[] bytes) throws RemoteException {
            service.fromPeer(this, bytes);
        }

        /** The peer ends its connection with this device. */
        public void disconnect() throws RemoteException {
            service.endSessions(serviceId, deviceId);
        }
    }

    private static final class Session {
        final Peer peer;
        final String serviceId;
        final ConnectionCallbackStub callback;
        PayloadCallbackStub payloadCallback;
        boolean connected;
        int dataAmount;

        Session(Peer peer, String serviceId, ConnectionCallbackStub callback) {
            this.peer = peer;
            this.serviceId = serviceId;
            this.callback = callback;
        }
    }

    private final Map<String, Peer> peers = new HashMap<>();
    private final Map<String, ScanCallbackStub> scans = new HashMap<>();
    private final Map<String, ConnectionCallbackStub> advertisements = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();

    private final ConnectService.Stub binder = new ConnectService.Stub() {
        @Override
        public void getDeviceId(Messenger messenger) {
            Bundle extra = new Bundle();
            extra.putString("extra_1", deviceId());
            reply(messenger, 0, null, extra);
        }

        @Override
        public void openAuthorization(Messenger messenger, AuthorizationCallbackStub callback) throws RemoteException {
            prefs().edit().putBoolean("authorized", true).apply();
            reply(messenger, 0, null, authorization());
            callback.onResult(true);
        }

        @Override
        public void checkAppAuthorization(Messenger messenger) {
            reply(messenger, 0, null, authorization());
        }

        @Override
        public void startScan(Messenger messenger, String serviceId, String options, ScanCallbackStub callback) throws RemoteException {
            List<Peer> found = new ArrayList<>();
            synchronized (VivoConnectService.this) {
                scans.put(serviceId, callback);
                for (Peer peer : peers.values()) {
                    if (serviceId.equals(peer.serviceId)) {
                        found.add(peer);
                    }
                }
            }
            reply(messenger, 0, null, null);
            for (Peer peer : found) {
                callback.onFound(peer.deviceId, scanInfo(peer));
            }
        }

        @Override
        public void stopScan(Messenger messenger, String serviceId) {
            synchronized (VivoConnectService.this) {
                scans.remove(serviceId);
            }
            reply(messenger, 0, null, null);
        }

        @Override
        public void startAdvertising(Messenger messenger, String deviceName, String serviceId, String options,
                ConnectionCallbackStub callback) {
            synchronized (VivoConnectService.this) {
                if (advertisements.containsKey(serviceId)) {
                    reply(messenger, ERROR_ADVERTISING_EXISTS, new IllegalStateException("Already advertising " + serviceId), null);
                    return;
                }
                advertisements.put(serviceId, callback);
            }
            reply(messenger, 0, null, null);
        }

        @Override
        public void stopAdvertising(Messenger messenger, String serviceId) {
            synchronized (VivoConnectService.this) {
                advertisements.remove(serviceId);
            }
            reply(messenger, 0, null, null);
        }

        @Override
        public void connect(Messenger messenger, String deviceName, String deviceId, String options,
                ConnectionCallbackStub callback) throws RemoteException {
            JsonObject json = GSON.fromJson(options, JsonObject.class);
            String serviceId = string(json, "service_id");
            Peer peer;
            int status = 0;
            synchronized (VivoConnectService.this) {
                peer = peers.get(deviceId);
                if (peer == null || !peer.serviceId.equals(serviceId)) {
                    // This status is given at once here, while a real device that is not nearby is
                    // reported only after a wait for its answer.
                    status = STATUS_TIMEOUT;
                } else if (sessions.containsKey(deviceId)) {
                    status = STATUS_SESSION_EXISTS;
                } else {
                    sessions.put(deviceId, new Session(peer, serviceId, callback));
                }
            }
            reply(messenger, 0, null, null);
            if (status != 0) {
                callback.onConnectionResult(deviceId, result(status, deviceId, peer));
            } else {
                callback.onConnectionRequest(deviceId, connectionInfo(peer, false, peer.extraInfo));
            }
        }

        @Override
        public void acceptConnection(Messenger messenger, String serviceId, String deviceId, PayloadCallbackStub callback)
                throws RemoteException {
            Session session;
            synchronized (VivoConnectService.this) {
                session = sessions.get(deviceId);
                if (session != null) {
                    // The peer accepts too, so the connection is made.
                    session.payloadCallback = callback;
                    session.connected = true;
                }
            }
            if (session == null) {
                reply(messenger, ERROR_NOT_CONNECTED, new IllegalStateException("No connection request from " + deviceId), null);
                return;
            }
            reply(messenger, 0, null, null);
            session.callback.onConnectionResult(deviceId, result(0, deviceId, session.peer));
        }

        @Override
        public void rejectConnection(Messenger messenger, String serviceId, String deviceId) throws RemoteException {
            Session session;
            synchronized (VivoConnectService.this) {
                session = sessions.remove(deviceId);
            }
            if (session == null) {
                reply(messenger, ERROR_NOT_CONNECTED, new IllegalStateException("No connection request from " + deviceId), null);
                return;
            }
            reply(messenger, 0, null, null);
            session.callback.onConnectionResult(deviceId, result(STATUS_REJECTED_LOCALLY, deviceId, session.peer));
        }

        @Override
        public void sendPayload(Messenger messenger, String deviceId, String serviceId, String payload, int priority,
                ParcelFileDescriptor[] descriptors) {
            Session session;
            synchronized (VivoConnectService.this) {
                session = sessions.get(deviceId);
            }
            if (session == null || !session.connected) {
                reply(messenger, ERROR_NOT_CONNECTED, new IllegalStateException("Not connected to " + deviceId), null);
                return;
            }
            JsonObject json = GSON.fromJson(payload, JsonObject.class);
            int type = json.get("type").getAsInt();
            if (type == 1) {
                byte[] bytes = GSON.fromJson(json.get("bytes"), byte[].class);
                session.peer.received.add(bytes);
                session.dataAmount += bytes.length;
            } else if (type == 3) {
                readStream(session, descriptors[0]);
            } else {
                reply(messenger, ERROR_UNSUPPORTED_PAYLOAD, new UnsupportedOperationException("Payload type " + type), null);
                return;
            }
            reply(messenger, 0, null, null);
        }

        @Override
        public void disconnect(Messenger messenger, String serviceId, String deviceId) throws RemoteException {
            reply(messenger, endSessions(serviceId, deviceId) ? 0 : ERROR_NOT_CONNECTED, null, null);
        }

        @Override
        public void disconnectWithOptions(Messenger messenger, String options) throws RemoteException {
            JsonObject json = GSON.fromJson(options, JsonObject.class);
            endSessions(string(json, "service_id"), string(json, "device_id"));
            reply(messenger, 0, null, null);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Makes peer nearby: scans of its service id report it. */
    public void addPeer(Peer peer) throws RemoteException {
        ScanCallbackStub scan;
        synchronized (this) {
            peer.service = this;
            peers.put(peer.deviceId, peer);
            scan = scans.get(peer.serviceId);
        }
        if (scan != null) {
            scan.onFound(peer.deviceId, scanInfo(peer));
        }
    }

    /** The peer goes out of reach: its connection ends and scans report it lost. */
    public void removePeer(String deviceId) throws RemoteException {
        Peer peer;
        ScanCallbackStub scan = null;
        synchronized (this) {
            peer = peers.remove(deviceId);
            if (peer != null) {
                scan = scans.get(peer.serviceId);
            }
        }
        if (peer != null) {
            endSessions(peer.serviceId, deviceId);
        }
        if (scan != null) {
            scan.onLost(deviceId);
        }
    }

    private void incoming(Peer peer, String extraInfo) throws RemoteException {
        ConnectionCallbackStub callback;
        synchronized (this) {
            callback = advertisements.get(peer.serviceId);
            if (callback == null) {
                throw new IllegalStateException("Not advertising " + peer.serviceId);
            }
            sessions.put(peer.deviceId, new Session(peer, peer.serviceId, callback));
        }
        callback.onConnectionRequest(peer.deviceId, connectionInfo(peer, true, extraInfo));
    }

    private void fromPeer(Peer peer, byte[] bytes) throws RemoteException {
        Session session;
        synchronized (this) {
            session = sessions.get(peer.deviceId);
            if (session == null || !session.connected) {
                throw new IllegalStateException(peer.deviceId + " is not connected");
            }
            session.dataAmount += bytes.length;
        }
        Map<String, Object> payload = new HashMap<>();
        payload.put("id", UUID.randomUUID().getLeastSignificantBits());
        payload.put("type", 1);
        payload.put("bytes", bytes);
        payload.put("service_id", session.serviceId);
        session.payloadCallback.onPayloadReceived(peer.deviceId, GSON.toJson(payload));
    }

    /** Ends the sessions of serviceId (all of them when deviceId is null) and reports each. */
    private boolean endSessions(String serviceId, String deviceId) throws RemoteException {
        List<Session> ended = new ArrayList<>();
        synchronized (this) {
            for (Session session : new ArrayList<>(sessions.values())) {
                if ((serviceId == null || serviceId.equals(session.serviceId))
                        && (deviceId == null || deviceId.equals(session.peer.deviceId))) {
                    sessions.remove(session.peer.deviceId);
                    ended.add(session);
                }
            }
        }
        for (Session session : ended) {
            session.callback.onDisconnect(session.peer.deviceId, session.serviceId, session.dataAmount);
        }
        return !ended.isEmpty();
    }

    /** A stream payload: the client writes into the pipe after the call; the peer gets what it read. */
    private void readStream(Session session, ParcelFileDescriptor readEnd) {
        new Thread(() -> {
            try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(readEnd)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                session.peer.received.add(out.toByteArray());
                synchronized (this) {
                    session.dataAmount += out.size();
                }
            } catch (IOException e) {
                Log.w(TAG, "stream read failed", e);
            }
        }, "connbase-stream").start();
    }

    private SharedPreferences prefs() {
        return getSharedPreferences("connbase", MODE_PRIVATE);
    }

    private synchronized String deviceId() {
        String id = prefs().getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString("device_id", id).apply();
        }
        return id;
    }

    private Bundle authorization() {
        Bundle extra = new Bundle();
        extra.putBoolean("firstStartApp", prefs().getBoolean("authorized", false));
        return extra;
    }

    private static String scanInfo(Peer peer) {
        Map<String, Object> info = new HashMap<>();
        info.put("device_id", peer.deviceId);
        info.put("device_name", peer.deviceName);
        info.put("service_id", peer.serviceId);
        info.put("customized_data", peer.customizedData);
        return GSON.toJson(info);
    }

    private static String connectionInfo(Peer peer, boolean incoming, String extraInfo) {
        Map<String, Object> info = new HashMap<>();
        info.put("device_id", peer.deviceId);
        info.put("device_name", peer.deviceName);
        info.put("is_incoming_connection", incoming);
        info.put("extra_info", extraInfo);
        return GSON.toJson(info);
    }

    private static String result(int status, String deviceId, Peer peer) {
        Map<String, Object> result = new HashMap<>();
        result.put("status", status);
        result.put("device_id", deviceId);
        result.put("device_name", peer == null ? null : peer.deviceName);
        return GSON.toJson(result);
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json == null ? null : json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static void reply(Messenger messenger, int res, Exception exc, Bundle extra) {
        Bundle data = new Bundle();
        data.putInt("res", res);
        if (exc != null) {
            data.putSerializable("exc", exc);
        }
        if (extra != null) {
            data.putBundle("extra", extra);
        }
        Message msg = Message.obtain();
        msg.setData(data);
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            Log.w(TAG, "reply failed", e);
        }
    }
}
