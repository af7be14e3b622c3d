/*
 * Builds the shared behavior state bean that describes the current sky-light wallpaper and
 * publishes it when something changes. Each public entry point works on the singleton's
 * application context and calls buildState to refill the bean returned by
 * BehaviorStateManager.getState(). All of them except resetCurrentState then push the bean with
 * updateChange or updateChangeNoCheck. buildState pulls the wallpaper id and targets from
 * BehaviorProtocol, the flower item from FlowerDataAdapter, and styles and accompany JSON from
 * BehaviorDataStore. It also uses the last AOD state stored by onAodStateChange, and fillAccompany
 * runs last so its deformer title can replace the one set earlier.
 */
package com.vivo.livewallpaper.behavior.bridge;

import android.content.Context;

import com.vivo.livewallpaper.behavior.WallpaperApplication;
import com.vivo.livewallpaper.behavior.data.FlowerDataAdapter;
import com.vivo.livewallpaper.behavior.protocol.BehaviorStateBean;
import com.vivo.livewallpaper.behavior.settings.ui.BehaviorHorizontalScrollView;
import com.vivo.livewallpaper.behavior.state.BehaviorStateManager;
import com.vivo.livewallpaper.behavior.util.BehaviorUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.beans.AccompanyBean;
import com.vivo.livewallpaper.behaviorskylight.beans.StylesBean;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.GsonUtil;

import java.util.ArrayList;

public final class BehaviorState {
    private static final String TAG = "BehaviorStateImp";
    /**
     * Guards the one-time construction in getInstance.
     */
    private static Object LOCK = new Object();
    /**
     * Volatile so a thread that sees a non-null value in the unlocked check also sees a fully
     * constructed object.
     */
    private static volatile BehaviorState instance = null;
    /**
     * Packed value that buildState splits: the tens part picks the AOD image folder and the units
     * digit picks a style variant. The default 10 gives folder 10, variant 0.
     */
    private int aodState = 10;

    /**
     * Captured once in the constructor, so every entry point builds with the application context
     * rather than a caller's context.
     */
    private Context appContext;

