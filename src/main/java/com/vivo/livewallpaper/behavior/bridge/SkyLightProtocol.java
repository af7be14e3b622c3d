/*
 * Handles string requests for the sky-light wallpaper. Each setter parses its text parameter as
 * JSON and reads one or two keys, then stores a value in BehaviorDataStore, toggles
 * ClientMessenger's download callback, or broadcasts a message through WallpaperChangeNotifier.
 * Setters return "true" after acting, and null when the parameter is null, the expected key is
 * absent, or parsing or the action throws. Exceptions are logged, never rethrown. Getters ignore
 * both arguments and return a BehaviorDataStore value, with booleans rendered as "true" or
 * "false".
 */
package com.vivo.livewallpaper.behavior.bridge;

import android.content.Context;

import com.vivo.livewallpaper.behavior.util.BehaviorUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.editor.Messenger.ClientMessenger;

import org.json.JSONObject;

public final class SkyLightProtocol {
    private static final String TAG = "BehaviorSkyLightProtocol";
    /**
     * Guards the one-time construction in getInstance.
     */
    private static final Object LOCK = new Object();
    /**
     * Volatile for the double-checked locking in getInstance. The instance holds no fields, so
     * handlers can run in any order.
     */
    private static volatile SkyLightProtocol instance = null;

    private SkyLightProtocol() {
    }

