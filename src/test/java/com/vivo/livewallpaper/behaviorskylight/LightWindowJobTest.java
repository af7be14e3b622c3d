/*
 * Drives the light window from start to finish under Robolectric. The test enables the keyguard
 * interaction setting, applies and starts the wallpaper, sends a long-press command, and opens the
 * window through the long-touch listener. It then checks the window's tabs, the cloak layer of the
 * hair preview, and that applying the second cloak sends a change message. The main looper is
 * idled after each step, and messages to the engine are checked through AppJobsTest.sent().
 */
package com.vivo.livewallpaper.behaviorskylight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.unity3d.player.UnityPlayer;
import com.vivo.livewallpaper.behaviorskylight.settings.BehaviorProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The lock-screen light window, opened by a long press on the running wallpaper (see AppStart). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi", shadows = AppJobsTest.DeviceActivityManager.class)
public class LightWindowJobTest {

    @Test
    public void longPressOpensTheLightWindowWhoseCloakPageAppliesACloak() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The interaction setting is written before the wallpaper is applied and started.
        Settings.System.putInt(app.getContentResolver(), "vivo_keyguard_behavior_interact", 1);
        AppStart.themeApp(1, 2, 3).applyWallpaper(BehaviorProvider.class.getName(), 1);
        WallpaperService.Engine engine = AppStart.startWallpaper(LiveWallpaperService.class);
        // actionMasked 0 is the value of MotionEvent.ACTION_DOWN, and the raw coordinates 300 and
        // 900 come back in the expected message as "300&900".
        Bundle press = new Bundle();
        press.putInt("actionMasked", 0);
        press.putFloat("rawX", 300);
        press.putFloat("rawY", 900);
        engine.onCommand("com.vivo.systemui.keyguard.to.behaviorskylight", 0, 0, 0, press, false);
        // Idling the main looper for one second runs the work posted by the command before the
        // sent messages are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppJobsTest.sent().toString(), AppJobsTest.sent().contains("APILongTouchScreen 300&900"));

        // The engine calls back the long-touch listener the wallpaper registered with it.
        UnityTouchListenerImpl.onLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The last view added through the shadow window manager is taken as the window the long
        // click opened.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
        View window = windows.get(windows.size() - 1);
        TabLayout tabs = window.findViewById(R.id.windowTitleTabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab's title is read from its custom view, which is a TextView.
            titles.add(((TextView) tabs.getTabAt(i).getCustomView()).getText().toString());
        }
        assertEquals("a tab for each page", Arrays.asList("Cloak", "Hair", "Actions", "Friends"), titles);

        // The hair page's preview puts the hair over the applied cloak.
        LayerDrawable hairPreview = (LayerDrawable) ((ImageView) window.findViewById(R.id.img_hair_view)).getDrawable();
        // The expected bitmap is decoded from the applied style's asset, and sameAs compares it by
        // size and pixels.
        Bitmap appliedCloak = BitmapFactory.decodeStream(app.getAssets().open("editor_styles/5/1/1/style/pair.webp"));
        // Layer 1 of the preview is the cloak drawn under the hair.
        assertTrue(((BitmapDrawable) hairPreview.getDrawable(1)).getBitmap().sameAs(appliedCloak));

        // The cloak page lists the built-in cloaks; the second one, applied, goes to the engine.
        RecyclerView cloaks = window.findViewById(R.id.rv_cloak);
        // Two built-in cloaks are expected in the list.
        assertEquals(2, cloaks.getAdapter().getItemCount());
        UnityPlayer.SENT_MESSAGES.clear();
        // Child 1 is the second cloak, which is clicked to select it before the apply button is
        // pressed.
        cloaks.getChildAt(1).findViewById(R.id.item_view).performClick();
        window.findViewById(R.id.cloakApplyButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only the "APIChangeCloak true&2&" prefix is checked, so the rest of the message may
        // vary.
        assertTrue(AppJobsTest.sent().toString(), AppJobsTest.sent().stream().anyMatch(m -> m.startsWith("APIChangeCloak true&2&")));
    }
}
