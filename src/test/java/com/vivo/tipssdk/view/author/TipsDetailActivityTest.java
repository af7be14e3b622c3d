/*
 * Opens TipsDetailActivity for a banner against a local TipsServer and checks what the activity
 * requests and what it shows. The server's address is passed in through the system property
 * TipsConfig.SERVER_URL_PROPERTY. openBanner starts the activity with jumpType 5 and an id. It
 * waits about 5 s for the server to receive a request, then lets the main looper run answers for
 * about 0.5 s more. A known banner must lead the WebView to its URL with isSdk=true added, an
 * unknown id must show the network exception view, and a non-numeric fromFlag extra must not stop
 * the banner from loading.
 */
package com.vivo.tipssdk.view.author;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.vivo.tips.server.TipsServer;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.tipssdk.TipsSdk;
import com.vivo.tipssdk.TipsSdkResources;
import com.vivo.tipssdk.c.TipsConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TipsDetailActivityTest {
    private TipsServer server;

    @Before
    public void setUp() throws Exception {
        server = new TipsServer();
        // Set before init and before any activity starts, so this test's requests go to the local
        // server.
        System.setProperty(TipsConfig.SERVER_URL_PROPERTY, server.getBaseUrl());
        TipsSdk.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        System.clearProperty(TipsConfig.SERVER_URL_PROPERTY);
        server.stop();
    }

    private TipsDetailActivity openBanner(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TipsDetailActivity.class)
                .putExtra("jumpType", 5).putExtra("id", id);
        TipsDetailActivity activity = Robolectric.buildActivity(TipsDetailActivity.class, intent).setup().get();
        // The request runs on the SDK's loader thread and answers through the main looper.
        for (int i = 0; i < 500 && server.getReceived().isEmpty(); i++) {
            // Up to 500 sleeps of 10 ms for the first request. If none arrives the loop just ends,
            // and the test's assertions fail.
            Thread.sleep(10);
        }
        // Fifty idles at 10 ms intervals let the answer posted from the loader thread reach the
        // views.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static WebView webView(TipsDetailActivity activity) throws Exception {
        // mWebView is private, so it is read through reflection; renaming that field breaks these
        // tests.
        Field field = TipsDetailActivity.class.getDeclaredField("mWebView");
        field.setAccessible(true);
        return (WebView) field.get(activity);
    }

    @Test
    public void requestsTheBannerAndLoadsItsPage() throws Exception {
        server.putBanner("42", "https://tips-h5.test/page.html");

        TipsDetailActivity activity = openBanner("42");

        Map<String, String> form = server.getReceived().get(0);
        assertEquals("42", form.get("id"));
        // The jumpType extra 5 is sent to the server as the type field, as a string.
        assertEquals("5", form.get("type"));
        assertTrue(form.get("appInfo").contains(activity.getPackageName()));
        // The banner URL is loaded with ?isSdk=true appended.
        assertEquals("https://tips-h5.test/page.html?isSdk=true", shadowOf(webView(activity)).getLastLoadedUrl());
        // The loading view is still expected to be visible after the page URL has been set.
        assertEquals(View.VISIBLE, activity.findViewById(TipsSdkResources.Id.loading_view).getVisibility());
    }

    @Test
    public void failedRequestShowsTheNetworkExceptionView() throws Exception {
        // No banner was put for id 7, so the request fails and the error views are expected.
        TipsDetailActivity activity = openBanner("7");

        View exception = activity.findViewById(TipsSdkResources.Id.exception_view);
        assertEquals(View.VISIBLE, exception.getVisibility());
        assertEquals(activity.getString(R.string.error_net),
                ((TextView) activity.findViewById(TipsSdkResources.Id.tv_net_exception_tip)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(TipsSdkResources.Id.loading_view).getVisibility());
    }

    @Test
    public void aLinkWithANonNumericFromFlagStillLoadsTheBanner() throws Exception {
        server.putBanner("42", "https://tips-h5.test/page.html");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TipsDetailActivity.class)
                .putExtra("jumpType", 5).putExtra("id", "42").putExtra("fromFlag", "push");
        TipsDetailActivity activity = Robolectric.buildActivity(TipsDetailActivity.class, intent).setup().get();
        // This test waits for the WebView URL itself rather than for the server, for up to 500
        // rounds of 10 ms.
        for (int i = 0; i < 500 && shadowOf(webView(activity)).getLastLoadedUrl() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("https://tips-h5.test/page.html?isSdk=true", shadowOf(webView(activity)).getLastLoadedUrl());
    }
}
