/*
 * Stand-in for the vendor framework's theme service, which tells apps the theme's primary colour,
 * colour mode and corner (fillet) level. With no vendor theme the primary colour is the system
 * accent colour, and the mode and level are those of the default theme (0), unless the JVM system
 * properties "com.vivo.framework.themeicon.colorMode" / ".filletLevel" say otherwise.
 */
package com.vivo.framework.themeicon;

import android.content.res.Resources;

public class ThemeIconManager {
    private static final ThemeIconManager INSTANCE = new ThemeIconManager();

    public static ThemeIconManager getInstance() {
        return INSTANCE;
    }

    public int getSystemPrimaryColor() {
        return Resources.getSystem().getColor(android.R.color.holo_blue_light, null);
    }

    public int getSystemColorMode() {
        return Integer.getInteger("com.vivo.framework.themeicon.colorMode", 0);
    }

    public int getSystemFilletLevel() {
        return Integer.getInteger("com.vivo.framework.themeicon.filletLevel", 0);
    }
}
