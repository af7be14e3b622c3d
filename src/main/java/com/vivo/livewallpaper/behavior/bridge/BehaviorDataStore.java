/*
 * Keeps the behavior wallpaper's settings in one process-wide instance, reached through
 * getInstance. Target and progress calls are checked and then passed to ModeStepManager, and
 * resource removal goes to StepDataManager. Flags, selections and JSON-serialized beans are read
 * and written through BooleanSettingsHelper, addressed by a group name and a key. init writes
 * defaults only for keys that are still absent, so getters called after it return those defaults
 * instead of their own fallbacks. The accompany bean is also held in PartnerCache: it is updated
 * on every write and consulted first on every read.
 */
package com.vivo.livewallpaper.behavior.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vivo.livewallpaper.behavior.WallpaperApplication;
import com.vivo.livewallpaper.behavior.settings.provider.BooleanSettingsHelper;
import com.vivo.livewallpaper.behavior.step.ModeStepManager;
import com.vivo.livewallpaper.behavior.step.StepDataManager;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.beans.AccompanyBean;
import com.vivo.livewallpaper.behaviorskylight.beans.StylesBean;
import com.vivo.livewallpaper.behaviorskylight.editor.EditorResourceIds;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.EditorItemUtils;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.GsonUtil;
import com.vivo.livewallpaper.behaviorskylight.util.SettingsUtils;
import com.vivo.livewallpaper.common.cache.PartnerCache;
import com.vivo.livewallpaper.model.PalInfo;
import com.vivo.livewallpaper.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores behavior wallpaper settings through the settings provider
 */
public final class BehaviorDataStore {

    private static final String TAG = "BehaviorDataStore";

    /**
     * Declared volatile so a thread that sees it non-null on the unlocked first check also sees a
     * fully constructed instance.
     */
    private static volatile BehaviorDataStore instance;
    /**
     * The monitor used only by getInstance to serialize the first construction.
     */
    private static Object LOCK = new Object();
    /**
     * The application context captured once at construction; every settings read and write passes
     * it along.
     */
    private Context context;

    private BehaviorDataStore() {
        this.context = WallpaperApplication.getAppContext();
    }

