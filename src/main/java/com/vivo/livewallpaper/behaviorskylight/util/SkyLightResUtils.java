/*
 * Loads the integer array resource named "style_<style>_config", either from a separate resources
 * package through a package context or from the app's own package. Any failure gives null.
 */
package com.vivo.livewallpaper.behaviorskylight.util;

import android.content.Context;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behavior.util.ResUtils;

public class SkyLightResUtils {
    /**
     * For style 3, the name is "style_3_config". A missing name makes getIdentifier return 0, and
     * getIntArray(0) then throws; that is caught here, and the method returns null. It also
     * returns null when the resource context cannot be created.
     */
    public static int[] getStyleConfig(Context context, int style, boolean materialRes) {
        int[] resourcesItems = null;
        try {
            int itemsID;
            if (materialRes) {
                Context otherContext = ResUtils.createResContext(context, "com.vivo.livewallpaper.behavior.resources");
                if (otherContext == null) {
                    return null;
                }
                String configName = "style_" + style + "_config";
                itemsID = otherContext.getResources().getIdentifier(configName, "array", "com.vivo.livewallpaper.behavior.resources");
                resourcesItems = otherContext.getResources().getIntArray(itemsID);
            } else {
                String configName = "style_" + style + "_config";
                itemsID = context.getResources().getIdentifier(configName, "array", "com.vivo.livewallpaper.behaviorskylight");
                resourcesItems = context.getResources().getIntArray(itemsID);
            }
        } catch (Exception e) {
            LogUtils.error("SkyLightResUtils", " getInnerEditorResourceItems fail: " + e);
            return null;
        }

        // Reached only after getIntArray succeeded, so the array is not null here.
        LogUtils.debug("SkyLightResUtils", "getInnerEditorResourceItems: items size: " + resourcesItems.length);
        return resourcesItems;
    }
}
