/*
 * Serves as the call bridge for the behavior wallpaper. handleCall takes a string key plus an
 * extra argument, and dispatchCall routes it either to a local handler or to SkyLightProtocol;
 * every handler answers with a string. The local handlers read and write wallpaper selection,
 * mode, target, progress and AOD state through the BehaviorDataStore singleton, and push changes
 * to listeners through WallpaperChangeNotifier. Applying settings goes through doApply, which
 * snapshots the current values, overlays the JSON request and writes AOD, mode, target and
 * selected wallpaper in that order. Daily and target-completion analytics reports are limited by
 * date keys kept in SharedPreferences.
 */
package com.vivo.livewallpaper.behavior.bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.livewallpaper.behavior.WallpaperApplication;
import com.vivo.livewallpaper.behavior.analytics.DataAnalyticsManager;
import com.vivo.livewallpaper.behavior.data.FlowerDataAdapter;
import com.vivo.livewallpaper.behavior.bean.ApplyResultBean;
import com.vivo.livewallpaper.behavior.bean.BehaviorSettingsBean;
import com.vivo.livewallpaper.behavior.bean.BehaviorTargetSettingBean;
import com.vivo.livewallpaper.behavior.protocol.BehaviorWallpaperInfoBean;
import com.vivo.livewallpaper.behavior.state.BehaviorStateManager;
import com.vivo.livewallpaper.behavior.util.BehaviorUtils;
import com.vivo.livewallpaper.behavior.util.DailyDateKey;
import com.vivo.livewallpaper.behavior.util.LogUtils;

import org.json.JSONObject;

/**
 * Lazily created singleton; handlers share state through BehaviorDataStore and the preference
 * files rather than through per-call fields.
 */
public final class BehaviorProtocol {
    private static final String TAG = "BehaviorProtocol";
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile BehaviorProtocol sInstance;
    /**
     * Monitor used only for the first creation in getInstance.
     */
    private static Object obj = new Object();
    private BehaviorWallpaperInfoBean wallpaperInfo = null;
    /**
     * Captured once at construction; dispatchCall passes this same application context to every
     * handler it calls.
     */
    private Context context = WallpaperApplication.getAppContext();

    private BehaviorProtocol() {
    }

    /**
     * Double-checked: the unsynchronized null test keeps later calls lock-free, and the second
     * test inside the lock stops two threads that both saw null from creating two instances.
     */
    public static BehaviorProtocol getInstance() {
        if (sInstance == null) {
            synchronized (obj) {
                if (sInstance == null) {
                    sInstance = new BehaviorProtocol();
                }
            }
        }

        return sInstance;
    }

