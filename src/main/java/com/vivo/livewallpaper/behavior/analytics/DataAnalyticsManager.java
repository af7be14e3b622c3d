/*
 * Turns wallpaper, editor, popup and friend-matching UI events into analytics reports. Public
 * report methods check or map their inputs, such as the intent's "requester" extra, window names
 * and numeric type codes. Private *Message helpers then fill a fresh HashMap whose "uuid" is a new
 * random UUID on every call. Each map is passed to DataAnalyticsUtils as either a trace event
 * (with null pierce params) or a single event (stamped with the current time and zero duration).
 * Behavior-related events also carry "desk_type" from getCurrentDeskType and "behavior_set" JSON
 * from buildBehaviorSet. Every method is static and keeps no state between calls.
 */
package com.vivo.livewallpaper.behavior.analytics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.livewallpaper.behavior.WallpaperApplication;
import com.vivo.livewallpaper.behavior.util.BehaviorUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class DataAnalyticsManager {
    /**
     * Sends the start-preview trace event. The value i is the source code picked by
     * reportStartPreview (1 to 4) and goes into "from" as is.
     */
    private static void reportStartPreviewFrom(int i, int behaviorType) {
        LogUtils.debug("DataAnalyticsManager", "startPreview(): behaviorType=" + behaviorType + " from=" + i);
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", UUID.randomUUID().toString());
        params.put("from", "" + i);
        params.put("behavior_type", "" + behaviorType);
        DataAnalyticsUtils.reportTraceEvent("A637", "1|2|7", null, params);
    }

    /**
     * Maps the launching intent's "requester" extra to a numeric source and reports it. A null
     * intent, missing extras, or a requester outside the listed strings logs and sends nothing, so
     * a new caller needs its own branch here. Any exception while reading extras is logged and
     * swallowed.
     */
    public static void reportStartPreview(Intent intent, int behaviorType) {
        LogUtils.debug("DataAnalyticsManager", "startPreview():behaviorType=" + behaviorType);
        if (intent == null) {
            LogUtils.error("DataAnalyticsManager", "startPreview(): intent is null");
            return;
        }
        try {
            Bundle intentBundle = intent.getExtras();
            if (intentBundle == null) {
                LogUtils.error("DataAnalyticsManager", "startPreview(): bundle is null");
                return;
            }
            String requester = intentBundle.getString("requester");
            LogUtils.debug("DataAnalyticsManager", "startPreview(): requester from:" + requester);
            // The comparisons are written constant-first, so a null requester fails every branch
            // instead of throwing. For example, requester "desk_deformer" falls into the second
            // branch and reports from=1.
            if ("itheme_online".equals(requester) || "itheme".equals(requester)) {
                reportStartPreviewFrom(2, behaviorType);
            } else if ("desk".equals(requester) || "desk_deformer".equals(requester)) {
                reportStartPreviewFrom(1, behaviorType);
            } else if ("quick_start".equals(requester)) {
                reportStartPreviewFrom(3, behaviorType);
            } else if ("itheme_settings".equals(requester)) {
                reportStartPreviewFrom(4, behaviorType);
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable("DataAnalyticsManager", "startPreview():Exception e:", e);
        }

    }

    /**
     * button_name is fixed to "3" for this event. The "from" value is passed through as given,
     * unlike reportSettingButton, which derives it from an intent. It uses the same event id as
     * reportSettingButtonMessage.
     */
    private static void reportDeleteWallpaperMessage(int behaviorType, String behaviorSet, int from) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", UUID.randomUUID().toString());
        params.put("from", "" + from);
        params.put("behavior_type", "" + behaviorType);
        params.put("desk_type", "" + getCurrentDeskType());
        params.put("button_name", "3");
        params.put("behavior_set", behaviorSet);
        DataAnalyticsUtils.reportTraceEvent("A637", "1|1|10", null, params);
    }

    /**
     * Passes -1 for both mode arguments, so buildBehaviorSet matches no switch case and the
     * behavior_set holds only inner_id, for example {"inner_id":4}.
     */
    public static void reportDeleteWallpaper(int behaviorType, int innerId, int from) {
        LogUtils.debug("DataAnalyticsManager", "deleteWallpaper():behaviorType=" + behaviorType + ", innerId=" + innerId);
        String behaviorSet = buildBehaviorSet(innerId, -1, -1);
        // isEmpty also covers the null that buildBehaviorSet returns when building the JSON
        // throws, so that failure silently drops the report.
        if (TextUtils.isEmpty(behaviorSet)) {
            LogUtils.error("DataAnalyticsManager", "deleteWallpaper(): behaviorSet is empty");
            return;
        }
        reportDeleteWallpaperMessage(behaviorType, behaviorSet, from);
    }

    /**
     * delete_info is "1" when the behavior wallpaper is active at report time and "0" otherwise.
     * content is stored unchanged, so a null content goes into the map as null.
     */
    private static void reportSettingButtonMessage(int behaviorType, int buttonName, String from, boolean isApplyWallpaper, String behaviorSet, String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", UUID.randomUUID().toString());
        params.put("from", "" + from);
        params.put("behavior_type", "" + behaviorType);
        params.put("desk_type", "" + getCurrentDeskType());
        params.put("button_name", "" + buttonName);
        params.put("delete_info", !isApplyWallpaper ? "0" : "1");
        params.put("content", content);
        params.put("behavior_set", behaviorSet);
        DataAnalyticsUtils.reportTraceEvent("A637", "1|1|10", null, params);
    }

    /**
     * context must be non-null, because its application context is read before the try block and
     * would throw before anything is logged. Unlike reportStartPreview, a null intent still
     * reports with from "1". An intent without extras returns without reporting.
     */
    public static void reportSettingButton(Context context, Intent intent, int behaviorType, int buttonName, int innerId, int modeType, int modeValue, String content) {
        boolean isApplyWallpaper = BehaviorUtils.isBehaviorWallpaperActive(context.getApplicationContext());
        String from = "1";
        try {
            if (intent != null) {
                Bundle intentBundle = intent.getExtras();
                if (intentBundle == null) {
                    LogUtils.error("DataAnalyticsManager", "settingButtonRecond(): bundle is null");
                    return;
                }
                String requester = intentBundle.getString("requester");
                LogUtils.debug("DataAnalyticsManager", "settingButtonRecond(): requester from:" + requester);
                if ("itheme_online".equals(requester) || "itheme".equals(requester)) {
                    from = "2";
                } else if ("desk".equals(requester) || "desk_deformer".equals(requester)) {
                    from = "1";
                } else if ("quick_start".equals(requester)) {
                    from = "3";
                } else if ("itheme_settings".equals(requester)) {
                    from = "4";
                } else {
                    from = "1";
                }
            } else {
                LogUtils.error("DataAnalyticsManager", "settingButtonRecond():intent is null");
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable("DataAnalyticsManager", "settingButtonRecond():Exception e:", e);
            // Falls back to "1" so that a failure while reading extras still produces a report
            // instead of aborting.
            from = "1";
        }

        // For example, innerId 7, modeType 3 and modeValue 8000 yield
        // {"inner_id":7,"mode_name":"vstep","mode_value":8000}.
        String behaviorSet = buildBehaviorSet(innerId, modeType, modeValue);
        if (TextUtils.isEmpty(behaviorSet)) {
            LogUtils.error("DataAnalyticsManager", "settingButtonRecond(): behaviorSet is empty");
            return;
        }
        LogUtils.debug("DataAnalyticsManager", "settingButtonRecond():, behaviorType=" + behaviorType + ", buttonName="
                + buttonName + ", innerId=" + innerId + ", modeType="
                + modeType + ", steps=" + modeValue + ", isApplyWallpaper =" + isApplyWallpaper + ", from=" + from + ", content =" + content + ", behaviorSet=" + behaviorSet);
        reportSettingButtonMessage(behaviorType, buttonName, from, isApplyWallpaper, behaviorSet, content);
    }

    /**
     * Only modes 1 and 2 report; any other mode sends nothing. The mode becomes the "type" field
     * and the value is prefixed with "3_". For example, mode 2 with value 6000 sends type=2 and
     * action "3_6000" under page tabName.
     */
    public static void reportModeRecord(int tabName, int mode, int modeValue) {
        if (mode == 1) {
            reportAction(tabName, 1, "3_" + modeValue);
        } else if (mode == 2) {
            reportAction(tabName, 2, "3_" + modeValue);
        }

    }

    /**
     * Sent as a single event stamped with the current time and zero duration. The payload carries
     * only behavior_type, desk_type and behavior_set, with no "from" or button fields.
     */
    private static void reportSetStepMessage(int behaviorType, String behaviorSet) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", UUID.randomUUID().toString());
        params.put("behavior_type", "" + behaviorType);
        params.put("desk_type", "" + getCurrentDeskType());
        params.put("behavior_set", behaviorSet);
        DataAnalyticsUtils.reportSingleEvent("A637", "10001", System.currentTimeMillis(), 0, params);
    }

    /**
     * Skips the report when buildBehaviorSet returns null or empty.
     */
    public static void reportSetStep(int behaviorType, int innerId, int modeType, int modeValue) {
        LogUtils.debug("DataAnalyticsManager", "setStep():behaviorType=" + behaviorType + ", innerId=" + innerId + ", modeType=" + modeType + ", steps=" + modeValue);
        String behaviorSet = buildBehaviorSet(innerId, modeType, modeValue);
        if (TextUtils.isEmpty(behaviorSet)) {
            LogUtils.error("DataAnalyticsManager", "setStep(): behaviorSet is empty");
            return;
        }
        reportSetStepMessage(behaviorType, behaviorSet);
    }

    /**
     * Uses the same event id as reportWindowClickMessage, but the caller supplies pop_name
     * directly instead of having it mapped from a window name.
     */
    public static void reportPopupButtonClick(int popName, int buttonName) {
        LogUtils.debug("DataAnalyticsManager", "showForceLoginWindow():");
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", UUID.randomUUID().toString());
        params.put("pop_name", "" + popName);
        params.put("button_name", "" + buttonName);
        DataAnalyticsUtils.reportTraceEvent("A637", "6|2|10", null, params);
    }

    private static void reportWindowClickMessage(int popName, int buttonName) {
        LogUtils.debug("DataAnalyticsManager", "windowClickMessage(): pop_name=" + popName + " button_name=" + buttonName);
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", UUID.randomUUID().toString());
        params.put("pop_name", "" + popName);
        params.put("button_name", "" + buttonName);
        DataAnalyticsUtils.reportTraceEvent("A637", "6|2|10", null, params);
    }

    /**
     * windowName must be non-null, since equals is called on it. Only the three listed names map
     * to pop_name 1 to 3; any other name returns without reporting.
     */
    public static void reportWindowClick(String windowName, int buttonName) {
        int popName;
        if (windowName.equals("BlueToothPairWindow")) {
            popName = 1;
        } else if (windowName.equals("StarlightRequestWindow")) {
            popName = 2;
        } else if (windowName.equals("InviteWindow")) {
            popName = 3;
        } else {
            return;
        }

        reportWindowClickMessage(popName, buttonName);
    }

    /**
     * Trace event carrying only pop_name, under its own event id.
     */
    public static void reportScreenOffExit(int popName) {
        LogUtils.debug("DataAnalyticsManager", "screenOffExitWindow(): pop_name=" + popName);
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", UUID.randomUUID().toString());
        params.put("pop_name", "" + popName);
        DataAnalyticsUtils.reportTraceEvent("A637", "6|1|14", null, params);
    }

    /**
     * Single event whose two integers are stored as strings without any checks or mapping.
     */
    private static void reportFirstSettingButtonChangeMessage(int settingSwitch, int status) {
        LogUtils.debug("DataAnalyticsManager", "FirstSettingButtonChange(): setting_switch=" + settingSwitch + " status=" + status);
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", UUID.randomUUID().toString());
        params.put("setting_switch", "" + settingSwitch);
        params.put("status", "" + status);
        DataAnalyticsUtils.reportSingleEvent("A637", "10007", System.currentTimeMillis(), 0, params);
    }

    /**
     * Public entry point that delegates unchanged to the private message builder.
     */
    public static void reportFirstSettingButtonChange(int settingSwitch, int status) {
        reportFirstSettingButtonChangeMessage(settingSwitch, status);
    }

    /**
     * Trace event carrying only page_name; it is unrelated to the single-event reportAction below,
     * which also uses page_name.
     */
    public static void reportActionPageFrom(int pageName) {
        LogUtils.debug("DataAnalyticsManager", "actionPageFrom(): page_name=" + pageName);
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", UUID.randomUUID().toString());
        params.put("page_name", "" + pageName);
        DataAnalyticsUtils.reportTraceEvent("A637", "3|1|10", null, params);
    }

    /**
     * Used only by reportModeRecord. The action string is stored as given, and "type" is the mode
     * value that was checked there.
     */
    private static void reportAction(int pageName, int type, String action) {
        LogUtils.debug("DataAnalyticsManager", "recordAction(): page_name=" + pageName + " type=" + type + " action=" + action);
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", UUID.randomUUID().toString());
        params.put("page_name", "" + pageName);
        params.put("type", "" + type);
        params.put("action", "" + action);
        DataAnalyticsUtils.reportSingleEvent("A637", "10006", System.currentTimeMillis(), 0, params);
    }

    /**
     * Same payload shape as reportSetStepMessage, but sent under event id "10002" instead of
     * "10001".
     */
    private static void reportStatusMessage(int behaviorType, String behaviorSet) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", UUID.randomUUID().toString());
        params.put("behavior_type", "" + behaviorType);
        params.put("desk_type", "" + getCurrentDeskType());
        params.put("behavior_set", behaviorSet);
        DataAnalyticsUtils.reportSingleEvent("A637", "10002", System.currentTimeMillis(), 0, params);
    }

    /**
     * Skips the report when the behavior set could not be built.
     */
    public static void reportStatus(int behaviorType, int innerId, int modeType, int modeValue) {
        LogUtils.debug("DataAnalyticsManager", "recordStatus():behaviorType=" + behaviorType + ", innerId=" + innerId + ", modeType=" + modeType + ", steps=" + modeValue);
        String behaviorSet = buildBehaviorSet(innerId, modeType, modeValue);
        if (TextUtils.isEmpty(behaviorSet)) {
            LogUtils.error("DataAnalyticsManager", "recordStatus(): behaviorSet is empty");
            return;
        }
        reportStatusMessage(behaviorType, behaviorSet);
    }

    /**
     * behavior_type is fixed to "5" rather than passed in. time is reported exactly as the caller
     * supplies it, with no unit conversion.
     */
    private static void reportTargetCompleteTimeMessage(String behaviorSet, long time) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", UUID.randomUUID().toString());
        params.put("behavior_type", "5");
        params.put("desk_type", "" + getCurrentDeskType());
        params.put("behavior_set", behaviorSet);
        params.put("time", "" + time);
        DataAnalyticsUtils.reportSingleEvent("A637", "10003", System.currentTimeMillis(), 0, params);
    }

    /**
     * Follows the same validate-then-send pattern as reportSetStep, but takes no behaviorType
     * because the message fixes it.
     */
    public static void reportTargetCompleteTime(int innerId, int modeType, int modeValue, long time) {
        LogUtils.debug("DataAnalyticsManager", "recordTargetCompleteTime():behaviorType=5"
                + ", innerId=" + innerId + ", modeType=" + modeType + ", steps=" + modeValue + ", time=" + time);
        String behaviorSet = buildBehaviorSet(innerId, modeType, modeValue);
        if (TextUtils.isEmpty(behaviorSet)) {
            LogUtils.error("DataAnalyticsManager", "recordTargetCompleteTime(): behaviorSet is empty");
            return;
        }
        reportTargetCompleteTimeMessage(behaviorSet, time);
    }

    /**
     * Single event whose only field besides uuid is req_type.
     */
    public static void reportMatchType(int type) {
        LogUtils.debug("DataAnalyticsManager", "matchType(): type=" + type);
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", UUID.randomUUID().toString());
        params.put("req_type", "" + type);
        DataAnalyticsUtils.reportSingleEvent("A637", "10008", System.currentTimeMillis(), 0, params);
    }

    /**
     * The short overload, used by reportMatchFriendResult. The six-argument overload below sends
     * the same event id "10004" with network_con and account_log added, so both payload shapes
     * arrive under one event.
     */
    private static void reportMatchFriendResultMessage(int matchType, int matchResult, long matchTime, int is_first) {
        LogUtils.debug("DataAnalyticsManager", "matchFriendResult(): behavior_type=5 match_type=" + matchType
                + " match_result=" + matchResult + " match_time=" + matchTime + " is_first=" + is_first);
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", UUID.randomUUID().toString());
        params.put("behavior_type", "5");
        params.put("match_type", "" + matchType);
        params.put("match_result", "" + matchResult);
        params.put("match_time", "" + matchTime);
        params.put("is_first", "" + is_first);
        DataAnalyticsUtils.reportSingleEvent("A637", "10004", System.currentTimeMillis(), 0, params);
    }

    /**
     * Sends the four-field payload without the network and account fields.
     */
    public static void reportMatchFriendResult(int matchType, int matchResult, long matchTime, int isFirst) {
        reportMatchFriendResultMessage(matchType, matchResult, matchTime, isFirst);
    }

    /**
     * The detailed overload, reached only through reportMatchFriendResultDetail. behavior_type is
     * again fixed to "5".
     */
    private static void reportMatchFriendResultMessage(int matchType, int matchResult, long matchTime, int is_first, int network_con, int account_log) {
        LogUtils.debug("DataAnalyticsManager", "matchFriendResult(): behavior_type=5 match_type=" + matchType
                + " match_result=" + matchResult + " match_time=" + matchTime + " is_first=" + is_first
                + " networkCon=" + network_con + " accountLog=" + account_log);
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", UUID.randomUUID().toString());
        params.put("behavior_type", "5");
        params.put("match_type", "" + matchType);
        params.put("match_result", "" + matchResult);
        params.put("match_time", "" + matchTime);
        params.put("is_first", "" + is_first);
        params.put("network_con", "" + network_con);
        params.put("account_log", "" + account_log);
        DataAnalyticsUtils.reportSingleEvent("A637", "10004", System.currentTimeMillis(), 0, params);
    }

    public static void reportMatchFriendResultDetail(int matchType, int matchResult, long matchTime, int is_first, int network_con, int account_log) {
        reportMatchFriendResultMessage(matchType, matchResult, matchTime, is_first, network_con, account_log);
    }

    /**
     * type picks the content prefix: 1 gives "1_", 0 gives "2_" and 100 gives "3_", each followed
     * by resId. For example, type 0 with resId 12 gives "2_12". Any other type sends "-1" and
     * drops resId.
     */
    public static void reportEditorButton(
            int behaviorType, int p_from, int tabName, int buttonName, int type, int resId) {
        LogUtils.debug("DataAnalyticsManager", "editorButtonRecond(): type=" + behaviorType + " from="
                + p_from + " tab=" + tabName + " buttonName=" + buttonName + " styleType=" + type + " styleId=" + resId);
        String contentString;
        if (type == 1) {
            contentString = "1_" + resId;
        } else if (type == 0) {
            contentString = "2_" + resId;
        } else if (type == 100) {
            contentString = "3_" + resId;
        } else {
            contentString = "-1";
        }
        reportEditorButtonEvent(behaviorType, p_from, tabName, buttonName, contentString);
    }

    /**
     * Trace event that stores behaviorType, p_from, tabName and buttonName as strings, plus the
     * content built above.
     */
    private static void reportEditorButtonEvent(int behaviorType, int p_from, int tabName, int buttonName, String content) {
        LogUtils.debug("DataAnalyticsManager", "EditorButtonRecond(): behavior_type=" + behaviorType + " p_from=" + p_from
                + " tab_name=" + tabName + " button_name=" + buttonName + " content=" + content);
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", UUID.randomUUID().toString());
        params.put("behavior_type", "" + behaviorType);
        params.put("p_from", "" + p_from);
        params.put("tab_name", "" + tabName);
        params.put("button_name", "" + buttonName);
        params.put("content", "" + content);
        DataAnalyticsUtils.reportTraceEvent("A637", "7|2|10", null, params);
    }


    /**
     * Returns the desktop type from BehaviorUtils plus one, so a desktop type of 0 is reported as
     * 1. When the application context is null it returns 1, the same value a desktop type of 0
     * would produce.
     */
    private static int getCurrentDeskType() {
        Context applicationContext = WallpaperApplication.getAppContext();
        if (applicationContext == null) {
            LogUtils.error("DataAnalyticsManager", "getCurrentDeskType(): app context is null");
            return 1;
        }
        return BehaviorUtils.getCurrentDesktopType(WallpaperApplication.getAppContext()) + 1;
    }

    /**
     * Builds JSON that always contains inner_id. modeType 1 and 4 add only mode_name; 2 and 3 also
     * add mode_value. Any other modeType, such as the -1 from reportDeleteWallpaper, adds nothing
     * more. Returns null if building throws, which every caller treats as a reason to skip its
     * report.
     */
    private static String buildBehaviorSet(int innerId, int modeType, int modeValue) {
        String set = null;
        try {
            JSONObject json = new JSONObject();
            json.put("inner_id", innerId);
            switch (modeType) {
                case 1:
                    json.put("mode_name", "music");
                    break;
                case 2:
                    json.put("mode_name", "pstep");
                    json.put("mode_value", modeValue);
                    break;
                case 3:
                    json.put("mode_name", "vstep");
                    json.put("mode_value", modeValue);
                    break;
                case 4:
                    json.put("mode_name", "screen");
                    break;
            }
            set = json.toString();
        } catch (Exception e) {
            LogUtils.error("DataAnalyticsManager", "getBehaviorSet(): behaviorSet is exception:" + e.getMessage());
        }
        return set;
    }


    /**
     * Trace event with only the uuid field.
     */
    private static void reportForceLoginPopupMessage() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", UUID.randomUUID().toString());
        DataAnalyticsUtils.reportTraceEvent("A637", "5|1|7", null, params);
    }


    /**
     * Public entry point that logs and then sends the popup event.
     */
    public static void reportForceLoginPopup() {
        LogUtils.debug("DataAnalyticsManager", "showForceLoginWindow():");
        reportForceLoginPopupMessage();
    }


    /**
     * Trace event carrying the button_name given by the caller.
     */
    private static void reportForceLoginButtonMessage(int button_name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", UUID.randomUUID().toString());
        params.put("button_name", "" + button_name);
        DataAnalyticsUtils.reportTraceEvent("A637", "5|2|10", null, params);
    }


    /**
     * Public entry point that logs and then sends the button event.
     */
    public static void reportForceLoginButton(int button_name) {
        LogUtils.debug("DataAnalyticsManager", "showForceLoginWindow():");
        reportForceLoginButtonMessage(button_name);
    }

    /**
     * Maps type codes to (button_name, zone) pairs: 903 to (4,3), 907 to (5,3), 905 to (3,1) and 1
     * to (6,1). Every other type sends nothing.
     */
    public static void reportFriendsButtonByType(int type) {
        if (type == 903) {
            reportClickFriendsButton(4, 3);
        } else if (type == 907) {
            reportClickFriendsButton(5, 3);
        } else if (type == 905) {
            reportClickFriendsButton(3, 1);
        } else if (type == 1) {
            reportClickFriendsButton(6, 1);
        }
    }

    /**
     * Trace event carrying the button_name and zone chosen by reportFriendsButtonByType.
     */
    private static void reportClickFriendsButton(int button_name, int zone) {
        HashMap<String, String> params = new HashMap<>();
        LogUtils.debug("DataAnalyticsManager", "clickFriendsButton(): button_name=" + button_name + " zone=" + zone);
        params.put("uuid", UUID.randomUUID().toString());
        params.put("button_name", "" + button_name);
        params.put("zone", "" + zone);
        DataAnalyticsUtils.reportTraceEvent("A637", "2|2|10", null, params);
    }

    /**
     * behavior_type is fixed to "5"; only the tab number comes from the caller.
     */
    private static void reportTabExposureMessage(int tabName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", UUID.randomUUID().toString());
        params.put("behavior_type", "5");
        params.put("tab_name", "" + tabName);
        DataAnalyticsUtils.reportTraceEvent("A637", "7|1|7", null, params);
    }

    /**
     * Public entry point that logs and then sends the tab event.
     */
    public static void reportTabExposure(int tab) {
        LogUtils.debug("DataAnalyticsManager", "showTabExposure(): tab=" + tab);
        reportTabExposureMessage(tab);
    }

    /**
     * p_from is fixed to "1", so the caller supplies no arguments.
     */
    private static void reportFriendPreviewMessage() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", UUID.randomUUID().toString());
        params.put("p_from", "1");
        DataAnalyticsUtils.reportTraceEvent("A637", "2|1|7", null, params);
    }

    /**
     * Public entry point that logs and then sends the preview event.
     */
    public static void reportFriendPreview() {
        LogUtils.debug("DataAnalyticsManager", "startFriendPreview(): p_from=1");
        reportFriendPreviewMessage();
    }


    /**
     * Trace event carrying only pop_name. It is separate from reportWindowClickMessage, which adds
     * button_name under a different event id.
     */
    private static void reportWindowShowMessage(int popName) {
        LogUtils.debug("DataAnalyticsManager", "showWindow(): pop_name=" + popName);
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", UUID.randomUUID().toString());
        params.put("pop_name", "" + popName);
        DataAnalyticsUtils.reportTraceEvent("A637", "6|1|7", null, params);
    }

    /**
     * Public entry point that delegates unchanged to the private message builder.
     */
    public static void reportWindowShow(int popName) {
        reportWindowShowMessage(popName);
    }
}
