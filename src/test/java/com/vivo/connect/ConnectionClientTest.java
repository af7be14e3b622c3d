/*
 * Exercises the connection client against a connect service running in the same process. setUp
 * starts the service with Robolectric, maps its component name to the binder it returns, gets a
 * client and builds one peer. Tests call the client, add or drive the peer through the service,
 * and wait for task results and listener callbacks by idling the main looper. Events and Received
 * gather those callbacks into concurrent collections that the test thread can poll.
 */
package com.vivo.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.connbase.VivoConnectService;
import com.vivo.connect.common.CommonOptions;
import com.vivo.connect.options.AdvertiseOptions;
import com.vivo.connect.options.DiscoveryCallback;
import com.vivo.connect.options.DiscoveryOptions;
import com.vivo.connect.options.ScanInfo;
import com.vivo.connect.payload.Payload;
import com.vivo.connect.payload.PayloadCallback;
import com.vivo.connect.payload.PayloadStatus;
import com.vivo.connect.task.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The nearby-connection SDK through ConnectionManager, bound to the stand-in connect service.
 * The SDK's Task reports success through isCanceled() (isSuccessful() is true once complete), as its
 * callers read it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionClientTest {
    /**
     * Service id shared by the client's calls and the peer, so advertising, scanning and
     * connecting all match on it.
     */
    private static final String SD = "com.vivo.livewallpaper.behaviorskylight.DISCOVER";
    /**
     * Callbacks pass the peer's id first, so the listener maps are looked up by it.
     */
    private static final String PEER = "peer-device-1";

    private Application app;
    private VivoConnectService service;
    private ConnectionClient client;
    private VivoConnectService.Peer peer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(VivoConnectService.class);
        // Binding by this component name returns the service's own binder, so client calls reach
        // the service object in process.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.vivo.connbase", "com.vivo.connbase.VivoConnectService"), service.onBind(null));
        client = ConnectionManager.getConnectionClient(app);
        // The peer's name, custom data "2" and extra info "2;peerOpenId" are what the scan and
        // connect assertions read back.
        peer = new VivoConnectService.Peer(PEER, "Peer phone", SD, "2".getBytes(StandardCharsets.UTF_8), "2;peerOpenId");
    }

    @Test
    public void authorizationIsGrantedAndTheDeviceIdGiven() {
        // Before a state listener is registered, the client reports itself unavailable.
        assertFalse(await(client.isAvailable()).getResult());

        AtomicReference<Boolean> state = new AtomicReference<>();
        // Registering the listener opens the link: the task result and the listener both see true,
        // and isAvailable follows.
        Task<Boolean> opened = await(client.registerStateListener(state::set));
        assertTrue(opened.getResult());
        assertEquals(Boolean.TRUE, state.get());
        assertTrue(await(client.isAvailable()).getResult());

        Task<String> deviceId = await(client.getLocalDeviceName());
        assertTrue(deviceId.isCanceled());
        // Success alone isn't enough; the result must also be a non-empty id.
        assertFalse(TextUtils.isEmpty(deviceId.getResult()));
    }

    @Test
    public void advertiseAndScanFindTheRegisteredPeer() throws Exception {
        AdvertiseOptions advertise = new AdvertiseOptions.Builder().setStrategy(3).setTypeAndData(1, "2".getBytes()).build();
        Events events = new Events();
        // Advertising under SD is what lets the peer's request below reach events.
        assertTrue(await(client.requestConnection("My phone", SD, advertise, events)).isCanceled());

        service.addPeer(peer);
        // The peer starts this connection, so the info is marked incoming and carries the extra
        // info the peer gave here.
        peer.requestConnection("3;peerOpenId");
        waitFor(() -> events.initiated.containsKey(PEER));
        assertTrue(events.initiated.get(PEER).isIncomingConnection());
        assertEquals("3;peerOpenId", events.initiated.get(PEER).getExtraInfo());

        // Found devices go in and lost ones come out, so the map mirrors what the scan sees;
        // removing the peer must empty it.
        Map<String, ScanInfo> found = new ConcurrentHashMap<>();
        DiscoveryCallback scan = new DiscoveryCallback() {
            @Override
            public void onEndpointFound(String devId, ScanInfo info) {
                found.put(devId, info);
            }

            @Override
            public void onEndpointLost(String devId) {
                found.remove(devId);
            }
        };
        assertTrue(await(client.connectDevice(SD, new DiscoveryOptions.Builder().setStrategy(3).build(), scan)).isCanceled());
        waitFor(() -> found.containsKey(PEER));
        assertEquals("Peer phone", found.get(PEER).getDeviceName());
        assertEquals("2", new String(found.get(PEER).getCustomizedData(), StandardCharsets.UTF_8));

        service.removePeer(PEER);
        waitFor(found::isEmpty);
    }

    @Test
    public void connectAcceptAndBytesReachTheOtherEnd() throws Exception {
        Events events = new Events();
        Received received = connect(events);

        Task<Void> sent = await(client.sendPayload(PEER, SD, Payload.fromBytes("hello".getBytes(StandardCharsets.UTF_8)), -1));
        assertTrue(sent.isCanceled());
        // By the time the send task completes, the bytes are already on the peer's list, so no
        // wait is used here.
        assertEquals(1, peer.received.size());
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), peer.received.get(0));

        peer.send("hi".getBytes(StandardCharsets.UTF_8));
        // Bytes from the peer arrive asynchronously through Received, hence the wait.
        waitFor(() -> !received.payloads.isEmpty());
        assertEquals(1, received.payloads.get(0).getType());
        assertEquals("hi", new String(received.payloads.get(0).getBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void disconnectIsReported() throws Exception {
        Events events = new Events();
        connect(events);
        assertTrue(await(client.sendPayload(PEER, SD, Payload.fromBytes(new byte[10]), -1)).isCanceled());

        CommonOptions options = new CommonOptions();
        options.setServiceId(SD);
        client.disconnect(options);
        // disconnect returns no task, so the test waits for onEventCode, which stores 10 for the
        // peer.
        waitFor(() -> events.disconnected.containsKey(PEER));
        assertEquals(Integer.valueOf(10), events.disconnected.get(PEER));
    }

    @Test
    public void oversizedBytesAreRefusedWith307() throws Exception {
        connect(new Events());

        // 5 * 1024 + 1 is 5121 bytes, one over 5 KiB; the task fails with 307 and an exception,
        // and the peer gets nothing.
        Task<Void> sent = await(client.sendPayload(PEER, SD, Payload.fromBytes(new byte[5 * 1024 + 1]), -1));
        assertFalse(sent.isCanceled());
        assertEquals(307, sent.getStatusCode());
        assertNotNull(sent.getException());
        assertTrue(peer.received.isEmpty());
    }

    @Test
    public void refusedBindFailsWith403() {
        // With the service's action unbindable, the bind fails and the client fails the task with
        // 403.
        shadowOf(app).declareActionUnbindable("com.vivo.connbase.action.VIVO_CONNECT_SERVICE");

        Task<String> deviceId = await(client.getLocalDeviceName());
        assertFalse(deviceId.isCanceled());
        assertEquals(403, deviceId.getStatusCode());
    }

    /** Connects to the registered peer and accepts the connection; returns what arrives from it. */
    private Received connect(Events events) throws Exception {
        // The peer is added first so startTransfer can reach it; the listener must then see an
        // outgoing connection with the peer's own extra info.
        service.addPeer(peer);
        ConnectOptions options = new ConnectOptions.Builder().withServiceId(SD).withExtraInfo("2;myOpenId").build();
        assertTrue(await(client.startTransfer("My phone", PEER, options, events)).isCanceled());
        waitFor(() -> events.initiated.containsKey(PEER));
        assertFalse(events.initiated.get(PEER).isIncomingConnection());
        assertEquals("2;peerOpenId", events.initiated.get(PEER).getExtraInfo());

        Received received = new Received();
        // This call with a PayloadCallback accepts the connection; its outcome arrives through
        // onDeviceFound, kept in results, with status 0.
        assertTrue(await(client.sendPayloadLegacy(SD, PEER, received)).isCanceled());
        waitFor(() -> events.results.containsKey(PEER));
        assertEquals(0, events.results.get(PEER).getStatus());
        return received;
    }

    private static <T> Task<T> await(Task<T> task) {
        // Completion listeners run on the main looper, so the wait idles it until the listener has
        // stored the task, which is then returned.
        AtomicReference<Task<T>> done = new AtomicReference<>();
        task.addOnCompleteListener(done::set);
        waitFor(() -> done.get() != null);
        return done.get();
    }

    /** Runs the main looper (replies and task listeners) until the condition holds, for at most 5 s. */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Brief sleeps let other threads progress between idles; on interrupt the flag is
                // restored and the loop goes on until the condition holds or the limit passes.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in 5 s");
    }

    /**
     * Stores callbacks per device id: connection info in initiated, onDeviceFound results in
     * results, and event codes in disconnected. A later callback for the same device replaces the
     * earlier one.
     */
    private static class Events implements ConnectEventListener {
        final Map<String, ConnectionInfo> initiated = new ConcurrentHashMap<>();
        final Map<String, DiscoveredDevice> results = new ConcurrentHashMap<>();
        final Map<String, Integer> disconnected = new ConcurrentHashMap<>();

        @Override
        public void onDeviceFound(String sd, DiscoveredDevice discoveredDevice) {
            results.put(sd, discoveredDevice);
        }

        @Override
        public void onConnectionInfo(String sd, ConnectionInfo connectionInfo) {
            initiated.put(sd, connectionInfo);
        }

        @Override
        public void onPlaceholderEvent(String sd, ConnectPlaceholder cp) {
        }

        @Override
        public void onEventCode(String sd, int statusCode) {
            disconnected.put(sd, statusCode);
        }
    }

    /**
     * Records only byte-payload arrivals; the copy-on-write list lets the test thread read while
     * callbacks add.
     */
    private static class Received implements PayloadCallback {
        final List<Payload> payloads = new CopyOnWriteArrayList<>();

        @Override
        public void onPayloadReceived(String devId, Payload payload) {
            payloads.add(payload);
        }

        @Override
        public void onStreamPayloadReceived(String devId, Payload payload, InputStream inputStream) {
        }

        @Override
        public void onPayloadStatusChanged(String devId, PayloadStatus payloadStatus) {
        }
    }
}
