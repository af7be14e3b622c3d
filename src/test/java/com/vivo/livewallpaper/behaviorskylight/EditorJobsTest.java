/*
 * Starts the theme app and the wallpaper as AppStart does, opens the style editor the way the lock
 * screen does and checks its built-in style list, then picks a style and applies it, checking both
 * the stored choice and the command sent to the wallpaper.
 */
package com.vivo.livewallpaper.behaviorskylight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.unity3d.player.UnityPlayer;
import com.vivo.livewallpaper.behaviorskylight.editor.EditorActivity;
import com.vivo.livewallpaper.behaviorskylight.editor.fragment.EditorHorizontalScrollView;
import com.vivo.livewallpaper.behaviorskylight.settings.BehaviorProvider;
import com.vivo.livewallpaper.behaviorskylight.util.SkyLightUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The style editor, opened by the keyguard's intent over the running wallpaper (see AppStart). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi", shadows = AppJobsTest.DeviceActivityManager.class)
public class EditorJobsTest {

    @Test
    public void editorListsBuiltInStylesAndAppliesTheChosenOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.themeApp(1, 2, 3).applyWallpaper(BehaviorProvider.class.getName(), 1);
        AppStart.startWallpaper(LiveWallpaperService.class);
        FragmentActivity editor = (FragmentActivity) AppStart.openScreen(new Intent()
                .setClassName(app, EditorActivity.class.getName()).putExtra("editorOpenType", "openByLockScreen"));
        // Advancing the main looper's clock by one second lets the editor's delayed posts run, so
        // its fragments and lists exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The fragment tagged "1" holds the cloak list; requireView throws if that fragment has no
        // view yet.
        EditorHorizontalScrollView cloaks = editor.getSupportFragmentManager().findFragmentByTag("1")
                .requireView().findViewById(R.id.style_list);
        assertEquals("the two built-in cloaks", 2, cloaks.getViewItemCount());

        // Clears the Unity commands recorded during start-up, before the pick and the apply.
        UnityPlayer.SENT_MESSAGES.clear();
        ViewGroup items = cloaks.findViewById(R.id.style_selector_items_container);
        // Clicks the first selector layout inside the second item of the list; the check below
        // expects the applied style to carry styleId 2.
        items.getChildAt(1).findViewById(R.id.style_selector_item_layout_0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The stored choice for this wallpaper is read back as JSON text, which must hold
        // styleType 1 directly followed by styleId 2.
        String applied = SkyLightUtils.getInstance().getStyleApply(BehaviorProvider.class.getName());
        assertTrue(applied, applied.contains("{\"styleType\":1,\"styleId\":2,"));
        assertTrue(AppJobsTest.sent().toString(), AppJobsTest.sent().contains("APIChangeCloak true&2&true&false"));
    }
}
