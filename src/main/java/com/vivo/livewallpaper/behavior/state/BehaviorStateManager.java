/*
 * Publishes one shared behavior state to the system settings table as JSON under
 * behavior_livewallpaper_state. updateChange first checks BehaviorUtils.isBehaviorWallpaperActive
 * and returns if it is false. updateChangeNoCheck writes through writeState with one retry, and
 * only after a successful write does it signal observers of the separate
 * behavior_livewallpaper_state_notify URI, and only when notify is set. The written JSON comes
 * from a snapshot copied from the state, so a state with onlyCommon set is published without its
 * aod, deformer, theme and skyLight sections, while getStateJson serializes the live state as is.
 */
package com.vivo.livewallpaper.behavior.state;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.google.gson.Gson;
import com.vivo.livewallpaper.behavior.protocol.BehaviorStateBean;
import com.vivo.livewallpaper.behavior.util.BehaviorUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;

public class BehaviorStateManager {
    /**
     * Single static instance shared by every caller; getState hands it out directly, so changes
     * made through it are picked up by the next snapshot copy.
     */
    private static BehaviorStateBean state = new BehaviorStateBean();

    private static BehaviorStateSnapshot snapshot = new BehaviorStateSnapshot();

    public static BehaviorStateBean getState() {
        return state;
    }

    private static boolean writeState(Context context) {
        try {
            String value = buildStateJson();
            LogUtils.info("BehaviorState", "[updateChangeNoCheck]: " + value);
            Settings.System.putString(context.getContentResolver(), "behavior_livewallpaper_state", value);
            return true;
        } catch (Exception e) {
            LogUtils.info("BehaviorState", "[updateChangeNoCheck]: " + e.getMessage());
            return false;
        }
    }

    public static String toJson(BehaviorStateBean state) {
        return new Gson().toJson(state);
    }

    private static String buildStateJson() {
        snapshot.copyFrom(state);

        return toJson(snapshot);
    }

    public static String getStateJson() {
        return toJson(state);
    }

    public static void updateChangeNoCheck(Context context, boolean notify) {
        LogUtils.debug("BehaviorState", "[updateChangeNoCheck]:START");
        boolean ret;

        ret = writeState(context);

        if (!ret) {
            // A second failure logs an error and returns before the notify step, so this method
            // never notifies after a failed write.
            ret = writeState(context);

            if (!ret) {
                LogUtils.error("BehaviorState", "[updateChangeNoCheck] write behavior setting twice and failed");
                return;
            }
        }


        if (notify) {
            final Uri uri = Settings.System.getUriFor("behavior_livewallpaper_state_notify");
            context.getContentResolver().notifyChange(uri, null, 32768);
        }

        LogUtils.debug("BehaviorState", "[updateChangeNoCheck]:END");
    }

    public static void updateChange(Context context, boolean notify) {
        LogUtils.debug("BehaviorState", "[updateChange]:HIT");

        if (!BehaviorUtils.isBehaviorWallpaperActive(context)) {
            LogUtils.info("BehaviorState", "[updateChange] this wallpaper is not using state");
            return;
        }

        updateChangeNoCheck(context, notify);
    }
}
