/*
 * Feeds JSON push messages to client.sendMessage and checks which of them reach the app as local
 * broadcasts on the login_out and request_accompany actions. setUp clears the static instance
 * field of e_2 through reflection and builds a new client from the application, so no object from
 * an earlier test remains there. Only a message carrying the app's own id gets through. A
 * login_out message becomes a broadcast carrying nickName, with the model field as deviceName. A
 * request_accompany message needs both selfId and targetId.
 */
package com.vivo.livewallpaper.push.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vivo.push.e_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverImplTest {
    private Application app;
    private final List<Intent> local = new ArrayList<>();
    private e_2 client;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field instance = e_2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears the static field named instance, so nothing an earlier test stored there is seen
        // by this one.
        instance.set(null, null);
        client = e_2.a(app);
        client.a();
        // The lambda fails the test if it is ever called with a state other than 0.
        client.a(state -> assertEquals(0, state));
        IntentFilter filter = new IntentFilter("vivo.behaviorskylight.broadcast.action.login_out");
        filter.addAction("vivo.behaviorskylight.broadcast.request_accompany");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                local.add(intent);
            }
        }, filter);
    }

    @Test
    public void loginOutMessageReachesTheAppAsLocalBroadcast() {
        assertTrue(client.sendMessage("{\"id\":\"com.vivo.livewallpaper.behaviorskylight\","
                + "\"action\":\"skylight_login_out\",\"model\":\"X9\",\"nickName\":\"Ann\"}"));
        // Local broadcasts are delivered through the main looper, so the looper is drained before
        // the list is checked.
        ShadowLooper.idleMainLooper();

        assertEquals(1, local.size());
        assertEquals("Ann", local.get(0).getStringExtra("nickName"));
        // The message's model field arrives under the extra name deviceName.
        assertEquals("X9", local.get(0).getStringExtra("deviceName"));
    }

    @Test
    public void messagesForAnotherAppOrWithoutBothIdsAreDropped() {
        client.sendMessage("{\"id\":\"other.app\",\"action\":\"skylight_login_out\"}");
        client.sendMessage("{\"id\":\"com.vivo.livewallpaper.behaviorskylight\","
                + "\"action\":\"skylight_request_accompany\",\"selfId\":\"me\"}");
        ShadowLooper.idleMainLooper();
        // Neither a message for a foreign id nor a request_accompany without targetId may produce
        // a broadcast.
        assertEquals(0, local.size());

        client.sendMessage("{\"id\":\"com.vivo.livewallpaper.behaviorskylight\","
                + "\"action\":\"skylight_request_accompany\",\"selfId\":\"me\",\"targetId\":\"you\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(1, local.size());
        assertEquals("you", local.get(0).getStringExtra("targetId"));
        // failedCode defaults to -1 in this call, so reading 0 proves the receiver set it.
        assertEquals(0, local.get(0).getIntExtra("failedCode", -1));
    }
}
