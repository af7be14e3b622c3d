/*
 * Checks VivoAccountManager against BBKAccountManager. login completes only after an account signs
 * in, initAccount(true) announces the signed-in account, and signing out clears the account. setUp
 * resets VivoAccountManager's static instance field through reflection, then initialises
 * BBKAccountManager and signs out, so each test starts with no account and a newly created
 * manager. Results cross threads, so await() keeps draining the main looper until a condition
 * holds. Local broadcasts on the login_success and account_init actions are collected for the
 * checks.
 */
package com.vivo.livewallpaper.vivoaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmerel.account.base.BBKAccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VivoAccountManagerTest {
    private Application app;
    private final List<Intent> local = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field instance = VivoAccountManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Reset so that getInstance in this test does not find an object left by an earlier test.
        instance.set(null, null);
        BBKAccountManager.getInstance().init(app);
        // Signing out first gives every test the same start: no signed-in account.
        BBKAccountManager.getInstance().signOut();
        IntentFilter filter = new IntentFilter("vivo.behaviorskylight.broadcast.action.login_success");
        filter.addAction("vivo.behaviorskylight.broadcast.action.account_init");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                local.add(intent);
            }
        }, filter);
    }

    /** Runs the main looper until the condition holds; background tasks get at most 5 s. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of idling plus 10 ms sleeps give background work about 5 s; the condition is
        // checked again each round.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Asserting after the loop turns a timeout into a test failure instead of a silent pass.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Looks through every collected broadcast, not only the last one, for one with the given
     * action.
     */
    private boolean received(String action) {
        for (Intent intent : local) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loginWaitsForSignInAndThenHoldsOpenIdAndToken() throws Exception {
        VivoAccountManager manager = VivoAccountManager.getInstance(app);
        // A one-element array lets the lambda set the flag, because captured locals must be
        // effectively final.
        boolean[] done = new boolean[1];
        manager.login(null, () -> done[0] = true);
        ShadowLooper.idleMainLooper();
        // Before any sign-in, login must not call its callback, even after the looper has been
        // drained.
        assertEquals(false, done[0]);

        BBKAccountManager.getInstance().signIn("open-1", "token-1", null);
        await(() -> done[0]);
        assertEquals("open-1", manager.getOpenId());
        // getUserName is expected to equal the second signIn argument, token-1.
        assertEquals("token-1", manager.getUserName());
    }

    @Test
    public void initAccountWithBroadcastAnnouncesTheSignedInAccount() throws Exception {
        BBKAccountManager.getInstance().signIn("open-2", "token-2", null);
        VivoAccountManager.getInstance(app).initAccount(true);
        await(() -> received("vivo.behaviorskylight.broadcast.action.account_init"));
        assertEquals("open-2", VivoAccountManager.getInstance(app).getOpenId());
    }

    @Test
    public void accountRemovedClearsTheAccountAndSendsStatusZero() throws Exception {
        BBKAccountManager.getInstance().signIn("open-3", "token-3", null);
        VivoAccountManager manager = VivoAccountManager.getInstance(app);
        manager.login(null, null);
        await(() -> "open-3".equals(manager.getOpenId()));

        BBKAccountManager.getInstance().signOut();
        await(() -> received("vivo.behaviorskylight.broadcast.action.login_success"));
        // The newest entry is taken to be the status broadcast, so a later broadcast on another
        // action would break this check.
        Intent status = local.get(local.size() - 1);
        assertEquals(0, status.getIntExtra("status", -1));
        // After sign-out the open id is the empty string, not null.
        assertEquals("", manager.getOpenId());
    }
}
