/*
 * Drives the app's IM receive path end to end. One ImServer over loopback TLS is started for the
 * whole class. Each test points the dispatcher system property at it, registers a fresh ImSdkImpl,
 * signs in three accounts and marks alice as bob's accompanying partner in BehaviorDataStore.
 * send() pushes a message from one account to bob and waits until bob's result code shows up in
 * server.results; it then drains the main looper so any local broadcast is delivered. A message
 * from the partner must come out as a broadcast carrying its type and action style, and one from
 * any other account must get result 2001 and produce nothing.
 */
package com.vivo.livewallpaper.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vivo.im.LoopbackTls;
import com.vivo.im.server.ImServer;
import com.vivo.livewallpaper.behavior.bridge.BehaviorDataStore;
import com.vivo.livewallpaper.behaviorskylight.beans.AccompanyBean;
import com.vivo.livewallpaper.im.api.ImListener;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowSystemProperties;

/** The app's IM receive path (ImSdkImpl with its ImSdkListener, as ImManager joins them) against the IM server stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ImReceiveTest {
    /**
     * The actionStyle field holds JSON text escaped a second time inside the outer string; the
     * first test expects it to reach the broadcast extra as the plain text {"styleId":7}.
     */
    private static final String ACTION_STYLE = "{\"type\":\"Send_actionStyle\",\"actionStyle\":\"{\\\"styleId\\\":7}\"}";
    private static ImServer server;

    /**
     * Collects answers from callbacks on other threads: sign-in results as strings such as in:0,
     * server message ids as Long, and send failures as fail:<code>. next() takes them out in
     * arrival order.
     */
    private final BlockingQueue<Object> acks = new LinkedBlockingQueue<>();
    /**
     * Filled by the local receiver registered in setUp and read by the test methods.
     */
    private final List<Intent> broadcasts = new CopyOnWriteArrayList<>();
    private ImSdkImpl im;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ImServer(LoopbackTls.serverContext());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Points the system property com.vivo.im.dispatcher_url at this class's server before
        // register and any sign-in run.
        ShadowSystemProperties.override("com.vivo.im.dispatcher_url", server.dispatcherUrl());
        im = new ImSdkImpl(new ImSdkListener());
        // register must return 0; any other code stops the test at this point.
        assertEquals(0, im.register(app, "10000002", "12345"));
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("vivo.behaviorskylight.broadcast.action.send"));
        // This app's user (bob) is walking with alice.
        AccompanyBean partner = new AccompanyBean();
        partner.setAccompany(true);
        partner.setOpenId("alice");
        // With alice as bob's partner, a message from alice should be accepted and one from carol
        // refused, which is what the two tests check.
        BehaviorDataStore.getInstance().setAccompanyBean(partner);
        for (String user : new String[]{"alice", "bob", "carol"}) {
            // Each sign-in is awaited before the next one starts, so a failure points at the
            // account whose code was not 0.
            im.signIn(user, "token-" + user, (code, reason) -> acks.add("in:" + code));
            assertEquals("in:0", next());
        }
    }

    @After
    public void tearDown() {
        // unInit runs after every test, so each setUp works with its own new ImSdkImpl.
        im.unInit();
    }

    private Object next() throws InterruptedException {
        // Waits up to 10 s. A null from poll means no callback fired, and the assertion below
        // reports that.
        Object event = acks.poll(10, TimeUnit.SECONDS);
        assertNotNull("no answer within 10 s", event);
        return event;
    }

    /** Sends text from one account to bob; returns the server's id for it once bob reported his result. */
    private long send(String from, String text) throws InterruptedException {
        im.sendMessage(from, "bob", text, new ImListener.AckListener() {
            @Override
            public void onAck(long serverMsgId) {
                acks.add(serverMsgId);
            }

            @Override
            public void onAckDetail(long code, String msg) {
                acks.add("fail:" + code);
            }
        });
        // The cast expects an onAck id. A failure puts a fail:<code> String in the queue instead,
        // which makes this line throw ClassCastException and fail the test.
        long id = (Long) next();
        // Polls up to 500 times at 20 ms, about 10 s, for bob's result. On a timeout the loop just
        // ends, and the caller's assertion on results fails.
        for (int i = 0; i < 500 && !server.results.containsKey(id); i++) {
            Thread.sleep(20);
        }
        // Runs the work posted to the main looper, where local broadcast receivers are called,
        // before the caller looks at broadcasts.
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    @Test
    public void partnersActionStyleReachesTheAppBroadcast() throws Exception {
        long id = send("alice", ACTION_STYLE);
        assertEquals(Integer.valueOf(0), server.results.get(id));
        assertEquals(1, broadcasts.size());
        assertEquals("Send_actionStyle", broadcasts.get(0).getStringExtra("sendType"));
        assertEquals("{\"styleId\":7}", broadcasts.get(0).getStringExtra("actionStyle"));
    }

    @Test
    public void messageFromSomeoneElseIsRefused() throws Exception {
        long id = send("carol", ACTION_STYLE);
        // 2001 is the result bob reports for a sender who is not his partner.
        assertEquals(Integer.valueOf(2001), server.results.get(id));
        assertTrue(broadcasts.isEmpty());
    }
}
