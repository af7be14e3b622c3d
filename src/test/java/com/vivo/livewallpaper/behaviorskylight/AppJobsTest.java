/*
 * Starts the app's jobs through AppStart, the way its hosts start them, and checks what each job
 * produces under Robolectric. The jobs covered are Tips SDK setup by the Application, Unity
 * commands sent on screen events, BehaviorProvider's query-based call protocol, the wallpaper
 * settings screen, the privacy switches, and the failure toast when the theme app cannot be bound.
 * State is shared through UnityPlayer.SENT_MESSAGES, a static list cleared before every test, and
 * through values the provider stores and call reads back. Much of the work is posted to the main
 * looper, so tests idle it before asserting.
 */
package com.vivo.livewallpaper.behaviorskylight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.unity3d.player.UnityPlayer;
import com.vivo.livewallpaper.behavior.bridge.WallpaperChangeNotifier;
import com.vivo.livewallpaper.behavior.settings.ui.BehaviorHorizontalScrollView;
import com.vivo.livewallpaper.behaviorskylight.settings.BehaviorProvider;
import com.vivo.livewallpaper.behaviorskylight.settings.PrivacySettingsActivity;
import com.vivo.tipssdk.TipsSdk;
import com.vivo.tipssdk.c.TipsConfig;
import com.vivo.tipssdk.data.NetEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The app's jobs, started the way its hosts start them (see AppStart). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi", shadows = AppJobsTest.DeviceActivityManager.class)
public class AppJobsTest {
    /**
     * The provider is reached at an authority equal to its class name, with the path "call".
     */
    private static final Uri CALL = Uri.parse("content://" + BehaviorProvider.class.getName() + "/call");

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // SENT_MESSAGES is static and would otherwise keep commands from earlier tests.
        UnityPlayer.SENT_MESSAGES.clear();
    }

    @Test
    public void applicationSetsUpTheTipsSdk() {
        assertSame(app, TipsSdk.getInstance().getAppContext());
        assertEquals(NetEnv.ENV_TEST, TipsConfig.getEnvironment());
    }

    @Test
    public void wallpaperEngineSendsItsCommands() throws Exception {
        AppStart.themeApp(1, 2, 3).applyWallpaper(BehaviorProvider.class.getName(), 2);
        AppStart.startWallpaper(LiveWallpaperService.class);
        assertTrue(sent().toString(), sent().contains("APISetCurrentStage 5&2&0&0"));

        UnityPlayer.SENT_MESSAGES.clear();
        Display display = app.getSystemService(WindowManager.class).getDefaultDisplay();
        // The display is turned off before the broadcast is sent. idleFor then advances the main
        // looper clock by one second, so work posted with a delay of up to that long also runs,
        // which a plain idle would not do.
        shadowOf(display).setState(Display.STATE_OFF);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(sent().toString(), sent().contains("APIScreenOff "));

        // The display is switched back on before the unlock broadcast, mirroring a real unlock.
        shadowOf(display).setState(Display.STATE_ON);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertTrue(sent().toString(), sent().contains("APIUnlockScreen "));
    }

    @Test
    public void settingsProviderAnswersTheCallProtocol() {
        AppStart.themeApp(1, 2, 3);
        List<String> changes = new ArrayList<>();
        // The listener's callbacks run on the main-looper handler, so changes stays empty until
        // the looper is idled.
        WallpaperChangeNotifier.ChangeListener listener = new WallpaperChangeNotifier.ChangeListener(new Handler(Looper.getMainLooper())) {
            @Override
            public void onValueChanged(String key, String value) {
                changes.add(key + "=" + value);
            }
        };
        WallpaperChangeNotifier.registerListener(listener);
        try {
            // Setting the selected wallpaper returns "true" and also fires one msg_apply_changed
            // notification carrying the new value.
            assertEquals("true", call("set_selected_wallpaper", "3"));
            assertEquals("3", call("get_selected_wallpaper", null));
            idle();
            assertEquals(List.of("msg_apply_changed=3"), changes);
        } finally {
            // Unregistering in finally keeps this listener out of later tests even when an
            // assertion fails.
            WallpaperChangeNotifier.unregisterListener(listener);
        }
    }

    @Test
    public void settingsScreenListsWallpapersAndStoresTheChosenTarget() throws Exception {
        AppStart.themeApp(1, 2, 3);
        Activity screen = AppStart.openScreen(new Intent("com.vivo.livewallpaper.behaviorskylight.BEHAVIOR_WALLPAPER_SETTINGS")
                .setPackage(app.getPackageName()));
        BehaviorHorizontalScrollView list = screen.findViewById(R.id.flower_list);
        assertEquals("the daily entry and the three wallpapers", 4, list.getViewItemCount());

        screen.findViewById(R.id.step_edit).performClick();
        // Picks the third entry of the step dialog, which the provider then reports as the target
        // value.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        applyWithAgreement(screen);
        assertEquals("40000", call("get_target", null));

        // The theme app sets the wallpaper from the applier's worker thread.
        WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        // Polls for up to 50 × 20 ms = 1 s while the worker thread sets the wallpaper, then idles
        // the main looper for any follow-up work.
        for (int i = 0; i < 50 && wallpapers.getWallpaperInfo() == null; i++) {
            Thread.sleep(20);
        }
        idle();
        assertEquals(LiveWallpaperService.class.getName(), wallpapers.getWallpaperInfo().getServiceName());
    }

    @Test
    public void privacySwitchesWriteThroughTheProviderAndReadBack() throws Exception {
        Activity screen = AppStart.openScreen(new Intent(app, PrivacySettingsActivity.class));
        CompoundButton click = screen.findViewById(R.id.privacy_switch_click);
        CompoundButton near = screen.findViewById(R.id.privacy_switch_near);
        // The initial switch states are recorded so the test holds whatever the stored defaults
        // are.
        boolean clickOn = click.isChecked();
        boolean nearOn = near.isChecked();
        click.performClick();
        near.performClick();
        idle();
        // A stored "true" means the feature is closed.
        String json = "{\"callPkgName\":\"" + app.getPackageName() + "\"}";
        // Because a stored "true" means closed, the stored value equals the state before the
        // click: a switch that started checked becomes unchecked and stores "true".
        assertEquals(String.valueOf(clickOn), call("get_click_can_find_me", json));
        assertEquals(String.valueOf(nearOn), call("get_near_auto_walk", json));

        screen.finish();
        // A freshly opened screen has to show the toggled states, which proves the switches are
        // read back from the provider.
        screen = AppStart.openScreen(new Intent(app, PrivacySettingsActivity.class));
        assertEquals(!clickOn, ((CompoundButton) screen.findViewById(R.id.privacy_switch_click)).isChecked());
        assertEquals(!nearOn, ((CompoundButton) screen.findViewById(R.id.privacy_switch_near)).isChecked());
    }

    /**
     * Sends method as the selection and the optional extra as the only selection argument, then
     * reads COLUMN_NAME from the first row; try-with-resources closes the cursor.
     */
    private String call(String method, String extra) {
        ContentResolver resolver = app.getContentResolver();
        try (Cursor cursor = resolver.query(CALL, null, method, extra == null ? null : new String[]{extra}, null)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(BehaviorProvider.COLUMN_NAME));
        }
    }

    /** The device's activity manager also answers the memory use of its processes. */
    @Implements(ActivityManager.class)
    public static class DeviceActivityManager extends ShadowActivityManager {
        /**
         * Returns one blank MemoryInfo per requested pid, so the array always has pids.length
         * entries and is empty for an empty request.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
            }
            return infos;
        }
    }

    /** The first apply asks for the user's agreement; once given, apply goes ahead. */
    private static void applyWithAgreement(Activity screen) {
        // The first click opens the agreement dialog, the positive button accepts it, and the
        // second click performs the apply; the looper is idled after each step so the dialog and
        // the apply work run.
        screen.findViewById(R.id.apply).performClick();
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        screen.findViewById(R.id.apply).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Unity commands sent so far, each as "method argument". */
    static List<String> sent() {
        List<String> sent = new ArrayList<>();
        // Copies the list under its own lock, so the snapshot stays consistent with writers that
        // lock it too. A command with an empty argument gives a trailing space, as in
        // "APIScreenOff ".
        synchronized (UnityPlayer.SENT_MESSAGES) {
            for (String[] message : UnityPlayer.SENT_MESSAGES) {
                sent.add(message[1] + " " + message[2]);
            }
        }
        return sent;
    }

    @Test
    public void applyReportsFailureWhenTheThemeAppCannotBeBound() throws Exception {
        AppStart.themeApp(1, 2, 3);
        // This theme app has no apply service that the applier can bind.
        shadowOf(app).declareActionUnbindable("com.evmerel.theme.aidl");
        Activity screen = AppStart.openScreen(new Intent("com.vivo.livewallpaper.behaviorskylight.BEHAVIOR_WALLPAPER_SETTINGS")
                .setPackage(app.getPackageName()));
        applyWithAgreement(screen);
        // The failure is reported to the user as a toast showing the set_wallpaper_fail string.
        assertEquals(app.getString(R.string.set_wallpaper_fail), ShadowToast.getTextOfLatestToast());
    }
}
