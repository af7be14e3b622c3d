/*
 * Runs the step and stage work the way its hosts start it, and checks either the stage messages
 * sent to the engine or the lines the app logs. Step totals go into per-city shared preferences
 * named step_data plus the city id before the wallpaper starts, so the first stage message already
 * reflects them. Each later change must produce a fresh message or log line: a new target through
 * the provider's call URI, a new sport state, or a day rollover on screen on. SENT_MESSAGES is
 * cleared in setUp and again before each change, so only the change's own message can match.
 */
package com.vivo.livewallpaper.behaviorskylight;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.Display;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.vivo.assistant.behavior.SportProvider;
import com.vivo.livewallpaper.behavior.step.StepDataManager;
import com.vivo.livewallpaper.behaviorskylight.settings.BehaviorProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The step and stage jobs and the test screens, started the way their hosts start them (see AppStart). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi", shadows = AppJobsTest.DeviceActivityManager.class)
public class StageJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing here keeps one test's engine messages from satisfying another test's assert.
        UnityPlayer.SENT_MESSAGES.clear();
    }

    @Test
    public void targetChangeSendsTheNewCityStage() throws Exception {
        // City 2 is 23000 steps along; at the default target of 30000 that is stage 3 of 4.
        app.getSharedPreferences("step_data2", 0).edit().putInt("total_step", 23000).commit();
        AppStart.themeApp(1, 2, 3).applyWallpaper(BehaviorProvider.class.getName(), 2);
        AppStart.startWallpaper(LiveWallpaperService.class);
        // In 5&2&3&0, the 5 and 2 match the behaviorType and innerId used in the target change
        // below, and the 3 is the stage that 23000 of 30000 steps gives.
        assertTrue(AppJobsTest.sent().toString(), AppJobsTest.sent().contains("APISetCurrentStage 5&2&3&0"));

        UnityPlayer.SENT_MESSAGES.clear();
        // The provider is reached through a query on its call path: the selection names the method
        // and the only selection arg is its JSON argument.
        Uri call = Uri.parse("content://" + BehaviorProvider.class.getName() + "/call");
        try (Cursor ignored = app.getContentResolver().query(call, null, "set_target",
                new String[]{"{\"behaviorType\":5,\"innerId\":2,\"modeId\":2,\"modeValue\":40000}"}, null)) {
            // The main looper runs while the cursor is still open, so anything the call posted has
            // run before the assert.
            idle();
        }
        // With the target raised to 40000, the same 23000 steps now give stage 2 instead of 3.
        assertTrue(AppJobsTest.sent().toString(), AppJobsTest.sent().contains("APISetCurrentStage 5&2&2&0"));
    }

    /**
     * Held in a field rather than a local so the created service stays reachable for the whole
     * test.
     */
    private Service stepService;

    @Test
    public void stepTestServiceReadsTheSportStateAndAsksToUseSteps() throws Exception {
        SportProvider assistant = AppStart.assistant();
        // Code 0 with sport state 1, which the service is expected to log as code=0sportState=1
        // when it is created.
        assistant.setSportState(0, 1);
        Intent intent = new Intent().setClassName(app.getPackageName(), "com.vivo.livewallpaper.discover.TestService");
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        assertNotNull("nothing answers " + intent, info);
        // Held as the system holds a started service: its content observer keeps it only weakly.
        stepService = Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class), intent).create().get();
        assertTrue(logged("TestService").toString(), logged("TestService").contains("code=0sportState=1"));
        // Reading the state at create is also expected to switch the assistant to step use.
        assertTrue(assistant.isUseStep());

        // A later state change must reach the live service through its observer, so the state 2
        // line appears only after the looper runs.
        assistant.setSportState(0, 2);
        idle();
        assertTrue(logged("TestService").toString(), logged("TestService").contains("code=0sportState=2"));
    }

    @Test
    public void testScreenOpensTheUnityScreenWhichSetsItsStage() throws Exception {
        AppStart.themeApp(1, 2, 3);
        Activity main = AppStart.openScreen(new Intent().setClassName(app.getPackageName(),
                "com.vivo.livewallpaper.behavior.test.MainActivity"));
        main.findViewById(R.id.startUnityActivity).performClick();
        // The activity the button started is opened through the same path, and starting it sends
        // stage 0 for city 1.
        AppStart.openScreen(shadowOf(main).getNextStartedActivity());
        assertTrue(AppJobsTest.sent().toString(), AppJobsTest.sent().contains("APISetCurrentStage 5&1&0&0"));
    }

    private static void idle() {
        // Runs only the main-looper tasks that are already due; the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the app logged under its tag for this class. */
    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        // The app logs under a fixed prefix followed by a class name, so callers pass only the
        // suffix.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BHV_U21_Light_" + tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void stepTestServiceStartsWithoutTheHealthAssistant() throws Exception {
        // No sport provider is registered: the health assistant is not installed.
        Intent intent = new Intent().setClassName(app.getPackageName(), "com.vivo.livewallpaper.discover.TestService");
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        // No provider is registered in this test, so create must still complete, and getting a
        // service back is the whole check.
        stepService = Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class), intent).create().get();
        assertNotNull(stepService);
    }

    @Test
    public void dayRolloverKeepsTheProgressOfACityWithTheDefaultTarget() throws Exception {
        // The step data where the app's step manager keeps it (its instance outlives a test's
        // application): city 2 is 23000 steps along and its target was never set, so 30000 holds.
        Context steps = ReflectionHelpers.getField(StepDataManager.getInstance(), "context");
        // clear() drops any target or date left by an earlier test, so only the total and the
        // default target of 30000 count.
        steps.getSharedPreferences("step_data2", 0).edit().clear().putInt("total_step", 23000).commit();
        AppStart.themeApp(1, 2, 3).applyWallpaper(BehaviorProvider.class.getName(), 2);
        AppStart.startWallpaper(LiveWallpaperService.class);
        // The day of the last count has passed, so the next screen refresh rolls it over.
        steps.getSharedPreferences("step_data2", 0).edit().putString("start_date", "2000\u5e7401\u670801\u65e5").commit();
        UnityPlayer.SENT_MESSAGES.clear();
        Display display = app.getSystemService(WindowManager.class).getDefaultDisplay();
        // The screen goes off and, a second later, on again; turning it on triggers the refresh
        // the test waits for.
        shadowOf(display).setState(Display.STATE_OFF);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(display).setState(Display.STATE_ON);
        idle();
        // The rollover must keep 23000 of 30000 steps, so the stage stays 3, the same as before
        // the rollover.
        assertTrue(AppJobsTest.sent().toString(), AppJobsTest.sent().contains("APISetCurrentStage 5&2&3&0"));
    }
}
