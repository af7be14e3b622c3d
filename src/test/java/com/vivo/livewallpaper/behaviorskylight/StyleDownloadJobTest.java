/*
 * Downloads styles from the test's resource platform through the style editor and checks that they
 * end up in the local style list. A style is registered on AppStart.resourcePlatform, with a file
 * map of thumbnail and model bytes, before the editor opens. The cloak page therefore lists it as
 * online, ahead of the two built-in cloaks. Clicking its item starts a download, and advancing the
 * main looper by DOWNLOAD_MILLIS lets the download finish and hides the item's downloading marker.
 * The second test starts two downloads so that both finish before the main thread handles either
 * result, and both styles must still be listed.
 */
package com.vivo.livewallpaper.behaviorskylight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.evmerel.resplatform.ResPlatformService;
import com.vivo.livewallpaper.behaviorskylight.editor.EditorActivity;
import com.vivo.livewallpaper.behaviorskylight.editor.Messenger.ClientMessenger;
import com.vivo.livewallpaper.behaviorskylight.editor.fragment.EditorHorizontalScrollView;
import com.vivo.livewallpaper.behaviorskylight.settings.BehaviorProvider;
import com.vivo.livewallpaper.behaviorskylight.util.SkyLightUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Map;

/** A style of the theme app's resource platform, downloaded from the style editor (see AppStart). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi", shadows = AppJobsTest.DeviceActivityManager.class)
public class StyleDownloadJobTest {

    @Test
    public void tappedOnlineStyleDownloadsAndIsListedAsLocal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.themeApp(1, 2, 3);
        // Style 7 is the id the local list must later contain; the map gives each file of the
        // style by its path.
        AppStart.resourcePlatform.addStyle(1, 7, 1, Map.of("thumb/thumb_0.png", new byte[]{1}, "content/model.ab", new byte[]{2}));
        FragmentActivity editor = (FragmentActivity) AppStart.openScreen(new Intent()
                .setClassName(app, EditorActivity.class.getName()).putExtra("editorOpenType", "openByLockScreen"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The fragment tagged 1 holds the cloak page, the same 1 that getLocalStyles is asked
        // about further down.
        EditorHorizontalScrollView cloaks = editor.getSupportFragmentManager().findFragmentByTag("1")
                .requireView().findViewById(R.id.style_list);
        assertEquals("the online cloak before the two built-in ones", 3, cloaks.getViewItemCount());

        // Child 0 of the item container is the online style, because it is listed before the
        // built-in ones.
        ViewGroup online = (ViewGroup) ((ViewGroup) cloaks.findViewById(R.id.style_selector_items_container)).getChildAt(0);
        View downloading = online.findViewById(R.id.style_selector_item_downloading_0);
        assertEquals("not downloaded", View.VISIBLE, downloading.getVisibility());
        online.findViewById(R.id.style_selector_item_layout_0).performClick();
        // Advancing by exactly the platform's download time lets the download's completion run on
        // the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ResPlatformService.DOWNLOAD_MILLIS));
        assertEquals("downloaded", View.GONE, downloading.getVisibility());
        // The local list is JSON text, so a contains check on the styleId field is enough.
        String local = SkyLightUtils.getInstance().getLocalStyles(BehaviorProvider.class.getName(), 1);
        assertTrue(local, local.contains("\"styleId\":7"));
    }

    @Test
    public void twoStylesFinishingTogetherAreBothListedAsLocal() throws Exception {
        // The editor's resource handler outlives a run: unbind it, as the wallpaper does on destroy.
        ClientMessenger.getInstance().onActivityDestroy();
        // The application is fetched after the unbind above, and the styles are registered before
        // the editor opens so that both appear in its list.
        Application app = RuntimeEnvironment.getApplication();
        AppStart.themeApp(1, 2, 3);
        AppStart.resourcePlatform.addStyle(1, 8, 1, Map.of("thumb/thumb_0.png", new byte[]{1}, "content/model.ab", new byte[]{2}));
        AppStart.resourcePlatform.addStyle(1, 9, 1, Map.of("thumb/thumb_0.png", new byte[]{1}, "content/model.ab", new byte[]{2}));
        FragmentActivity editor = (FragmentActivity) AppStart.openScreen(new Intent()
                .setClassName(app, EditorActivity.class.getName()).putExtra("editorOpenType", "openByLockScreen"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup items = editor.getSupportFragmentManager().findFragmentByTag("1")
                .requireView().findViewById(R.id.style_selector_items_container);

        // Both downloads end before the main thread gets to the first result, as when the
        // platform calls back on its binder threads.
        items.getChildAt(0).findViewById(R.id.style_selector_item_layout_0).performClick();
        // The clicks are 200 ms apart: the first download is due at DOWNLOAD_MILLIS and the second
        // at 200 plus DOWNLOAD_MILLIS, and both fall inside the clock advance below.
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        items.getChildAt(1).findViewById(R.id.style_selector_item_layout_0).performClick();
        ShadowSystemClock.advanceBy(Duration.ofMillis(ResPlatformService.DOWNLOAD_MILLIS));
        // Only now does the main looper run, so both finished results are handled in one pass.
        shadowOf(Looper.getMainLooper()).idle();
        String local = SkyLightUtils.getInstance().getLocalStyles(BehaviorProvider.class.getName(), 1);
        // The handler is unbound before the assert, so a failed assert still leaves no bound
        // handler for the next test.
        ClientMessenger.getInstance().onActivityDestroy();
        assertTrue(local, local.contains("\"styleId\":8") && local.contains("\"styleId\":9"));
    }
}