    public static SkyLightProtocol getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new SkyLightProtocol();
                }
            }
        }
        return instance;
    }

    /**
     * The id is sent as its decimal string under "msg_deform_click"; for example, 3 becomes "3".
     */
    private void sendDeformClick(int id) {
        WallpaperChangeNotifier.notifyWallpaperChange("msg_deform_click", id + "");
    }

    /**
     * Expects {"param": value}. The value goes through parseBooleanOrDefault with false passed as
     * the fallback, and the flag goes to ClientMessenger along with a constant true second
     * argument.
     */
    public String handleSetStylesDownloadCallback(Context context, String param) {
        LogUtils.debug(TAG, "[handleSetStylesDownloadCallback]START:" + param);
        try {
            if (param != null) {
                JSONObject jsonParam = new JSONObject(param);
                // A missing "param" key falls through to the null return without any log.
                if (jsonParam.has("param")) {
                    String state = jsonParam.getString("param");
                    ClientMessenger messenger = ClientMessenger.getInstance();
                    messenger.setDownloadCallbackEnabled(BehaviorUtils.parseBooleanOrDefault(state, false), true);
                    return "true";
                }
            } else {
                LogUtils.error(TAG, "[handleSetStylesDownloadCallback]: param is null");
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "[handleSetStylesDownloadCallback]:ERROR:" + e.getMessage());
        }
        return null;
    }

    /**
     * Expects {"style_type": n}. A non-numeric value makes getInt throw a JSONException, which is
     * caught, so null is returned. Otherwise it returns whatever string the store holds for that
     * type.
     */
    public String handleGetLocalStyles(Context context, String param) {
        try {
            if (param != null) {
                JSONObject jsonParam = new JSONObject(param);
                if (jsonParam.has("style_type")) {
                    int styleType = jsonParam.getInt("style_type");
                    BehaviorDataStore dataStore = BehaviorDataStore.getInstance();
                    return dataStore.getLocalStyles(styleType);
                }
            } else {
                LogUtils.error(TAG, "[handleGetLocalStyles]: param is null");
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "[handleGetLocalStyles]:ERROR:" + e.getMessage());
        }
        return null;
    }

    /**
     * Both keys are required: with "style_type" present but "style" missing, nothing is saved and
     * null is returned.
     */
    public String handleSetLocalStyles(Context context, String param) {
        LogUtils.debug(TAG, "[handleSetLocalStyles]START:" + param);
        try {
            if (param != null) {
                JSONObject jsonParam = new JSONObject(param);
                if (jsonParam.has("style_type")) {
                    int styleType = jsonParam.getInt("style_type");
                    // getInt runs before this check, so a non-numeric "style_type" fails even when
                    // "style" is present.
                    if (jsonParam.has("style")) {
                        String style_value = jsonParam.getString("style");
                        BehaviorDataStore dataStore = BehaviorDataStore.getInstance();
                        dataStore.saveLocalStyles(styleType, style_value);
                        return "true";
                    }
                }
            } else {
                LogUtils.error(TAG, "[handleSetLocalStyles]: param is null");
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "[handleSetLocalStyles]:ERROR:" + e.getMessage());
        }
        return null;
    }

    /**
     * Forwards the "param" value as "msg_editor_event" without interpreting it; nothing is stored.
     */
    public String handleSetEditorEvent(Context context, String param) {
        LogUtils.debug(TAG, "[handleSetEditorEvent]START:" + param);
        try {
            if (param != null) {
                JSONObject jsonParam = new JSONObject(param);
                if (jsonParam.has("param")) {
                    String state = jsonParam.getString("param");
                    WallpaperChangeNotifier.notifyWallpaperChange("msg_editor_event", state);
                    return "true";
                }
            } else {
                LogUtils.error(TAG, "[handleSetEditorEvent]: param is null");
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "[handleSetEditorEvent]:ERROR:" + e.getMessage());
        }
        return null;
    }

    /**
     * Forwards the "style" value as "msg_styles_show_change"; unlike handleSetStyleApply, nothing
     * is persisted.
     */
    public String handleSetStyleShowChange(Context context, String param) {
        LogUtils.debug(TAG, "[handleSetStyleShowChange]START:" + param);
        try {
            if (param != null) {
                JSONObject jsonParam = new JSONObject(param);
                if (jsonParam.has("style")) {
                    String state = jsonParam.getString("style");
                    WallpaperChangeNotifier.notifyWallpaperChange("msg_styles_show_change", state);
                    return "true";
                }
            } else {
                LogUtils.error(TAG, "[handleSetStyleShowChange]: param is null");
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "[handleSetStyleShowChange]:ERROR:" + e.getMessage());
        }
        return null;
    }

    /**
     * Returns the friend-list-update flag, the value written by handleSetFriendListUpdate.
     */
    public String handleGetStyleType(Context context, String param) {
        BehaviorDataStore dataStore = BehaviorDataStore.getInstance();
        return dataStore.isFriendListUpdate() + "";
    }

    /**
     * Stores the flag that handleGetStyleType reads back; a value that does not parse becomes the
     * false fallback.
     */
    public String handleSetFriendListUpdate(Context context, String param) {
        LogUtils.debug(TAG, "[handleSetFriendListUpdate]START:" + param);
        try {
            if (param != null) {
                JSONObject jsonParam = new JSONObject(param);
                if (jsonParam.has("param")) {
                    String updateState = jsonParam.getString("param");
                    BehaviorDataStore dataStore = BehaviorDataStore.getInstance();
                    dataStore.setFriendListUpdate(BehaviorUtils.parseBooleanOrDefault(updateState, false));
                    return "true";
                }
            } else {
                LogUtils.error(TAG, "[handleSetFriendListUpdate]: param is null");
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "[handleSetFriendListUpdate]:ERROR:" + e.getMessage());
        }
        return null;
    }

    /**
     * Returns the click-can-find-me flag, the value written by handleSetPrivacyClickCanFindMe.
     */
    public String handleGetFriendList(Context context, String param) {
        BehaviorDataStore dataStore = BehaviorDataStore.getInstance();
        return dataStore.isClickCanFindMe() + "";
    }

    /**
     * Stores the flag that handleGetFriendList reads back.
     */
    public String handleSetPrivacyClickCanFindMe(Context context, String param) {
        LogUtils.debug(TAG, "[handleSetPrivacyClickCanFindMe]START:" + param);
        try {
            if (param != null) {
                JSONObject jsonParam = new JSONObject(param);
                if (jsonParam.has("param")) {
                    String privacyState = jsonParam.getString("param");
                    BehaviorDataStore dataStore = BehaviorDataStore.getInstance();
                    dataStore.setClickCanFindMe(BehaviorUtils.parseBooleanOrDefault(privacyState, false));
                    return "true";
                }
            } else {
                LogUtils.error(TAG, "[handleSetPrivacyClickCanFindMe]: param is null");
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "[handleSetPrivacyClickCanFindMe]:ERROR:" + e.getMessage());
        }
        return null;
    }

    /**
     * Stores the wallpaper-apply-AOD flag; no handler here reads it back.
     */
    public String handleSetWallpaperApplyAod(Context context, String param) {
        LogUtils.debug(TAG, "[handleSetWallpaperApplyAod]START:" + param);
        try {
            if (param != null) {
                JSONObject jsonParam = new JSONObject(param);
                if (jsonParam.has("param")) {
                    String state = jsonParam.getString("param");
                    BehaviorDataStore dataStore = BehaviorDataStore.getInstance();
                    dataStore.setKeyWallpaperApplyAod(BehaviorUtils.parseBooleanOrDefault(state, false));
                    return "true";
                }
            } else {
                LogUtils.error(TAG, "[handleSetWallpaperApplyAod]: param is null");
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "[handleSetWallpaperApplyAod]:ERROR:" + e.getMessage());
        }
        return null;
    }

    /**
     * Returns the near-auto-walk flag, the value written by handleSetPrivacyNearAutoWalk.
     */
    public String handleGetAodState(Context context, String param) {
        BehaviorDataStore dataStore = BehaviorDataStore.getInstance();
        return dataStore.isNearAutoWalk() + "";
    }

    /**
     * Stores the flag that handleGetAodState reads back.
     */
    public String handleSetPrivacyNearAutoWalk(Context context, String param) {
        LogUtils.debug(TAG, "[handleSetPrivacyNearAutoWalk]START:" + param);
        try {
            if (param != null) {
                JSONObject jsonParam = new JSONObject(param);
                if (jsonParam.has("param")) {
                    String privacyState = jsonParam.getString("param");
                    BehaviorDataStore dataStore = BehaviorDataStore.getInstance();
                    dataStore.setNearAutoWalk(BehaviorUtils.parseBooleanOrDefault(privacyState, false));
                    return "true";
                }
            } else {
                LogUtils.error(TAG, "[handleSetPrivacyNearAutoWalk]: param is null");
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "[handleSetPrivacyNearAutoWalk]:ERROR:" + e.getMessage());
        }
        return null;
    }

    /**
     * Returns the phone-comply-approved flag, the value written by handleSetPhoneComplyApply.
     */
    public String handleGetPrivacyNearAutoWalk(Context context, String param) {
        BehaviorDataStore dataStore = BehaviorDataStore.getInstance();
        return dataStore.isPhoneComplyApproved() + "";
    }

    /**
     * Returns the key-back-notification flag; no handler here writes it.
     */
    public String handleGetPhoneComply(Context context, String param) {
        BehaviorDataStore dataStore = BehaviorDataStore.getInstance();
        return dataStore.isKeyBackNotification() + "";
    }

    /**
     * Stores the flag that handleGetPrivacyNearAutoWalk reads back.
     */
    public String handleSetPhoneComplyApply(Context context, String param) {
        LogUtils.debug(TAG, "[handleSetPhoneComplyApply]START:" + param);
        try {
            if (param != null) {
                JSONObject jsonParam = new JSONObject(param);
                if (jsonParam.has("param")) {
                    String phoneComplyApply = jsonParam.getString("param");
                    BehaviorDataStore dataStore = BehaviorDataStore.getInstance();
                    dataStore.setPhoneComplyApprove(BehaviorUtils
                            .parseBooleanOrDefault(phoneComplyApply, false));
                    return "true";
                }
            } else {
                LogUtils.error(TAG, "[handleSetPhoneComplyApply]: param is null");
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "[handleSetPhoneComplyApply]:ERROR:" + e.getMessage());
        }
        return null;
    }

    /**
     * Returns the raw accompany JSON, the same string BehaviorState parses into an AccompanyBean.
     */
    public String handleGetStyleApply(Context context, String param) {
        BehaviorDataStore dataStore = BehaviorDataStore.getInstance();
        return dataStore.getAccompanyJson();
    }

    /**
     * Returns the stored style-apply JSON as held by BehaviorDataStore.
     */
    public String handleGetStyleInfo(Context context, String param) {
        BehaviorDataStore dataStore = BehaviorDataStore.getInstance();
        return dataStore.getStyleApplyJson();
    }

    /**
     * Persists the "style" value first, then broadcasts the same string as
     * "msg_styles_apply_change". If saving throws, no broadcast is sent and null is returned.
     */
    public String handleSetStyleApply(Context context, String param) {
        LogUtils.debug(TAG, "[handleSetStyleApply]START:" + param);
        try {
            if (param != null) {
                JSONObject jsonParam = new JSONObject(param);
                if (jsonParam.has("style")) {
                    String state = jsonParam.getString("style");
                    BehaviorDataStore dataStore = BehaviorDataStore.getInstance();
                    dataStore.setStyleApply(state);
                    WallpaperChangeNotifier.notifyWallpaperChange("msg_styles_apply_change",
                            state);
                    return "true";
                }
            } else {
                LogUtils.error(TAG, "[handleSetStyleApply]: param is null");
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "[handleSetStyleApply]:ERROR:" + e.getMessage());
        }
        return null;
    }

    /**
     * Dispatches on "subKey". Any parameter that parses as JSON returns "true", even when "subKey"
     * is absent or unrecognised; an unrecognised key is only logged. For "sub_deform_click", a
     * missing or non-integer "param" throws, so null is returned and no click is sent.
     */
    public String handleSet(Context context, String param) {
        LogUtils.debug(TAG, "[handleSet]START:" + param);
        try {
            if (param != null) {
                JSONObject jsonParam = new JSONObject(param);
                if (jsonParam.has("subKey")) {
                    String subKey = jsonParam.getString("subKey");
                    switch (subKey) {
                        case "sub_deform_click":
                            sendDeformClick(jsonParam.getInt("param"));
                            break;
                        default:
                            LogUtils.error(TAG, "[handleSet]:subKey:" + subKey);
                            break;
                    }
                }
                return "true";
            } else {
                LogUtils.error(TAG, "[handleSet]: param is null");
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "[handleSet]:ERROR:" + e.getMessage());
        }
        return null;
    }
}