    /**
     * Double-checked locking: the unlocked check skips the lock once created, and the second check
     * inside the lock stops two racing threads from both constructing.
     */
    public static BehaviorState getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new BehaviorState();
                }
            }
        }
        return instance;
    }

    private BehaviorState() {
        appContext = WallpaperApplication.getAppContext();
    }

    /**
     * Fills the sky-light section and may override the deformer title. It appends to
     * skyLight.tableOptions, so buildState must replace skyLight with a new SkyLight before
     * calling it; otherwise options from earlier builds would pile up.
     */
    private void fillAccompany(Context context, AccompanyBean accompanyBean,
                               BehaviorStateBean stateBean, FlowerDataAdapter.FlowerItem flowerItem) {
        // A null bean, for example when json2Bean yields null, counts as not accompanying.
        stateBean.skyLight.accompany = accompanyBean != null && accompanyBean.isAccompany();
        BehaviorStateBean.TableOption tableOption = new BehaviorStateBean.TableOption(
                context.getResources().getString(R.string.deformer_click),
                102);
        tableOption.id = 0;
        stateBean.skyLight.tableOptions.add(tableOption);
        // Runs after buildState has set the title to the wallpaper name, so accompanying wins.
        if (stateBean.skyLight.accompany) {
            stateBean.deformer.title = context.getResources().getString(R.string.deformer_title_accompany);
        }

        stateBean.skyLight.images.count = 1;
        stateBean.skyLight.images.filePath = "deform_icon";
        stateBean.skyLight.images.format = "png";
        stateBean.skyLight.images.type = "assets";
    }

    public void onAodStateChange(int state) {
        final Context context = appContext;
        LogUtils.debug(TAG, "[aodStatChange]:START");
        // Stored before rebuilding so the figure/variant split in buildState uses the new value.
        aodState = state;
        buildState(context);
        BehaviorStateManager.updateChange(context, true);
        LogUtils.debug(TAG, "[aodStatChange]:END");
    }

    /**
     * Overwrites fields of the shared bean in place rather than creating a new one, so any field
     * this method does not assign keeps the value from the previous build.
     */
    public void buildState(Context context) {
        BehaviorStateBean stateBean = BehaviorStateManager.getState();
        stateBean.resPkgName = "com.vivo.livewallpaper.behavior.resources";
        stateBean.common.pkgName = "com.vivo.livewallpaper.behaviorskylight";
        stateBean.common.authorities = "com.vivo.livewallpaper.behaviorskylight.settings.BehaviorProvider";
        stateBean.common.behaviorType = 5;
        stateBean.common.wallpaperName = context.getResources().getString(context.getApplicationInfo().labelRes);
        int innerId = BehaviorProtocol.getInstance().getSelectedWallpaperId();
        // Zero means no selected wallpaper: fall back to the absolute id and flag a daily change.
        // dailyChanged is only ever set to true here and is not cleared otherwise.
        if (innerId == 0) {
            innerId = BehaviorProtocol.getInstance().getAbsoluteWallpaperId();
            stateBean.common.dailyChanged = true;
        }
        stateBean.common.innerId = innerId;
        // Only logged; the build goes on with the invalid id, and later lookups receive it
        // unchanged.
        if (innerId <= 0) {
            LogUtils.warn(TAG, "[reset] innerId is invalid");
        }
        //flower
        FlowerDataAdapter dataAdapter = FlowerDataAdapter.getInstance();
        FlowerDataAdapter.FlowerItem flowerItem = dataAdapter.getItem(innerId);
        // A missing item triggers a server sync followed by one retry. If it is still null,
        // innerName becomes empty and the deformer images are left untouched.
        if (flowerItem == null) {
            FlowerDataAdapter.getInstance().syncWallpaperListFromServer(context);
            flowerItem = dataAdapter.getItem(innerId);
        }
        if (flowerItem != null) {
            stateBean.common.innerName = BehaviorHorizontalScrollView
                    .getItemText(context, flowerItem);
        } else {
            stateBean.common.innerName = "";
        }
        //step target
        int modeId = BehaviorProtocol.getInstance().getModeId(innerId);
        stateBean.common.modeId = modeId;
        // Only mode ids 6 and 2 set modeType, targetUnit and targetUnitName; any other id leaves
        // them as the shared bean already held them. The format call fills the string's
        // placeholder with an empty string.
        switch (modeId) {
            case 6:
                stateBean.common.modeType = "elevation";
                stateBean.common.targetUnit = "elevation";
                stateBean.common.targetUnitName = String
                        .format(context.getResources().getString(R.string.target_settings_tail_elevation), "");
                break;
            case 2:
                stateBean.common.modeType = "pstep";
                stateBean.common.targetUnit = "step";
                stateBean.common.targetUnitName = String
                        .format(context.getResources().getString(R.string.target_settings_tail), "");
                break;
        }
        stateBean.common.target = BehaviorProtocol.getInstance().getTarget(innerId, modeId);
        stateBean.common.supportGetProgress = true;
        stateBean.common.targetProgress = BehaviorProtocol.getInstance().getTargetProgress(innerId, modeId);
        stateBean.common.targetName = BehaviorProtocol.getInstance().getTargetName(innerId, modeId);
        stateBean.common.targetProgressName = BehaviorProtocol.getInstance().getTargetProgressName(innerId, modeId);

        //lock scren
        stateBean.lockScreen.support = true;

        // deformer
        stateBean.deformer.supportTargetOption = true;
        // Reset on every build, so a mode other than 6 or 2 ends with an empty option list.
        stateBean.deformer.targetOptions = new ArrayList<>();
        switch (modeId) {
            case 6:
                stateBean.deformer.targetOptions = new ArrayList<>();
                stateBean.deformer.targetOptions.add(new BehaviorStateBean.TargetOption("100", 100));
                stateBean.deformer.targetOptions.add(new BehaviorStateBean.TargetOption("200", 200));
                stateBean.deformer.targetOptions.add(new BehaviorStateBean.TargetOption("300", 300));
                break;
            case 2:
                stateBean.deformer.targetOptions = new ArrayList<>();
                stateBean.deformer.targetOptions.add(new BehaviorStateBean.TargetOption("20000", 20000));
                stateBean.deformer.targetOptions.add(new BehaviorStateBean.TargetOption("30000", 30000));
                stateBean.deformer.targetOptions.add(new BehaviorStateBean.TargetOption("40000", 40000));
                break;
        }
        // Replaced later by fillAccompany when the accompany flag is set.
        stateBean.deformer.title = stateBean.common.wallpaperName;
        stateBean.deformer.description = context.getResources().getString(R.string.deformer_description);
        stateBean.deformer.preview = "com.vivo.livewallpaper.behaviorskylight.settings.BehaviorSettingsActivity";
        if (flowerItem != null) {
            FlowerDataAdapter.PathInfo info = FlowerDataAdapter
                    .convertPathForResWallpaper(flowerItem.systemRes, flowerItem.animPath);
            stateBean.deformer.images.type = info.type;
            stateBean.deformer.images.filePath = info.path + "/" + "image";
            stateBean.deformer.images.count = 150;
        }

        //aod
        stateBean.aod.support = BehaviorUtils.isSupportAod(context);
        stateBean.aod.styleId = 350;
        stateBean.aod.enable = BehaviorProtocol.getInstance().isAodEnabled();
        stateBean.aod.title = context.getResources().getString(org.libpag.R.string.app_name);
        stateBean.aod.description = context.getResources().getString(R.string.aod_description);
        stateBean.aod.type = 0;


        // Integer arithmetic: aodState 23 gives figure 20 and variant 3; the default 10 gives
        // figure 10 and variant 0.
        int aodStateFigure = aodState / 10 * 10;
        int aodStateStyle = aodState % 10;
        LogUtils.debug(TAG, "aodStateFigure = " + aodStateFigure + ", aodStateStyle=" + aodStateStyle);

        // Cleared so repeated builds on the shared bean do not accumulate entries.
        stateBean.aod.dressStyles.clear();
        stateBean.aod.dressImages.clear();
        StylesBean stylesBean = BehaviorDataStore.getInstance().getStylesBean();
        LogUtils.debug(TAG, "stylesBean = " + stylesBean);
        for (StylesBean.StyleLocalBean styleLocalBean: stylesBean.getStyles()) {
            // Styles of type 100 never produce an AOD dress image.
            if (styleLocalBean.getStyleType() == 100) {
                continue;
            }
            BehaviorStateBean.Image dressStyleImage = new BehaviorStateBean.Image();
            dressStyleImage.id = styleLocalBean.getStyleType();
            if (styleLocalBean.isSystemRes()) {
                dressStyleImage.type = "assets";
                // Bundled styles drop the first 8 characters of their path before appending the
                // figure folder. A path shorter than 8 characters leaves filePath unassigned.
                if (styleLocalBean.getStylePath().length() >= 8) {
                    dressStyleImage.filePath = styleLocalBean.getStylePath().substring(8) + aodStateFigure + "/display.webp";
                }
            } else {
                // Downloaded styles keep their full path. For example, figure 20 gives
                // "<path>content/style/20/display.png".
                dressStyleImage.type = "download";
                dressStyleImage.filePath = styleLocalBean.getStylePath() + "content/style/" + aodStateFigure + "/display.png";
            }
            stateBean.aod.dressStyles.add(dressStyleImage);
            // The same Image instance goes into both lists, so a later change to one entry shows
            // in both.
            stateBean.aod.dressImages.add(dressStyleImage);
            // Adds an extra entry with id -1 only for style type 0 when the variant digit is 2 or
            // 3. For example, aodState 32 gives figure 30 and an earphone image under folder 30.
            if (styleLocalBean.getStyleType() == 0
                    && (aodStateStyle == 2 || aodStateStyle == 3)) {
                BehaviorStateBean.Image dressStyleEarphone = new BehaviorStateBean.Image();
                dressStyleEarphone.id = -1;
                if (styleLocalBean.isSystemRes()) {
                    dressStyleEarphone.type = "assets";
                    if (styleLocalBean.getStylePath().length() >= 8) {
                        dressStyleEarphone.filePath = styleLocalBean.getStylePath().substring(8) + aodStateFigure + "/earphone.webp";
                    }
                } else {
                    dressStyleEarphone.type = "download";
                    dressStyleEarphone.filePath = styleLocalBean.getStylePath() + "content/style/" + aodStateFigure + "/earphone.png";
                }
                stateBean.aod.dressStyles.add(dressStyleEarphone);
                stateBean.aod.dressImages.add(dressStyleEarphone);
            }
        }

        stateBean.aod.style.count = 1;
        stateBean.aod.style.format = "png";
        stateBean.aod.style.type = "assets";
        stateBean.aod.style.filePath = "aod/images/" + aodStateFigure;

        stateBean.aod.images.count = 1;
        stateBean.aod.images.format = "png";
        stateBean.aod.images.type = "assets";
        stateBean.aod.images.filePath = "aod/images/" + aodStateFigure;

        //skylight
        stateBean.skyLight = new BehaviorStateBean.SkyLight();
        AccompanyBean accompanyBean = null;
        // Any parse failure falls back to a default AccompanyBean, so the build always reaches
        // fillAccompany.
        try {
            accompanyBean = GsonUtil.json2Bean(BehaviorDataStore.getInstance().getAccompanyJson(), AccompanyBean.class);
        } catch (Exception e) {
            accompanyBean = new AccompanyBean();
            LogUtils.errorWithThrowable(TAG, "[reset] accompany state get error: ", e);
        }
        fillAccompany(context, accompanyBean, stateBean, flowerItem);
    }

    /**
     * Rebuilds the bean without notifying BehaviorStateManager.
     */
    public void resetCurrentState() {
        LogUtils.debug(TAG, "[resetCurrentState]:HIT");
        Context context = appContext;
        buildState(context);
    }

    /**
     * Like onSystemLanguageChanged, this publishes with updateChangeNoCheck, while the other
     * change callbacks use updateChange.
     */
    public void apply() {
        LogUtils.debug(TAG, "[apply]:START");
        Context context = appContext;
        buildState(context);
        BehaviorStateManager.updateChangeNoCheck(context, true);
        LogUtils.debug(TAG, "[apply]:END");
    }

    /**
     * Rebuilding re-reads every resource string, so the wallpaper name, titles, descriptions and
     * unit names follow the new language.
     */
    public void onSystemLanguageChanged() {
        LogUtils.debug(TAG, "[systemLanguageChanged]:START");
        Context context = appContext;
        buildState(context);
        BehaviorStateManager.updateChangeNoCheck(context, true);
        LogUtils.debug(TAG, "[systemLanguageChanged]:END");
    }

    /**
     * Rebuilds so the mode-dependent targets, units and deformer options follow the current mode
     * id.
     */
    public void onModeChanged() {
        final Context context = appContext;
        LogUtils.debug(TAG, "[modeChanged]:START");
        buildState(context);
        BehaviorStateManager.updateChange(context, true);
        LogUtils.debug(TAG, "[modeChanged]:END");
    }

    /**
     * Rebuilds so the accompany flag and deformer title follow the stored accompany JSON.
     */
    public void onAccompanyChange() {
        final Context context = appContext;
        LogUtils.debug(TAG, "[accompanyChange]:START");
        buildState(context);
        BehaviorStateManager.updateChange(context, true);
        LogUtils.debug(TAG, "[accompanyChange]:END");
    }

    /**
     * Rebuilds so the AOD dress images reflect the current styles from BehaviorDataStore.
     */
    public void onAodStyleChange() {
        final Context context = appContext;
        LogUtils.debug(TAG, "[aodStyleChange]:START");
        buildState(context);
        BehaviorStateManager.updateChange(context, true);
        LogUtils.debug(TAG, "[aodStyleChange]:END");
    }
}
