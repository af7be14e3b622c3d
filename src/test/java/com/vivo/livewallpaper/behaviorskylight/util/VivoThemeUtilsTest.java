/*
 * Checks how VivoThemeUtils reads the OS name, OS version and colour mode, which the tests set as
 * system properties. Custom colour needs the OS name used in the first case and a version of 13 or
 * more. A missing or unparsable version gives false, and below version 13 the colour mode reads as
 * 0. The After method clears all three properties so that no test sees another test's values.
 */
package com.vivo.livewallpaper.behaviorskylight.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The theme colour follows the vendor OS name and version (read through android.os.FtBuild).
 */
@RunWith(RobolectricTestRunner.class)
public class VivoThemeUtilsTest {

    @After
    public void clearOs() {
        System.clearProperty("android.os.FtBuild.osName");
        System.clearProperty("android.os.FtBuild.osVersion");
        System.clearProperty("com.vivo.framework.themeicon.colorMode");
    }

    private static void setOs(String name, String version) {
        System.setProperty("android.os.FtBuild.osName", name);
        System.setProperty("android.os.FtBuild.osVersion", version);
    }

    @Test
    public void customColorNeedsFuntouch13OrLater() {
        setOs("Funtouch", "13.0");
        assertTrue(VivoThemeUtils.isSupportThemeCustomColor());
        // 12.5 is below 13, so with the same name the check fails on the version alone.
        setOs("Funtouch", "12.5");
        assertFalse(VivoThemeUtils.isSupportThemeCustomColor());
        // 14.0 would pass the version check, so this case fails on the name alone.
        setOs("OtherOS", "14.0");
        assertFalse(VivoThemeUtils.isSupportThemeCustomColor());
    }

    @Test
    public void missingOrBadVersionGivesNoCustomColor() {
        // With no properties set, as the After method leaves them, the answer is false.
        assertFalse(VivoThemeUtils.isSupportThemeCustomColor());
        // 13.x does not parse as a number, so it counts the same as no version.
        setOs("Funtouch", "13.x");
        assertFalse(VivoThemeUtils.isSupportThemeCustomColor());
    }

    @Test
    public void colorModeIsReadOnlyFromVersion13() {
        // The mode property is 2 in both cases below; only the version decides whether it is read.
        System.setProperty("com.vivo.framework.themeicon.colorMode", "2");
        setOs("Funtouch", "12.0");
        assertEquals(0, VivoThemeUtils.getSystemColorMode());
        setOs("Funtouch", "13.0");
        assertEquals(2, VivoThemeUtils.getSystemColorMode());
    }
}
