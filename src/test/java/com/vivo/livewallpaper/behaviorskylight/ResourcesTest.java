/*
 * Checks that the tips library's string ids are the app's own ids: equal to the R values, named by
 * the same entry, and giving the same text under the app's package name.
 */
package com.vivo.livewallpaper.behaviorskylight;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.vivo.tipssdk.TipsSdkResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void pinnedLiteralIdResolvesToItsResource() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.vivo.livewallpaper.behaviorskylight", context.getPackageName());
        // Equal ids mean the library's fixed value matches the id that the app's resource build
        // assigned to error_net.
        assertEquals(R.string.error_net, TipsSdkResources.StringRes.error_net);
        assertEquals("error_net", context.getResources().getResourceEntryName(TipsSdkResources.StringRes.error_net));
        assertEquals(context.getString(R.string.tips_sdk_features),
                context.getString(TipsSdkResources.StringRes.tips_sdk_features));
    }
}
