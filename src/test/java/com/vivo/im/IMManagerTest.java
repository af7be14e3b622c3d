/*
 * Drives the IM manager against a TLS server on loopback, one per class, with Conscrypt off. setUp
 * clears the server's logged frames, points the dispatcher property at the server and inits the
 * manager, and tearDown releases it. Callbacks and the listener turn results into strings on one
 * queue that next() takes with a 10 s limit, while serverReceives polls the frames the server
 * logged.
 */
package com.vivo.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.c_2;
import com.vivo.im.api.DetailedStatusInfo;
import com.vivo.im.api.StatusInfo;
import com.vivo.im.callback.MsgSendCallback;
import com.vivo.im.api.ServerInfo;
import com.vivo.im.callback.ReconnectListener;
import com.vivo.im.message.MessagePool;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.net.ErrorCodes;
import com.vivo.im.net.NetCallback;
import com.vivo.im.net.NetCenter;
import com.vivo.im.net.NetRequest;
import com.vivo.im.server.ImServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowSystemProperties;

/** The IM jobs as ImSdkImpl calls them, against the loopback IM server stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class IMManagerTest {
    private static final int APP_ID = 1001;
    private static final String CLIENT_ID = "com.vivo.livewallpaper.behaviorskylight";
    // One server for the class: the SDK keeps the address list it fetched for the process.
    private static ImServer server;

    /**
     * Filled from SDK callback threads and drained by the test thread.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ImServer(LoopbackTls.serverContext());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    @Before
    public void setUp() {
        // Cleared for each test because the server outlives each test, so frame checks and counts
        // see only this test's frames.
        server.received.clear();
        ShadowSystemProperties.override("com.vivo.im.dispatcher_url", server.dispatcherUrl());
        // Init returns a code, 0 on success; initRejectsBadArgumentsAndASecondInit covers the
        // other codes.
        assertEquals(0, IMManager.getManager().init(APP_ID, CLIENT_ID, RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        // Without release, the next setUp's init would get 1010, the answer to a second init.
        IMManager.getManager().release();
    }

    private MsgSendCallback callback(final String tag) {
        return new MsgSendCallback() {
            @Override
            public void onSuccess(DetailedStatusInfo info) {
                // Success reads tag:ok:size and failure reads tag:fail:code, for example "in:ok:0"
                // for a sign-in.
                events.add(tag + ":ok:" + info.getSize());
            }

            @Override
            public void onFailure(StatusInfo info) {
                events.add(tag + ":fail:" + info.getCode());
            }
        };
    }

    private Object next() throws InterruptedException {
        Object event = events.poll(10, TimeUnit.SECONDS);
        assertNotNull("no answer within 10 s", event);
        return event;
    }

    /** Waits up to 10 s for the server to receive a frame "cmd:account". */
    private static boolean serverReceives(String frame) throws InterruptedException {
        // 500 rounds of 20 ms give the 10 s limit; the last contains check decides, so a frame
        // landing on the final round still counts.
        for (int i = 0; i < 500 && !server.received.contains(frame); i++) {
            Thread.sleep(20);
        }
        return server.received.contains(frame);
    }

    private void signIn(String user) throws InterruptedException {
        // Sign-in sends the account with "token-" plus its name, type 2 and no extra; only the
        // server's success, in:ok:0, lets a test proceed.
        IMManager.getManager().sendCommand(user, "token-" + user, 2, null, callback("in"));
        assertEquals("in:ok:0", next());
    }

    @Test
    public void initRejectsBadArgumentsAndASecondInit() {
        // A second init gives 1010, an empty client id or a negative app id gives 1007, and after
        // release init returns 0 again.
        assertEquals(1010, IMManager.getManager().init(APP_ID, CLIENT_ID, RuntimeEnvironment.getApplication()));
        assertEquals(1007, IMManager.getManager().init(APP_ID, "", RuntimeEnvironment.getApplication()));
        assertEquals(1007, IMManager.getManager().init(-1, CLIENT_ID, RuntimeEnvironment.getApplication()));
        IMManager.getManager().release();
        assertEquals(0, IMManager.getManager().init(APP_ID, CLIENT_ID, RuntimeEnvironment.getApplication()));
    }

    @Test
    public void signInReportsTheServersResult() throws Exception {
        signIn("alice");
        assertTrue(server.isOnline("alice"));
        IMManager.getManager().sendCommand("alice", "token-alice", 2, null, callback("in"));
        // Signing in an account that is already online fails with 1006.
        assertEquals("in:fail:1006", next());
    }

    @Test
    public void textMessageReachesTheOtherAccountsListener() throws Exception {
        IMManager.getManager().registerListener(new Listener());
        signIn("alice");
        signIn("bob");
        // The callback logs the expire time, which for a sent text holds the server's id.
        IMManager.getManager().getConversation("alice", "bob").load("hello bob", new MsgSendCallback() {
            @Override
            public void onSuccess(DetailedStatusInfo info) {
                events.add("sent #" + info.getExpireTime());
            }

            @Override
            public void onFailure(StatusInfo info) {
                events.add("fail:" + info.getCode());
            }
        });
        // The ack and the delivery may come in either order, so both are taken and checked with
        // contains.
        List<Object> got = Arrays.asList(next(), next());
        // The sender's ack carries the server's id for the message the receiver got.
        long id = Long.parseLong(String.valueOf(got).replaceAll(".*#(\\d+).*", "$1"));
        assertTrue(String.valueOf(got), got.contains("sent #" + id));
        assertTrue(String.valueOf(got), got.contains("alice->bob: hello bob #" + id));
        // The server must also log frame 16 from bob after the delivery.
        assertTrue(serverReceives("16:bob"));
    }

    @Test
    public void queryTellsWhichAccountsAreOnline() throws Exception {
        signIn("alice");
        ArrayList<String> users = new ArrayList<>(Arrays.asList("alice", "carol"));
        // Type 1 asks about alice and carol. Each attachment carries an account in getHost and its
        // state in getPort, giving "alice=3 carol=2" with only alice signed in.
        IMManager.getManager().sendBatch(users, 1, new MsgSendCallback() {
            @Override
            public void onSuccess(DetailedStatusInfo info) {
                StringBuilder text = new StringBuilder();
                for (ServerInfo status : info.getAttachments()) {
                    text.append(status.getHost()).append('=').append(status.getPort()).append(' ');
                }
                events.add(text.toString().trim());
            }

            @Override
            public void onFailure(StatusInfo info) {
                events.add("fail:" + info.getCode());
            }
        });
        assertEquals("alice=3 carol=2", next());
    }

    @Test
    public void heartbeatIsSentAfterTheIdleIntervalAndAnswered() throws Exception {
        signIn("alice");
        // Robolectric's clock stands still unless moved, so the SDK's own 118 s idle interval passes here at once.
        ShadowSystemClock.advanceBy(Duration.ofMillis(117_000));
        // The real 200 ms sleep gives SDK threads time to act on the moved clock before the
        // negative check.
        Thread.sleep(200);
        assertFalse(server.received.contains("21:alice"));
        ShadowSystemClock.advanceBy(Duration.ofMillis(1_000));
        assertTrue(serverReceives("21:alice"));
        // The answer (22) takes the pending heartbeat out of the pool; unanswered it stays until its timeout.
        for (int i = 0; i < 500 && MessagePool.getInstance().findMessage("H21") != null; i++) {
            Thread.sleep(20);
        }
        assertNull(MessagePool.getInstance().findMessage("H21"));
    }

    @Test
    public void signOutReportsTheServersResult() throws Exception {
        signIn("alice");
        // 0 means the sign-out request was accepted; the server's result then arrives on the
        // callback.
        assertEquals(0, IMManager.getManager().sendMessage("alice", "token-alice", callback("out")));
        assertEquals("out:ok:0", next());
        assertFalse(server.isOnline("alice"));
        // Both the server and the local account manager must have dropped the account.
        assertFalse(IMManager.getInstance().getAccountManager().hasLogined("alice"));
    }

    @Test
    public void droppedSocketIsReconnectedAndSignedInAgain() throws Exception {
        IMManager.getManager().registerListener(new Listener());
        signIn("alice");
        // Dropping all connections from the server side makes the SDK reconnect and sign in again,
        // reported as relogin. Because setUp cleared the frames, 1:alice then appears twice, once
        // per sign-in.
        server.dropConnections();
        assertEquals("relogin", next());
        assertEquals(2, Collections.frequency(server.received, "1:alice"));
        assertTrue(server.isOnline("alice"));
    }

    @Test
    public void downloadTakesItsUrlAndKeyFromTheMediaServer() throws Exception {
        // The media URL property points downloads at the loopback server too.
        ShadowSystemProperties.override("com.vivo.im.media_url", server.mediaUrl());
        signIn("alice");
        byte[] content = "a picture".getBytes(StandardCharsets.UTF_8);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture");
        // The adapter's info request replaces the message's URL with the one the media server gives.
        DownloadInfo info = c_2.a().start(server.mediaUrl() + "/file/download", server.addFile(content), file.getPath());
        String keyed = String.valueOf(ErrorCodes.Code.CODE_AUTH);
        // Polls for up to 10 s until Q() equals the string form of CODE_AUTH, then checks that the
        // file holds exactly the bytes the server was given.
        for (int i = 0; i < 500 && !keyed.equals(info.Q()); i++) {
            Thread.sleep(20);
        }
        assertEquals(keyed, info.Q());
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }

    /**
     * Turns listener calls into strings on the queue. sendOnce builds sender->content: extra
     * #expireTime, which for the text test reads "alice->bob: hello bob #42".
     */
    private class Listener implements ReconnectListener {
        @Override
        public int sendOnce(DetailedStatusInfo info) {
            PendingMessage message = (PendingMessage) info;
            events.add(message.getSender() + "->" + message.getContent() + ": " + message.getExtra() + " #" + message.getExpireTime());
            return 0;
        }

        @Override
        public void onReLoginSuccess() {
            events.add("relogin");
        }

        @Override
        public void onError(int code, String user) {
            events.add("error:" + code);
        }

        @Override
        public void onAccountFailed(String user) {
            events.add("failed:" + user);
        }

        /**
         * These return 0 and record nothing.
         */
        public int sendMessage(DetailedStatusInfo info) { return 0; }
        public int sendSync(DetailedStatusInfo info) { return 0; }
        public int sendAsync(DetailedStatusInfo info) { return 0; }
        public int sendDelayed(DetailedStatusInfo info) { return 0; }
        public int sendLater(DetailedStatusInfo info) { return 0; }
    }

    @Test
    public void requestToABusyServerIsSentAgain() throws Exception {
        signIn("alice");
        AtomicInteger calls = new AtomicInteger();
        // A JDK HTTP server on a free loopback port answers the first request 503 "busy" and every
        // later one 200 "ready".
        HttpServer media = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        media.createContext("/", exchange -> {
            boolean busy = calls.getAndIncrement() == 0;
            byte[] body = (busy ? "busy" : "ready").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(busy ? 503 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        media.start();
        try {
            NetCenter.getInstance().requestSync(new NetRequest("http://" + InetAddress.getLoopbackAddress().getHostAddress()
                    + ":" + media.getAddress().getPort() + "/file/getfileinfo", new NetCallback() {
                @Override
                public void onSuccess(String data) {
                    events.add("ok:" + data);
                }

                @Override
                public void onFail(int code, String message) {
                    events.add("fail:" + code);
                }
            }));
            // The first queued event must be ok:ready, so the busy answer had to be retried inside
            // requestSync rather than reported through onFail.
            assertEquals("ok:ready", next());
        } finally {
            // stop(0) shuts down at once, and it sits in finally so a failed assertion doesn't
            // leave the server running.
            media.stop(0);
        }
    }
}