    /**
     * Builds an ApplyResultBean by snapshotting the current selection, overlaying the JSON request
     * and writing the result back. ret stays true unless no positive absolute id can be found
     * (-1001) or anything throws, for example on unparseable JSON or a non-int value (-1000). A
     * failed individual write is only logged and does not clear ret. Example: stored selection 0
     * with sub wallpaper 7 and request {"wallpaperId":0,"modeId":6} gives wallpaperId 0,
     * absoluteWallpaperId 7 and modeId 6.
     */
    private ApplyResultBean doApply(String param, boolean isApplyApi) {
        LogUtils.debug(TAG, "[doApply]:START:" + param);

        Context context = this.context;
        ApplyResultBean prepareBean = new ApplyResultBean();

        prepareBean.param = param;
        prepareBean.ret = true;
        prepareBean.errorCode = 0;

        try {
            // Return old settings
            prepareBean.oldWallpaperId = getSelectedWallpaperId();
            // A selection of 0 is automatic, so the sub wallpaper id is used as the old absolute
            // id for the mode and target lookups.
            prepareBean.oldAbsoluteWallpaperId = prepareBean.oldWallpaperId;
            if (prepareBean.oldAbsoluteWallpaperId == 0) {
                prepareBean.oldAbsoluteWallpaperId = getAbsoluteWallpaperId();
            }

            // Without a positive absolute id, oldModeId and oldTarget keep the bean's defaults.
            if (prepareBean.oldAbsoluteWallpaperId > 0)
            {
                prepareBean.oldModeId = getModeId(prepareBean.oldAbsoluteWallpaperId);
                prepareBean.oldTarget = getTarget(prepareBean.oldAbsoluteWallpaperId, prepareBean.oldModeId);
            }

            prepareBean.oldAodEnable = isAodEnabled();

            // Change old settings as new settings
            prepareBean.wallpaperId = prepareBean.oldWallpaperId;
            // New values start equal to the old ones, so any key missing from the request leaves
            // that setting unchanged when everything is written back below.
            prepareBean.absoluteWallpaperId = prepareBean.oldAbsoluteWallpaperId;
            prepareBean.modeId = prepareBean.oldModeId;
            prepareBean.target = prepareBean.oldTarget;
            prepareBean.aodEnable = prepareBean.oldAodEnable;

            // Parse parameters
            JSONObject object = new JSONObject(param);
            
            // wallpaperId
            if (object.has("wallpaperId")) {
                // modeId, target and applyAod are read only inside this branch, so a request
                // without wallpaperId writes back the old values for every setting.
                prepareBean.wallpaperId = object.getInt("wallpaperId");
                // modify absoluteWallpaperId while modifying wallpaperId
                prepareBean.absoluteWallpaperId = prepareBean.wallpaperId;
                if (prepareBean.absoluteWallpaperId == 0) {
                    prepareBean.absoluteWallpaperId = getAbsoluteWallpaperId();
                }

                // Mode and target are reloaded for the new wallpaper before the request's own
                // modeId and target override them. The target is looked up under the stored mode,
                // not under a modeId given in the request.
                if (prepareBean.absoluteWallpaperId > 0) {
                    prepareBean.modeId = getModeId(prepareBean.absoluteWallpaperId);
                    prepareBean.target = getTarget(prepareBean.absoluteWallpaperId, prepareBean.modeId);
                } else {
                    // -1001 does not stop the writes below; it only skips the analytics and state
                    // recording.
                    prepareBean.ret = false;
                    prepareBean.errorCode = -1001;
                }

                LogUtils.info(TAG, "[doApply]:wallpaperId=" + prepareBean.wallpaperId
                        + ", absoluteWallpaperId=" + prepareBean.absoluteWallpaperId);

                // modeId
                if (object.has("modeId")) {
                    prepareBean.modeId = object.getInt("modeId");
                    LogUtils.debug(TAG, "[doApply]:modeId=" + prepareBean.modeId);
                }

                // target
                if (object.has("target")) {
                    prepareBean.target = object.getInt("target");
                    LogUtils.debug(TAG, "[doApply]:target=" + prepareBean.target);
                }

                // aod
                if (object.has("applyAod")) {
                    prepareBean.aodEnable = object.getBoolean("applyAod");
                    LogUtils.debug(TAG, "[doApply]:aodEnable=" + prepareBean.aodEnable);
                }
            }

            // The writes run in this order even when ret is already false, and each failure is
            // only logged.
            if (!setAodEnable(prepareBean.aodEnable)) { // Set aod setting
                LogUtils.error(TAG, "[doApply]:HIT: failed to set aod");
            }

            // isChange false: no listener notification here; only the final wallpaper write sends
            // one.
            if (!applyMode(prepareBean.absoluteWallpaperId, prepareBean.modeId, false)) {    // Set mode setting
                LogUtils.error(TAG, "[doApply]:HIT: failed to set mode");
            }

            // The target is written with isChange false, so an apply never sends
            // msg_target_changed.
            if (!setTarget(prepareBean.absoluteWallpaperId, prepareBean.modeId, prepareBean.target, false)) {    // Set target setting
                LogUtils.error(TAG, "[doApply]:HIT: failed to set target");
            }

            // The raw wallpaperId is stored, not absoluteWallpaperId, so a choice of 0 stays
            // automatic. isChange true sends msg_apply_changed on success.
            if (!setSelectedWallpaper(prepareBean.wallpaperId, true)) {    // Set wallpaper setting
                LogUtils.error(TAG, "[doApply]:HIT: failed to set wallpaper");
            }
            if (prepareBean.ret) 
            {
                // Compares raw ids, so an automatic 0 kept as 0 with the same mode and target
                // counts as unchanged unless the wallpaper is inactive.
                recordUserApply2(context, prepareBean.oldWallpaperId, prepareBean.wallpaperId, prepareBean.oldModeId, prepareBean.modeId, 
                    prepareBean.oldTarget, prepareBean.target);

                // record behavior state
                BehaviorState.getInstance().apply();
            }
        } catch (Exception e) {
            // Any exception turns the result into failure with -1000, even if some writes already
            // happened.
            LogUtils.error(TAG, "[doApply] exception: " + e.getMessage());
            prepareBean.ret = false;
            prepareBean.errorCode = -1000;
        }

        return prepareBean;
    }

    /**
     * Date of the last status report, or an empty string if none has been saved.
     */
    private static String getRecordDate(Context context) {
        SharedPreferences sp = context.getSharedPreferences("da_record", Context.MODE_PRIVATE);

        return sp.getString("date", "");
    }

