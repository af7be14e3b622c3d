/*
 * Covers TipsSdk as the app uses it. One test runs init with the application, debug mode and the
 * test network environment. The other two check enterTips, which should start the Tips app only
 * when its package is installed. TipsSdk is a singleton shared by all tests, so tearDown sets its
 * environment back to ENV_RELEASE. The package is added to the shadow package manager only in the
 * test that needs it.
 */
package com.vivo.tipssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.tipssdk.c.TipsConfig;
import com.vivo.tipssdk.data.NetEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TipsSdkTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The singleton outlives each test, so ENV_TEST set by one test would otherwise change
        // TipsConfig for the next.
        TipsSdk.getInstance().setNetEnv(NetEnv.ENV_RELEASE);
    }

    @Test
    public void initWithDebugAndTestEnvironmentAsTheAppDoes() {
        TipsSdk.getInstance().init(app);
        TipsSdk.getInstance().setDebugMode(true);
        TipsSdk.getInstance().setNetEnv(NetEnv.ENV_TEST);

        assertEquals(app, TipsSdk.getInstance().getAppContext());
        assertEquals(NetEnv.ENV_TEST, TipsConfig.getEnvironment());
        // With ENV_TEST selected, getBaseUrl is expected to return the test host.
        assertEquals("https://tips-test.vivo.com.cn", TipsConfig.getBaseUrl());
        assertEquals(app.getString(R.string.tips_sdk_features), TipsSdk.getInstance().moduleName());
        // getExperienceTips(2) is expected to return the click-to-install string resource.
        assertEquals(app.getString(R.string.tips_sdk_click_to_install_experience), TipsSdk.getInstance().getExperienceTips(2));
    }

    @Test
    public void enterTipsStartsTheTipsAppWithTheCallerAndType() {
        PackageInfo tips = new PackageInfo();
        tips.packageName = "com.vivo.Tips";
        // Installing a package with this name in the shadow package manager is what lets enterTips
        // find the Tips app.
        shadowOf(app.getPackageManager()).installPackage(tips);
        TipsSdk.getInstance().init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(TipsSdk.getInstance().enterTips(activity, 3));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertEquals("com.vivo.Tips", started.getPackage());
        assertEquals(app.getPackageName(), started.getStringExtra("fromPackage"));
        assertEquals(3, started.getIntExtra("tipsType", -1));
        // Because it is started from an Activity, the intent must not carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void enterTipsWithoutTheTipsAppStartsNothing() {
        TipsSdk.getInstance().init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Without the package installed, enterTips returns false; this overload takes no tips
        // type.
        assertFalse(TipsSdk.getInstance().enterTips(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