    /**
     * get instance
     */
    public static BehaviorDataStore getInstance() {
        // The unlocked check avoids locking once the instance exists. The second check inside the
        // lock stops two threads that both saw null from each constructing an instance.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new BehaviorDataStore();
                }
            }
        }
        return instance;
    }

    /**
     * get target step
     *
     * @param innerId business id, must be positive
     * @param modeId  mode id, 2 for steps or 6 for elevation
     * @return -1 if the arguments are invalid
     */
    public int getTarget(int innerId, int modeId) {
        // Non-positive ids are logged and rejected first. A positive modeId other than 2 or 6 is
        // also rejected with -1, but silently: getTarget(5, 0) logs and returns -1, while
        // getTarget(5, 3) returns -1 with no log.
        if (innerId <= 0) {
            LogUtils.error(TAG, "[getTarget] innerId is invalid： " + innerId);
            return -1;
        }
        if (modeId <= 0) {
            LogUtils.error(TAG, "[getTarget] modeId is invalid： " + modeId);
            return -1;
        }
        if (modeId != 2 && modeId != 6) {
            return -1;
        }
        return ModeStepManager.getInstance().queryTargetStep(innerId, modeId);
    }

    /**
     * set target
     *
     * @param innerId business id, must be positive
     * @param modeId  mode id, 2 for steps or 6 for elevation
     * @param target  the value of target.
     * @return Whether the execution is successful
     */
    public boolean setTarget(int innerId, int modeId, int target) {
        if (innerId <= 0) {
            LogUtils.error(TAG, "[setTarget] innerId is invalid： " + innerId);
            return false;
        }
        if (modeId <= 0) {
            LogUtils.error(TAG, "[setTarget] modeId is invalid： " + modeId);
            return false;
        }
        // Only the mode is dispatched here; each helper checks the target against its own fixed
        // set. For example, setTarget(7, 2, 30000) stores 30000 for id 7 in mode 2, while
        // setTarget(7, 2, 25000) returns false.
        switch (modeId) {
            case 2:
                return doPStepTarget(innerId, target);
            case 6:
                return doElevationTarget(innerId, target);
            default:
                return false;
        }
    }

    private boolean doPStepTarget(int innerId, int target) {
        // Repeats the id check already made by setTarget, which is the only caller shown.
        if (innerId <= 0) {
            LogUtils.error(TAG, "[doPStepTarget] innerId is invalid： " + innerId);
            return false;
        }
        boolean isCorrect = false;
        // Only 20000, 30000 and 40000 are accepted. Any other value is logged twice, once here and
        // once before the false return below.
        switch (target) {
            case 20000:
            case 30000:
            case 40000:
                isCorrect = true;
                break;
            default:
                LogUtils.error(TAG, "[doPStepTarget] target is invalid： " + target);
        }
        if (isCorrect) {
            // The mode is passed as the literal 2, matching the case in setTarget that led here.
            return ModeStepManager.getInstance().setTargetStep(innerId, 2, target);
        }
        LogUtils.error(TAG, "[doPStepTarget] Failed to set target value: " + target);
        return false;
    }

    private boolean doElevationTarget(int innerId, int target) {
        if (innerId <= 0) {
            LogUtils.error(TAG, "[doElevationTarget] innerId is invalid： " + innerId);
            return false;
        }
        boolean isCorrect = false;
        // Elevation targets are limited to 100, 200 or 300; anything else falls through to the
        // failure log and false.
        switch (target) {
            case 100:
            case 200:
            case 300:
                isCorrect = true;
                break;
            default:
                LogUtils.error(TAG, "[doElevationTarget] target is invalid： " + target);
        }
        if (isCorrect) {
            return ModeStepManager.getInstance().setTargetStep(innerId, 6, target);
        }
        LogUtils.error(TAG, "[doElevationTarget] Failed to set target value: " + target);
        return false;
    }

    /**
     * @param innerId business id, must be positive
     * @param modeId  mode id, 2 or 6
     * @return -1 if the arguments are invalid
     */
    public int getProgress(int innerId, int modeId) {
        if (innerId <= 0) {
            LogUtils.error(TAG, "[getProgress] innerId is invalid： " + innerId);
            return -1;
        }
        if (modeId <= 0) {
            LogUtils.error(TAG, "[getProgress] modeId is invalid： " + modeId);
            return -1;
        }
        // Same rules as getTarget: non-positive arguments are logged, other modes return -1
        // without a log, and valid ones read the current step from ModeStepManager.
        if (modeId != 2 && modeId != 6) {
            return -1;
        }
        return ModeStepManager.getInstance().queryCurrentStep(innerId, modeId);
    }

    /**
     * @param innerId business id, must be positive
     * @return -1 if innerId is invalid
     */
    public int getMode(int innerId) {
        if (innerId <= 0) {
            LogUtils.error(TAG, "[getMode] innerId is invalid： " + innerId);
            return -1;
        }
        // The returned mode is passed through unchecked, so it may be a value other than 2 or 6.
        return ModeStepManager.getInstance().getMode(innerId);
    }

    /**
     * @param innerId business id
     * @param modeId  mode id
     * @return always true
     */
    public boolean updateProgress(int innerId, int modeId) {
        // Writes the mode with no argument check. The true that follows says nothing about whether
        // setMode took effect.
        ModeStepManager.getInstance().setMode(innerId, modeId);
        return true;
    }

    /**
     * @return false if innerId or modeId is invalid
     */
    public boolean resetProgress(int innerId, int modeId) {
        if (innerId <= 0) {
            LogUtils.error(TAG, "[resetProgress] innerId is invalid： " + innerId);
            return false;
        }
        if (modeId <= 0) {
            LogUtils.error(TAG, "[resetProgress] modeId is invalid： " + modeId);
            return false;
        }
        LogUtils.info(TAG, "[resetProgress] reset progress innerId ： " + innerId);
        // Unlike getProgress, modeId is only required to be positive, not 2 or 6. The result is
        // whatever resetCity reports.
        return ModeStepManager.getInstance().resetCity(innerId, modeId);
    }

    /**
     * @return 是否删除成功
     */
    public boolean removeRes(int innerId) {
        if (innerId <= 0) {
            LogUtils.error(TAG, "[removeRes] innerId is invalid： " + innerId);
            return false;
        }
        LogUtils.info(TAG, "[removeRes] remove innerId ： " + innerId);
        // Any positive id yields true once clearData has been called, without regard to what it
        // did.
        StepDataManager.getInstance().clearData(innerId);
        return true;
    }

    /**
     * isAodEnable
     *
     * @return Whether aod is turned on
     */
    public boolean isAodEnable() {
        // Group and key share one name. An absent value reads as false.
        return BooleanSettingsHelper.getBoolean(context, "aod_enable", "aod_enable", false);
    }

    /**
     * 设置aod开关状态
     *
     * @param isOpen whether open aod
     */
    public boolean setAodEnable(boolean isOpen) {
        return BooleanSettingsHelper.putBoolean(context, "aod_enable", "aod_enable", isOpen);
    }

    /**
     * set current selected wallpaper
     */
    public boolean setSelectedWallpaper(int innerId) {
        // Returns the helper's report of whether the write succeeded.
        return BooleanSettingsHelper.putInt(context, "selected_wallpaper", "selected_wallpaper", innerId);
    }

    /**
     * get current selected wallpaper, -1000 if unset
     */
    public int getSelectedWallpaper() {
        // -1000 is returned only while the key is absent. After init has run, the key holds -1
        // until a real id is set.
        return BooleanSettingsHelper.getInt(context, "selected_wallpaper", "selected_wallpaper", -1000);
    }

    /**
     * set current selected sub wallpaper
     */
    public boolean setSelectedSubWallpaper(int innerId) {
        return BooleanSettingsHelper.putInt(context, "selected_sub_wallpaper", "selected_sub_wallpaper", innerId);
    }

    /**
     * get current selected sub wallpaper, -1000 if unset
     */
    public int getSelectedSubWallpaper() {
        return BooleanSettingsHelper.getInt(context, "selected_sub_wallpaper", "selected_sub_wallpaper", -1000);
    }

    /**
     * 进行初始化动作
     */
    public void init() {
        // Every block writes its key only when contains reports it missing. Repeated calls
        // therefore never overwrite values already stored.
        if (!BooleanSettingsHelper.contains(context, "selected_preview", "selected_preview")) {
            BooleanSettingsHelper.putInt(context, "selected_preview", "selected_preview", -1);
        }
        if (!BooleanSettingsHelper.contains(context, "selected_wallpaper", "selected_wallpaper")) {
            BooleanSettingsHelper.putInt(context, "selected_wallpaper", "selected_wallpaper", -1);
        }
        if (!BooleanSettingsHelper.contains(context, "selected_sub_wallpaper", "selected_sub_wallpaper")) {
            BooleanSettingsHelper.putInt(context, "selected_sub_wallpaper", "selected_sub_wallpaper", -1);
        }
        if (!BooleanSettingsHelper.contains(context, "selected_mode", "selected_mode")) {
            // The mode defaults to 2, the same value getTarget and setTarget accept for steps.
            BooleanSettingsHelper.putInt(context, "selected_mode", "selected_mode", 2);
        }
        if (!BooleanSettingsHelper.contains(context, "discovery_info", "accompany")) {
            AccompanyBean bean = new AccompanyBean();
            bean.setAccompany(false);
            String accompanyString = GsonUtil.bean2Json(bean);
            LogUtils.debug(TAG, "[init] accompanyString= " + accompanyString);
            BooleanSettingsHelper.putString(context, "discovery_info", "accompany", accompanyString);
        }
        // One StyleLocalBean is built for each index of toolLabelIds, using the type from
        // configValues at that same index. configValues must therefore be at least as long as
        // toolLabelIds, or the loop throws ArrayIndexOutOfBoundsException.
        if (!BooleanSettingsHelper.contains(context, "style_apply", "style_apply")) {
            StylesBean stylesBean = new StylesBean();
            stylesBean.setBehaviorType(5);
            List<StylesBean.StyleLocalBean> list = new ArrayList<>();
            for (int i = 0; i < EditorResourceIds.toolLabelIds.length; i++) {
                int type = EditorResourceIds.configValues[i];
                StylesBean.StyleLocalBean bean = EditorItemUtils.createStyleLocalBean(type, 1, true, EditorItemUtils.getItemPath(null, type, 1, true));
                list.add(bean);
            }
            stylesBean.setStyles(list);
            String stylesString = GsonUtil.bean2Json(stylesBean);
            LogUtils.debug(TAG, "[init] stylesBean= " + stylesString);
            BooleanSettingsHelper.putString(context, "style_apply", "style_apply", stylesString);
        }
        // These two flags are seeded as true, while their getters fall back to false. A read
        // before init therefore returns false.
        if (!BooleanSettingsHelper.contains(context, "discovery_info", "click_can_find_me")) {
            BooleanSettingsHelper.putBoolean(context, "discovery_info", "click_can_find_me", true);
        }
        if (!BooleanSettingsHelper.contains(context, "discovery_info", "near_auto_walk")) {
            BooleanSettingsHelper.putBoolean(context, "discovery_info", "near_auto_walk", true);
        }
    }

    /**
     * Stores the JSON as given, with no parsing. getStylesBean parses it later.
     */
    public void setStyleApply(String json) {
        BooleanSettingsHelper.putString(context, "style_apply", "style_apply", json);
    }

    public String getStyleApplyJson() {
        return BooleanSettingsHelper.getString(context, "style_apply", "style_apply", "");
    }

    /**
     * 设置当前模式
     *
     * @param type accompany type
     */
    public void setAccompanyType(int type) {
        // Kept in the temp_info group, alongside the temporary user and list below. The getter
        // falls back to -1 when nothing is stored.
        BooleanSettingsHelper.putInt(context, "temp_info", "accompany_type", type);
    }

    public int getAccompanyType() {
        return BooleanSettingsHelper.getInt(context, "temp_info", "accompany_type", -1);
    }

    /**
     * 设置当前发现好友列表
     */
    public void setTempList(ArrayList<PalInfo> list) {
        // Gson serializes a null list as the text null, which is stored as is.
        Gson gson = new Gson();
        String json = gson.toJson(list);
        BooleanSettingsHelper.putString(context, "temp_info", "temp_list", json);
    }

    /**
     * 设置当前发现好友
     */
    public void setTempUser(UserInfo user) {
        Gson gson = new Gson();
        String json = gson.toJson(user);
        BooleanSettingsHelper.putString(context, "temp_info", "temp_user", json);
    }

    /**
     * 获取当前发现好友
     */
    public UserInfo getTempUser() {
        String json = BooleanSettingsHelper.getString(context, "temp_info", "temp_user", "");
        Gson gson = new Gson();
        // When nothing is stored, the empty string reaches fromJson, and Gson returns null for
        // empty input, so callers must handle a null user.
        UserInfo info = gson.fromJson(json, new TypeToken<UserInfo>() {
        }.getType());
        return info;
    }

    /**
     * 获取当前发现好友列表
     */
    public ArrayList<PalInfo> getTempList() {
        String json = BooleanSettingsHelper.getString(context, "temp_info", "temp_list", "");
        Gson gson = new Gson();
        // Like getTempUser, returns null when the stored value is the empty fallback.
        return gson.fromJson(json, new TypeToken<ArrayList<PalInfo>>() {
        }.getType());
    }

    public boolean setStep(int step) {
        // Negative steps are clamped, so setStep(-5) stores 0. The debug log is written only when
        // the write succeeds.
        if (step < 0) {
            step = 0;
        }
        boolean hasSet = BooleanSettingsHelper.putInt(context, "step",
                "step", step);
        if (hasSet) {
            LogUtils.debug(TAG, "[setStep]:" + step);
        }
        return hasSet;
    }

    public AccompanyBean getAccompanyBean() {
        // A cached bean is returned without touching storage. A bean parsed below is not put into
        // the cache, so each cache miss reads and parses the stored JSON again.
        if (PartnerCache.accompanyBean != null) {
            return PartnerCache.accompanyBean;
        }
        String accompanyString = BooleanSettingsHelper.getString(context, "discovery_info", "accompany", "");
        AccompanyBean accompanyBean;
        // Both an empty stored value and a parse failure produce a default bean. The failure is
        // also logged with its exception.
        if (TextUtils.isEmpty(accompanyString)) {
            accompanyBean = new AccompanyBean();
        } else {
            try {
                accompanyBean = GsonUtil.json2Bean(accompanyString, AccompanyBean.class);
            } catch (Exception e) {
                LogUtils.errorWithThrowable(TAG, "getDiscoveryAccompanyBean", e);
                accompanyBean = new AccompanyBean();
            }
        }
        return accompanyBean;
    }

    public void setAccompanyBean(AccompanyBean bean) {
        // A null bean is ignored entirely, leaving both the cache and the stored JSON unchanged.
        if (bean != null) {
            PartnerCache.accompanyBean = bean;
            String accompanyData = GsonUtil.bean2Json(bean);
            LogUtils.debug(TAG, "accompanyData:" + accompanyData);
            BooleanSettingsHelper.putString(context, "discovery_info", "accompany", accompanyData);
            // The change notification is sent only after the cache and storage have been updated,
            // so anything that reads in response sees the new bean.
            SettingsUtils.notifyUpdateChange(context, "accompany_change");
        }
    }

    public void saveLocalStyles(int behaviorType, String styles) {
        // Each behavior type gets its own key in the styles group; for example, type 5 uses
        // local_styles5.
        String tag = "local_styles" + behaviorType;
        BooleanSettingsHelper.putString(context, "styles", tag, styles);
    }

    /**
     * 获取行为直播本地保存的自定义样式
     *
     * @return 自定义样式的json
     */
    public String getLocalStyles(int behaviorType) {
        String tag = "local_styles" + behaviorType;
        // Returns an empty string when nothing has been saved for that type.
        String stylesJson = BooleanSettingsHelper.getString(context, "styles", tag, "");
        return stylesJson;
    }

    /**
     * 获取本地保存的应用样式
     */
    public StylesBean getStylesBean() {
        String stylesString = BooleanSettingsHelper.getString(context, "style_apply", "style_apply", "");
        StylesBean stylesBean = null;
        if (TextUtils.isEmpty(stylesString)) {
            stylesBean = new StylesBean();
        } else {
            // No try block wraps the parse here, so whatever json2Bean does with malformed text
            // reaches the caller.
            stylesBean = GsonUtil.json2Bean(stylesString, StylesBean.class);
        }
        return stylesBean;
    }

    public boolean isClickCanFindMe() {
        // Falls back to false when unset, although init seeds this flag as true.
        return BooleanSettingsHelper.getBoolean(context, "discovery_info", "click_can_find_me", false);
    }

    public void setClickCanFindMe(boolean clickCanFindMe) {
        BooleanSettingsHelper.putBoolean(context, "discovery_info", "click_can_find_me", clickCanFindMe);
    }

    public boolean isNearAutoWalk() {
        // Falls back to false when unset, although init seeds this flag as true.
        return BooleanSettingsHelper.getBoolean(context, "discovery_info", "near_auto_walk", false);
    }

    public String getAccompanyJson() {
        return BooleanSettingsHelper.getString(context, "discovery_info", "accompany", "");
    }

    public void setNearAutoWalk(boolean nearAutoWalk) {
        BooleanSettingsHelper.putBoolean(context, "discovery_info", "near_auto_walk", nearAutoWalk);
    }

    public boolean isKeyBackNotification() {
        return BooleanSettingsHelper.getBoolean(context, "discovery_info", "key_back_notification", false);
    }

    public void setKeyBackNotification(boolean keyBackNotification) {
        BooleanSettingsHelper.putBoolean(context, "discovery_info", "key_back_notification", keyBackNotification);
    }

    public boolean isKeyWallpaperApplyAod() {
        //默认为否
        return BooleanSettingsHelper.getBoolean(context, "discovery_info", "key_wallpaper_apply_aod", false);
    }

    public void setKeyWallpaperApplyAod(boolean keyWallpaperApplyAod) {
        BooleanSettingsHelper.putBoolean(context, "discovery_info", "key_wallpaper_apply_aod", keyWallpaperApplyAod);
    }

    public boolean isFriendListUpdate() {
        return BooleanSettingsHelper.getBoolean(context, "discovery_info", "friend_list_update", false);
    }

    public void setFriendListUpdate(boolean friendListUpdate) {
        BooleanSettingsHelper.putBoolean(context, "discovery_info", "friend_list_update", friendListUpdate);
    }

    public void setWifiAutoMatch(boolean wifiAutoMatch) {
        BooleanSettingsHelper.putBoolean(context, "discovery_info", "wifi_auto_match", wifiAutoMatch);
    }

    public boolean isPhoneComplyApproved() {
        // Kept in its own share_comply_info group, apart from the discovery flags.
        return BooleanSettingsHelper.getBoolean(context, "share_comply_info", "phone_comply_approve", false);
    }

    public void setPhoneComplyApprove(boolean phoneComplyApprove) {
        BooleanSettingsHelper.putBoolean(context, "share_comply_info", "phone_comply_approve", phoneComplyApprove);
    }

    public void clearAddFriendRequest() {
        // Replaces the list with an empty string, which removeAddFriendRequest then treats as
        // nothing to remove.
        BooleanSettingsHelper.putString(context, "discovery_info", "accompany_request_add_friend", "");
    }

    public void removeAddFriendRequest(String id) {
        // The stored value is a comma-separated list of ids. Wrapping both the list and the id in
        // commas matches whole ids only, so removing b does not hit bc.
        String addFriendSet = BooleanSettingsHelper.getString(context, "discovery_info", "accompany_request_add_friend", "");
        if (!TextUtils.isEmpty(addFriendSet)) {
            // The padded match starts at the comma before the id, and padding shifts the text by
            // one. The index is therefore where the id itself starts in the unpadded list. For a
            // list of a,bc,d and the id bc, the index is 2, the prefix is a, and the text after
            // the following comma is d, which gives a,d.
            int index = ("," + addFriendSet + ",").indexOf("," + id + ",");
            if (index >= 0) {
                String preAddFriendSet = addFriendSet.substring(0, index);
                // The id ends the list, so only the prefix before it is kept.
                if (index + id.length() == addFriendSet.length()) {
                    addFriendSet = preAddFriendSet;
                } else {
                    // drop the id together with the separator that follows it
                    String nextAddFriendSet = addFriendSet.substring(index + id.length() + 1);
                    addFriendSet = preAddFriendSet + nextAddFriendSet;
                }
            }
            // Written back even when the id was not found, in which case the value is unchanged.
            // Nothing is written when the stored list is empty.
            BooleanSettingsHelper.putString(context, "discovery_info", "accompany_request_add_friend", addFriendSet);
        }
    }
}