    /**
     * commit() writes synchronously, so the date is stored before the call returns.
     */
    private static void saveRecordDate(Context context, String date) {
        SharedPreferences sp = context.getSharedPreferences("da_record", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString("date", date);
        editor.commit();
    }

    /**
     * The key comes from getCompleteDateKey, so modes 2 and 6 keep separate completion dates.
     */
    private String getCompleteDate(Context context) {
        SharedPreferences sp = context.getSharedPreferences("da_record", Context.MODE_PRIVATE);

        return sp.getString(getCompleteDateKey(), "");
    }

    private void saveCompleteDate(Context context, String date) {
        SharedPreferences sp = context.getSharedPreferences("da_record", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString(getCompleteDateKey(), date);
        editor.commit();
    }

    /**
     * Returns null for any mode other than 2 or 6.
     */
    private String getCompleteDateKey() {
        int modeId = getCurrentMode();
        String ret = null;

        switch (modeId) {
            case 2:
                ret = "complete_target_date";
                break;

            case 6:
                ret = "complete_target_date_height";
                break;

            default:
                break;
        }

        return ret;
    }

    /**
     * The per-wallpaper preferences file of the current mode, e.g. wallpaper 12 gives
     * "step_data12" in mode 2 and "step_data_height12" in mode 6. Other modes return null.
     */
    private String getStepDataKey(int wallpaperId) {
        int modeId = getCurrentMode();
        String ret = null;

        switch (modeId) {
            case 2:
                ret = "step_data" + wallpaperId;
                break;

            case 6:
                ret = "step_data_height" + wallpaperId;
                break;

            default:
                break;
        }

        return ret;
    }

    /**
     * Reports status event 5 with the current mode, then stores the date so that recordDaily2
     * skips that same date key.
     */
    private void recordBehavior(Context context, String date, int wallpaperId, int target) {
        int modeId = getCurrentMode();

        DataAnalyticsManager.reportStatus(5, wallpaperId, modeId, target);
        saveRecordDate(context, date);
    }

    /**
     * Reads from the per-wallpaper file chosen by getStepDataKey for the current mode; false when
     * the flag was never written.
     */
    private Boolean isTargetComplete(Context context, int wallpaperId) {
        SharedPreferences sp = context.getSharedPreferences(getStepDataKey(wallpaperId), Context.MODE_PRIVATE);

        return sp.getBoolean("complete_target_status", false);
    }

    /**
     * Sets the flag and the time together in one commit.
     */
    private void markTargetComplete(Context context, int wallpaperId, long time) {
        SharedPreferences sp = context.getSharedPreferences(getStepDataKey(wallpaperId), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putBoolean("complete_target_status", true);
        editor.putLong("complete_target_time", time);
        editor.commit();
    }

    /**
     * Reports at most once per date key. The first call whose key differs from the saved date
     * reports and saves it, and later calls on that date do nothing. An empty saved date always
     * counts as different.
     */
    public void recordDaily2(Context context, int newSelInnerId, int newTarget) {
        LogUtils.debug(TAG, "recordDaily():" + newSelInnerId);
        String date = DailyDateKey.getDateKey();
        String saved_date = getRecordDate(context);

        if (!date.equals(saved_date)) {
            recordBehavior(context, DailyDateKey.getDateKey(), newSelInnerId, newTarget);
        }
    }

    /**
     * Reports when the wallpaper, mode or target changed, or whenever the behavior wallpaper is
     * not the active one, even with identical values. Unlike recordDaily2 it ignores the saved
     * date, but it still overwrites it.
     */
    public void recordUserApply2(Context context, int oldSelInnerId, int newSelInnerId, int oldModeId, int newModeId, int oldTarget, int newTarget) {
        LogUtils.debug(TAG, "recordUserApply() newSelInnerId: " + newSelInnerId + ", newModeId: " + newModeId + ", newTarget: " + newTarget);
        if ((oldSelInnerId != newSelInnerId) 
            || (oldModeId != newModeId)
            || (oldTarget != newTarget) 
            || !BehaviorUtils.isBehaviorWallpaperActive(context)) {

            String date = DailyDateKey.getDateKey();

            recordBehavior(context, date, newSelInnerId, newTarget);
        }
    }

    /**
     * Reports a completion when the wallpaper's flag is unset or the completion date for the
     * current mode is not today's key. For example, flag true and a saved date equal to today does
     * nothing, while the next date key reports again. This method never clears the flag, so only
     * the date check lets a report repeat.
     */
    public void doRecordTargetCompleteTime2(Context context, int innerId, int target, long time) {
        LogUtils.debug(TAG, "doRecordTargetCompleteTime(): innerId: " + innerId + ", target: " + target + ", time: " + time);
        String date = DailyDateKey.getDateKey();
        Boolean flag = isTargetComplete(context, innerId);
        String saved_date = getCompleteDate(context);

        if (!flag || !date.equals(saved_date)) {
            // Upload complete time
            DataAnalyticsManager.reportTargetCompleteTime(innerId, getCurrentMode(), target, time);
            // Save complete date
            saveCompleteDate(context, date);
            // Mark current target complete
            markTargetComplete(context, innerId, time);
        }
    }

    /**
     * Routes a bridge key to its handler. Unknown keys return an empty string, and a null key
     * throws NullPointerException from the string switch. Keys from get_local_styles onward go to
     * SkyLightProtocol with the same context and extra.
     */
    private String dispatchCall(String key, String extra) {
        switch (key) {
            case "wallpaper_info":
                return getSyncedNull(context, extra);
            case "get_selected_wallpaper_and_applied":
                return getSelectedWallpaperId(context, extra);
            case "get_selected_wallpaper":
                return getSelectedWallpaper(context, extra);
            case "get_selected_wallpaper_and_applied_for_desk":
                return getAppliedWallpaperIdForDesk(context, extra);
            case "set_selected_wallpaper":
                return setSelectedWallpaper(context, extra);
            case "get_selected_sub_wallpaper":
                return getSelectedSubWallpaper(context, extra);
            case "set_selected_sub_wallpaper":
                return setSelectedSubWallpaper(context, extra);
            case "get_target":
                return getCurrentTarget(context, extra);
            case "set_target":
                return setTarget(context, extra);
            case "get_mode":
                return getSelectedMode(context, extra);
            case "reset_progress":
                return resetProgress(context, extra);
            case "apply":
                return apply(context, extra);
            case "prepare_apply_param":
                return prepareApplyParam(context, extra);
            case "get_settings":
                return getSettings(context, extra);
            case "get_selected_settings":
                return getSelectedSettings(context, extra);
            case "get_current_state":
                return getCurrentState(context, extra);
            case "remove_res":
                return removeRes(context, extra);

            case "get_local_styles":
                return SkyLightProtocol.getInstance().handleGetLocalStyles(context, extra);
            case "set_local_styles":
                return SkyLightProtocol.getInstance().handleSetLocalStyles(context, extra);
            case "get_friend_list_update":
                return SkyLightProtocol.getInstance().handleGetStyleType(context, extra);
            case "set_friend_list_update":
                return SkyLightProtocol.getInstance().handleSetFriendListUpdate(context, extra);
            case "get_accompany_state":
                return SkyLightProtocol.getInstance().handleGetStyleApply(context, extra);
            case "set_style_show_change":
                return SkyLightProtocol.getInstance().handleSetStyleShowChange(context, extra);
            case "get_back_notification":
                return SkyLightProtocol.getInstance().handleGetPhoneComply(context, extra);
            case "set_styles_download_callback":
                return SkyLightProtocol.getInstance().handleSetStylesDownloadCallback(context, extra);
            case "get_style_apply":
                return SkyLightProtocol.getInstance().handleGetStyleInfo(context, extra);
            case "set_style_apply":
                return SkyLightProtocol.getInstance().handleSetStyleApply(context, extra);
            case "get_near_auto_walk":
                return SkyLightProtocol.getInstance().handleGetAodState(context, extra);
            case "set_near_auto_walk":
                return SkyLightProtocol.getInstance().handleSetPrivacyNearAutoWalk(context, extra);
            case "get_click_can_find_me":
                return SkyLightProtocol.getInstance().handleGetFriendList(context, extra);
            case "set_click_can_find_me":
                return SkyLightProtocol.getInstance().handleSetPrivacyClickCanFindMe(context, extra);
            case "get_phone_comply_approve":
                return SkyLightProtocol.getInstance().handleGetPrivacyNearAutoWalk(context, extra);
            case "set_phone_comply_approve":
                return SkyLightProtocol.getInstance().handleSetPhoneComplyApply(context, extra);
            case "set":
                return SkyLightProtocol.getInstance().handleSet(context, extra);
            case "set_editor_event":
                return SkyLightProtocol.getInstance().handleSetEditorEvent(context, extra);
            case "set_wallpaper_apply_aod":
                return SkyLightProtocol.getInstance().handleSetWallpaperApplyAod(context, extra);
        }

        return "";
    }

    /**
     * Takes and releases this object's monitor, then answers null, so wallpaper_info always yields
     * null.
     */
    public String getSyncedNull(Context context, String extra) {
        synchronized (this) {
        }
        return null;
    }

    public int getEffectiveWallpaperId() {
        int selectedWallpaperId = getSelectedWallpaperId();

        if (selectedWallpaperId == 0) {    // 0 means the wallpaper is chosen automatically
            selectedWallpaperId = getAbsoluteWallpaperId();
        }

        return selectedWallpaperId;
    }

    /**
     * Raw selection for the bridge: -1 when the behavior wallpaper is not active, otherwise the
     * stored id, which can be 0.
     */
    private String getSelectedWallpaperId(Context context, String extra) {
        String result;
        if (BehaviorUtils.isBehaviorWallpaperActive(context)) {
            int wallpaperId;
            wallpaperId = getSelectedWallpaperId();

            result = "" + wallpaperId;
        } else {
            result = "-1";
        }

        return result;
    }

    /**
     * -1 when not active; otherwise the selection, with 0 resolved to the sub wallpaper id.
     */
    private int getAppliedWallpaperId() {
        int ret = -1;

        if (BehaviorUtils.isBehaviorWallpaperActive(context)) {
            ret = getSelectedWallpaperId();

            if (ret == 0) {
                ret = getAbsoluteWallpaperId();
            }
        }

        return ret;
    }

    /**
     * Unlike get_selected_wallpaper_and_applied, 0 is resolved to the concrete sub wallpaper id.
     */
    private String getAppliedWallpaperIdForDesk(Context context, String extra) {
        int wallpaperId;
        wallpaperId = getAppliedWallpaperId();

        return "" + wallpaperId;
    }

    private String getSelectedMode(Context context, String extra) {
        String currentMode;

        currentMode = "" + getCurrentMode();

        return currentMode;
    }

    private String getCurrentTarget(Context context, String extra) {
        return "" + getTargetValue();
    }

    /**
     * Stored selection, whether or not the wallpaper is active.
     */
    private String getSelectedWallpaper(Context context, String extra) {
        return "" + getSelectedWallpaperId();
    }

    /**
     * A non-numeric extra becomes -1, which fails the existence check; success sends
     * msg_apply_changed.
     */
    private String setSelectedWallpaper(Context context, String extra) {
        return "" + setSelectedWallpaper(BehaviorUtils.parseIntOrDefault(extra, -1), true);
    }

    private String getSelectedSubWallpaper(Context context, String extra) {
        return "" + getAbsoluteWallpaperId();
    }

    /**
     * A non-numeric extra becomes -1; answers "true" or "false".
     */
    private String setSelectedSubWallpaper(Context context, String extra) {
        return "" + setSelectedSubWallpaper(context, BehaviorUtils.parseIntOrDefault(extra, -1));
    }

    /**
     * Expects {"innerId":n,"modeId":m}. A parse failure or a store refusal answers "false";
     * success notifies msg_reset_progress with the wallpaper id.
     */
    private String resetProgress(Context context, String extra) {
        String result = "false";

        try {
            JSONObject object = new JSONObject(extra);

            int wallpaperId = object.getInt("innerId");
            int modeId = object.getInt("modeId");

            if (BehaviorDataStore.getInstance().resetProgress(wallpaperId, modeId)) {
                WallpaperChangeNotifier.notifyWallpaperChange("msg_reset_progress", "" + wallpaperId);
                result = "true";
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Answers "false" for a non-positive id, for the wallpaper currently applied, or on bad JSON.
     * When the behavior wallpaper is not active, getAppliedWallpaperId is -1, so no id is held
     * back as in use.
     */
    private String removeRes(Context context, String extra) {
        String result = "false";
        
        try {
            JSONObject object = new JSONObject(extra);

            int innerId = object.getInt("innerId");
            if (innerId <= 0) {
                LogUtils.error(TAG, "[handleRemoveRes] innerId is invalid, " + innerId);
                return result;
            }

            int selectedId = getAppliedWallpaperId();
            if (selectedId == innerId) {
                LogUtils.error(TAG, "[handleRemoveRes] innerId is using, " + innerId);
                return result;
            }

            if (BehaviorDataStore.getInstance().removeRes(innerId)) {
                result = "true";
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * extra is a plain decimal id; answers null for a missing, non-numeric or non-positive id.
     */
    private String getSettings(Context context, String extra) {
        String result = null;

        int innerId = BehaviorUtils.parseIntOrDefault(extra, -1);
        if (innerId <= 0) {
            LogUtils.error(TAG, "[handleGetSettings] innerId is <= 0");

            return result;
        }

        BehaviorSettingsBean settings = new BehaviorSettingsBean();
        settings.innerId = innerId;
        settings.modeId = getModeId(settings.innerId);

        // The target entries are always mode 2 then mode 6, whatever mode the wallpaper currently
        // uses.
        BehaviorTargetSettingBean targetSetting = new BehaviorTargetSettingBean();

        targetSetting.modeId = 2;
        targetSetting.target = getTarget(settings.innerId, targetSetting.modeId);
        targetSetting.targetProgress = getTargetProgress(settings.innerId, targetSetting.modeId);
        targetSetting.targetName = getTargetName(settings.innerId, targetSetting.modeId);
        targetSetting.targetProgressName = getTargetProgressName(settings.innerId, targetSetting.modeId);

        settings.targetSettings.add(targetSetting);

        targetSetting = new BehaviorTargetSettingBean();

        targetSetting.modeId = 6;
        targetSetting.target = getTarget(settings.innerId, targetSetting.modeId);
        targetSetting.targetProgress = getTargetProgress(settings.innerId, targetSetting.modeId);
        targetSetting.targetName = getTargetName(settings.innerId, targetSetting.modeId);
        targetSetting.targetProgressName = getTargetProgressName(settings.innerId, targetSetting.modeId);

        settings.targetSettings.add(targetSetting);

        // Example: stored selection 0 with sub wallpaper 7 marks id 7 as selected and
        // auto-changed. Stored selection 7 marks it selected but not auto-changed. Any other case,
        // or an inactive wallpaper, leaves both false.
        settings.isSelected = false;
        settings.isAutoChanged = false;

        if (BehaviorUtils.isBehaviorWallpaperActive(context)) {
            int selectedWallpaperId = getSelectedWallpaperId();
            if (selectedWallpaperId == 0) {
                if (getAbsoluteWallpaperId() == innerId) {
                    settings.isSelected = true;
                    settings.isAutoChanged = true;
                }
            } else if (selectedWallpaperId == innerId) {
                settings.isSelected = true;
                settings.isAutoChanged = false;
            }
        }

        result = BehaviorUtils.settingsBeanToJson(settings);

        return result;
    }

    /**
     * Same shape as getSettings, but for the current wallpaper. Answers null when inactive or when
     * the stored selection is negative. modeId is the mode of the effective wallpaper.
     */
    private String getSelectedSettings(Context context, String extra) {
        String result = null;

        if (!BehaviorUtils.isBehaviorWallpaperActive(context)) {
            LogUtils.debug(TAG, "[getSelectedSettings]: wallpaper is not using");

            return result;
        }

        BehaviorSettingsBean settings = new BehaviorSettingsBean();

        settings.innerId = -1;
        settings.modeId = getCurrentMode();
        settings.isSelected = false;
        settings.isAutoChanged = false;

        int selectedWallpaperId = getSelectedWallpaperId();
        if (selectedWallpaperId == 0) {
            settings.innerId = getAbsoluteWallpaperId();
            settings.isSelected = true;
            settings.isAutoChanged = true;
        } else if (selectedWallpaperId > 0) {
            settings.innerId = selectedWallpaperId;
            settings.isSelected = true;
            settings.isAutoChanged = false;
        } else {
            LogUtils.error(TAG, "[handleGetSettings] innerId is <= 0");

            return result;
        }

        BehaviorTargetSettingBean targetSetting = new BehaviorTargetSettingBean();

        targetSetting.modeId = 2;
        targetSetting.target = getTarget(settings.innerId, targetSetting.modeId);
        targetSetting.targetProgress = getTargetProgress(settings.innerId, targetSetting.modeId);
        targetSetting.targetName = getTargetName(settings.innerId, targetSetting.modeId);
        targetSetting.targetProgressName = getTargetProgressName(settings.innerId, targetSetting.modeId);

        settings.targetSettings.add(targetSetting);

        targetSetting = new BehaviorTargetSettingBean();

        targetSetting.modeId = 6;
        targetSetting.target = getTarget(settings.innerId, targetSetting.modeId);
        targetSetting.targetProgress = getTargetProgress(settings.innerId, targetSetting.modeId);
        targetSetting.targetName = getTargetName(settings.innerId, targetSetting.modeId);
        targetSetting.targetProgressName = getTargetProgressName(settings.innerId, targetSetting.modeId);

        settings.targetSettings.add(targetSetting);

        result = BehaviorUtils.settingsBeanToJson(settings);

        return result;
    }
    
    /**
     * Never returns null; a null state becomes an empty string.
     */
    public String getCurrentState(Context context, String extra) {
        String result = BehaviorStateManager.getStateJson();

        if (result == null) {
            result = "";
        }

        LogUtils.debug(TAG, "[getCurrentState]:" + result);

        return result;
    }

    /**
     * Answers "true" or "false" from setApply.
     */
    private String apply(Context context, String extra) {
        return "" + setApply(extra);
    }

    /**
     * Expects JSON with behaviorType 5 and a positive innerId; modeId and modeValue are optional.
     * Any failure answers null and success answers "true". Example:
     * {"behaviorType":5,"innerId":3,"modeId":2,"modeValue":8000} runs applyMode(3,2), stores
     * target 8000 with a msg_target_changed notice, reports and returns "true".
     */
    private String setTarget(Context context, String extra) {
        String result = null;

        if (extra != null) {
            try {
                JSONObject object = new JSONObject(extra);

                if (object.has("behaviorType")) {
                    int behaviorType = object.getInt("behaviorType");
                    if (behaviorType != 5) {
                        LogUtils.error(TAG, "[handleSetTarget]: behaviorType is error: " + behaviorType);

                        return result;
                    }

                    int wallpaperId = -1;
                    int modeId = -1;
                    int target = -1;

                    if (object.has("innerId")) {
                        wallpaperId = object.getInt("innerId");
                    }

                    if (wallpaperId <= 0) {
                        LogUtils.error(TAG, "[handleSetTarget]: innerId is invalid(-3): " + wallpaperId);

                        return result;
                    }

                    // Without modeId, modeId stays -1, and that value is what setTarget and the
                    // report receive.
                    if (object.has("modeId")) {
                        modeId = object.getInt("modeId");
                        if (!applyMode(wallpaperId, modeId, false)) {
                            return result;
                        }
                    }

                    // Without modeValue no target is stored and the report carries -1.
                    if (object.has("modeValue")) {
                        target = object.getInt("modeValue");
                        if (!setTarget(wallpaperId, modeId, target, true)) {
                            return result;
                        }
                    }

                    DataAnalyticsManager.reportSetStep(behaviorType, wallpaperId, modeId, target);
                    BehaviorState.getInstance().onModeChanged();
                    result = "true";
                } else {
                    LogUtils.error(TAG, "[handleSetTarget]: behaviorType is error: null");
                }
            } catch (Exception e) {
                LogUtils.error(TAG, "[handleSetTarget]:ERROR:" + e.getMessage());
            }
        } else {
            LogUtils.error(TAG, "[handleSetTarget]: param is null");
        }

        return result;
    }

    private String prepareApplyParam(Context context, String extra) { 
        return prepareApplyParam(extra);
    }

    /**
     * Public entry point. Times the dispatch with uptimeMillis, which wall-clock changes do not
     * affect, and logs the key, argument, result and duration.
     */
    public String handleCall(String key, String extra) {
        long lBegTime = SystemClock.uptimeMillis();
        LogUtils.info(TAG, "[handleCall]START" + ": K=" + key + ", V=" + extra);

        String ret = dispatchCall(key, extra);

        long lEndTime = SystemClock.uptimeMillis();
        LogUtils.info(TAG, "[handleCall]END: K=" + key + ", R=" + ret + ", D=" + (lEndTime - lBegTime));

        return ret;
    }

    /**
     * Raw stored selection, not resolved; getEffectiveWallpaperId gives the concrete id.
     */
    public int getSelectedWallpaperId() {
        return BehaviorDataStore.getInstance().getSelectedWallpaper();
    }

    /**
     * Concrete id that a selection of 0 resolves to in getEffectiveWallpaperId and
     * getAppliedWallpaperId.
     */
    public int getAbsoluteWallpaperId() {
        return BehaviorDataStore.getInstance().getSelectedSubWallpaper();
    }

    public int getModeId(int innerId) {
        return BehaviorDataStore.getInstance().getMode(innerId);
    }

    public int getTarget(int innerId, int modeId) {
        return BehaviorDataStore.getInstance().getTarget(innerId, modeId);
    }

    public int getTargetProgress(int innerId, int modeId) {
        return BehaviorDataStore.getInstance().getProgress(innerId, modeId);
    }

    /**
     * Progress as a decimal string; "" for a non-positive id, without touching the store.
     */
    public String getTargetProgressName(int innerId, int modeId) {
        if (innerId <= 0) {
            LogUtils.error(TAG, "[getTargetProgressName] innerId is invalid： " + innerId);

            return "";
        }

        int progress = BehaviorDataStore.getInstance().getProgress(innerId, modeId);

        return String.valueOf(progress);
    }

    public String getTargetName(int innerId, int modeId) {
        if (innerId <= 0) {
            LogUtils.error(TAG, "[getTargetName] innerId is invalid： " + innerId);

            return "";
        }

        int target = BehaviorDataStore.getInstance().getTarget(innerId, modeId);

        return String.valueOf(target);
    }

    /**
     * Target of the effective wallpaper under its own stored mode.
     */
    public int getTargetValue() {
        int selectedWallpaperId = getEffectiveWallpaperId();
        int modeId = getModeId(selectedWallpaperId);

        return BehaviorDataStore.getInstance().getTarget(selectedWallpaperId, modeId);
    }

    /**
     * Mode of the effective wallpaper; the completion date key and step file names above depend on
     * this value.
     */
    public int getCurrentMode() {
        int wallpaperId = getEffectiveWallpaperId();
        
        return BehaviorDataStore.getInstance().getMode(wallpaperId);
    }

    public boolean isExistWallpaperId(int innerId) {
        return BehaviorDataStore.getInstance().setStep(innerId);
    }

    /**
     * Applies the JSON request through doApply and returns only ret; the error code is only
     * logged.
     */
    public boolean setApply(String param) {
        LogUtils.debug(TAG, "[setApply]:START");

        ApplyResultBean resultBean = doApply(param, false);

        LogUtils.debug(TAG, "[setApply]:END:" + resultBean.getString());

        return resultBean.ret;
    }

    /**
     * Runs the same doApply path as setApply, so the settings are written, then builds the
     * set-wallpaper JSON from the result. Answers "{}" when ret is false or the builder returns
     * null or empty.
     */
    public String prepareApplyParam(String param) {
        LogUtils.debug(TAG, "[prepareApplyParam]:START:" + param);

        ApplyResultBean resultBean = doApply(param, true);

        LogUtils.debug(TAG, "[prepareApplyParam]:END:" + resultBean.getString());

        if (!resultBean.ret) {
            return "{}";
        }

        // Passes wallpaperId rather than the absolute id, so an automatic choice is sent as 0.
        String json = BehaviorUtils.buildSetWallpaperJson(context, 
                                                            resultBean.target, 
                                                            resultBean.modeId, 
                                                            resultBean.wallpaperId, 
                                                            resultBean.aodEnable, 
                                                            350);
        if (TextUtils.isEmpty(json)) {
            return "{}";
        }

        return json;
    }

    /**
     * Refreshes the wallpaper list before the existence check, so newly listed ids can pass.
     * Notifies only when the store write succeeds and isChange is true.
     */
    public boolean setSelectedWallpaper(int innerId, boolean isChange) {
        FlowerDataAdapter.getInstance().syncWallpaperListFromServer(context);
        // Check id is exist; 0 (automatic choice) needs no item
        boolean isExist = FlowerDataAdapter.getInstance().containsItem(innerId);
        if (innerId != 0 && !isExist) {
            LogUtils.error(TAG, "[setSelectedWallpaper] Failed to set flower id: " + innerId);

            return false;
        }

        boolean result = BehaviorDataStore.getInstance().setSelectedWallpaper(innerId);
        if (result) {
            LogUtils.debug(TAG, "[setSelectedWallpaper]:" + innerId);

            if (isChange) {
                WallpaperChangeNotifier.notifyWallpaperChange("msg_apply_changed", "" + innerId);
            }
        }

        return result;
    }

    /**
     * Same check as setSelectedWallpaper, but with no exemption for 0 and no notification.
     */
    public boolean setSelectedSubWallpaper(Context context, int innerId) {
        FlowerDataAdapter.getInstance().syncWallpaperListFromServer(context);
        // Check id is exist
        if (!FlowerDataAdapter.getInstance().containsItem(innerId)) {
            LogUtils.error(TAG, "[setSelectedSubWallpaper] Failed to set flower id: " + innerId);

            return false;
        }
        
        return BehaviorDataStore.getInstance().setSelectedSubWallpaper(innerId);
    }

    /**
     * Rejects non-positive ids before reaching the store; the notification carries the target
     * value, not the wallpaper id.
     */
    public boolean setTarget(int innerId, int mode, int target, boolean isChange) {
        if (innerId <= 0) {
            LogUtils.error(TAG, "[setTarget] innerId is invalid： " + innerId);

            return false;
        }

        boolean result = BehaviorDataStore.getInstance().setTarget(innerId, mode, target);

        if (result) {
            LogUtils.debug(TAG, "[setTarget]:" + target);

            if (isChange) {
                WallpaperChangeNotifier.notifyWallpaperChange("msg_target_changed", "" + target);
            }
        }

        return result;
    }

    /**
     * Delegates to the store's updateProgress for this wallpaper and mode, and returns true
     * whatever that call does.
     */
    public boolean applyMode(int innerId, int modeId, boolean isChange) { 
        BehaviorDataStore.getInstance().updateProgress(innerId, modeId);

        return true;
    }

    /**
     * Returns the store's own result for the write.
     */
    public boolean setAodEnable(boolean isOpen) {
        return BehaviorDataStore.getInstance().setAodEnable(isOpen);
    }

    public boolean isAodEnabled() {
        return BehaviorDataStore.getInstance().isAodEnable();
    }
}
