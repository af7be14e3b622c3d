/*
 * Checks the theme binder contract by driving a hand-written service through the proxy that
 * ThemeInterfaceStub.asInterface wraps around it. ThemeService only stores what it receives. Each
 * test calls through the proxy and then reads the service's fields or the proxy's getters
 * directly, without idling a looper.
 */
package com.evmerel.theme.openinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeInterfaceTest {

    /** The theme app's side of the contract: keeps what it is sent. */
    private static class ThemeService extends ThemeInterface.ThemeInterfaceStub {
        String path;
        String name;
        ThemeCallback callback;

        @Override
        public void registerCallback(ThemeCallback themeCallback) {
            callback = themeCallback;
        }

        @Override
        public String getThemeName() {
            return name;
        }

        @Override
        public String getThemePath() {
            return path;
        }

        @Override
        public void setThemeName(String str) {
            name = str;
        }

        @Override
        public void setThemePath(String str) {
            path = str;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    @Test
    public void proxySendsThemePathAndNameThroughTheBinderAndReadsThemBack() throws Exception {
        ThemeService service = new ThemeService();
        ThemeInterface proxy = ThemeInterface.ThemeInterfaceStub.asInterface(service);
        // A distinct proxy means the calls below travel the binder path instead of reaching the
        // service object directly.
        assertNotSame(service, proxy);

        proxy.setThemePath("{\"id\":3}");
        proxy.setThemeName("skylight");

        assertEquals("{\"id\":3}", service.path);
        // Reading back through the proxy covers the reply direction as well as the request.
        assertEquals("{\"id\":3}", proxy.getThemePath());
        assertEquals("skylight", proxy.getThemeName());
    }

    @Test
    public void registeredCallbackReachesTheServiceAndCallsBack() throws Exception {
        ThemeService service = new ThemeService();
        // A one-element array lets the anonymous callback count calls, since captured locals must
        // be effectively final.
        int[] changes = new int[1];
        ThemeCallback callback = new ThemeCallback.ThemeCallbackStub() {
            @Override
            public void onThemeChanged() {
                changes[0]++;
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };

        ThemeInterface.ThemeInterfaceStub.asInterface(service).registerCallback(callback);
        // Calling back through the object the service received must reach the anonymous stub and
        // raise the count to 1.
        service.callback.onThemeChanged();

        assertEquals(1, changes[0]);
        assertSame(callback, service.callback.asBinder());
    }
}
