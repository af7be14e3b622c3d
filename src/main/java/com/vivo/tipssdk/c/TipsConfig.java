/*
 * Holds the SDK's static settings and its entry points into Tips: the server base URL comes from a
 * system property override or the chosen NetEnv, and Tips counts as present when its package is
 * installed. Launch methods start Tips or fall back to the SDK's own detail page. Asynchronous
 * requests run on ThreadUtil workers and answer through CallBack, with requestFeatureInfo posting
 * back to the activity's UI thread. smartNotiExecute stores the send time that the next
 * smartNotiCondition check reads back through SpUtil.
 */
package com.vivo.tipssdk.c;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.tipssdk.callback.CallBack;
import com.vivo.tipssdk.callback.OnSmartNotiConditionListener;
import com.vivo.tipssdk.data.ExperienceDataManager;
import com.vivo.tipssdk.data.NetEnv;
import com.vivo.tipssdk.data.bean.ApiResult;
import com.vivo.tipssdk.data.bean.FeatureInfo;
import com.vivo.tipssdk.model.ExperienceTypeResult;
import com.vivo.tipssdk.model.TipsParams;
import com.vivo.tipssdk.net.Requester;
import com.vivo.tipssdk.utils.IntentUtils;
import com.vivo.tipssdk.view.author.TipsDetailActivity;

import java.util.Map;

/**
 * The SDK's settings and its ways into the system Tips app (package com.vivo.Tips).
 */
public final class TipsConfig {
    private static final String TAG = "TipsConfig";
    static final String TIPS_PACKAGE = "com.vivo.Tips";
    /**
     * A system property that, when set, replaces the environment's server, e.g. to point the SDK
     * at a server on this machine.
     */
    public static final String SERVER_URL_PROPERTY = "tipssdk.server.url";
    /**
     * Volatile so a change made on one thread is seen by the workers that build request URLs.
     */
    private static volatile NetEnv sNetEnv = NetEnv.ENV_RELEASE;

    private TipsConfig() {
    }

    /**
     * Only reports availability and logs the environment; no state is set here.
     */
    public static boolean initialize(Context context) {
        boolean available = isTipsAvailable(context);
        LogUtil.info(TAG, "initialize: env " + sNetEnv + ", tips available " + available);
        return available;
    }

    public static void setNetEnv(NetEnv netEnv) {
        // A null environment is ignored and the previous one stays.
        if (netEnv != null) {
            sNetEnv = netEnv;
        }
    }

    public static NetEnv getEnvironment() {
        return sNetEnv;
    }

    public static String getBaseUrl() {
        // The property wins over every NetEnv; an unset or empty value falls through to the
        // environment switch.
        String server = System.getProperty(SERVER_URL_PROPERTY);
        if (!TextUtils.isEmpty(server)) {
            return server;
        }
        // ENV_RELEASE, and any value not listed, use the default host.
        switch (sNetEnv) {
            case ENV_PRE:
                return "https://tips-pre.vivo.com.cn";
            case ENV_TEST:
                return "https://tips-test.vivo.com.cn";
            default:
                return "https://tips.vivo.com.cn";
        }
    }

    public static String getServerUrl() {
        return getBaseUrl();
    }

    public static boolean isTipsAvailable(Context context) {
        return ExperienceJumper.isInstalled(context, TIPS_PACKAGE);
    }

    public static boolean supportTips(Context context) {
        return isTipsAvailable(context);
    }

    public static boolean supportArticle(Context context) {
        return isTipsAvailable(context);
    }

    /**
     * The red dot shows while Tips is there and its features dialog has not been shown yet.
     */
    public static boolean isRedShow(Context context) {
        // With Tips missing there is no red dot, whatever the stored shown flag says.
        return isTipsAvailable(context) && !SpUtil.isModuleShown(context);
    }

    public static int getTipsType(Context context) {
        return ExperienceDataManager.getInstance().getTipsType();
    }

    /**
     * For example package "a.b" and module 3 give "module_show_a.b_3".
     */
    public static String getModuleShowKey(Context context, int module) {
        return "module_show_" + context.getPackageName() + "_" + module;
    }

    public static int getResourceId(Context context, String type, String name) {
        // Returns 0 when the host package has no resource of that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static boolean openTips(Context context, int tipsType) {
        // Only an Activity context can start without a new task, so any other context asks for
        // one.
        return openTipsWithOption(context, tipsType, !(context instanceof Activity));
    }

    /**
     * Starts Tips' launcher screen with the caller and the Tips type; false when Tips is not
     * installed. newTask adds FLAG_ACTIVITY_NEW_TASK, which a non-Activity context always gets.
     */
    public static boolean openTipsWithOption(Context context, int tipsType, boolean newTask) {
        if (context == null || !isTipsAvailable(context)) {
            LogUtil.warn(TAG, "openTips: tips not available");
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(TIPS_PACKAGE);
        intent.putExtra("fromPackage", context.getPackageName());
        intent.putExtra("tipsType", tipsType);
        // The same params string that requestTipsParams hands back.
        intent.putExtra("params", Util.getAppParamsString());
        // The instanceof test is repeated so that newTask false with a non-Activity context still
        // gets the flag Android needs for such a start.
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return IntentUtils.startActivitySafe(context, intent);
    }

    /**
     * Opens a tips deep link: in Tips when it is installed and preferTips is set, else in the
     * SDK's own detail page.
     */
    public static boolean showDetailsByDeepLink(Context context, String deepLink, int requestCode, boolean newTask, boolean preferTips) {
        if (context == null || TextUtils.isEmpty(deepLink)) {
            return false;
        }
        Uri data = Uri.parse(deepLink);
        // Tips handles the link only when both hold; requestCode is used only in this branch, and
        // the SDK's own page is started without it.
        if (preferTips && isTipsAvailable(context)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, data);
            intent.setPackage(TIPS_PACKAGE);
            if (newTask || !(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return IntentUtils.startActivity(context, intent, requestCode);
        }
        return TipsDetailActivity.start(context, data, newTask);
    }

    /**
     * With sync the params are built and returned here; otherwise they are built on a worker and
     * handed to the callback, and null is returned.
     */
    public static TipsParams requestTipsParams(boolean sync, final CallBack<String> callBack) {
        if (sync) {
            // The worker branch below returns null at once, so a caller must know which mode it
            // asked for before reading the result.
            return new TipsParams(Util.getAppParamsString());
        }
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                String params = Util.getAppParamsString();
                // A null callback still lets the work run, and the result is dropped.
                if (callBack != null) {
                    callBack.onResponse(params);
                }
            }
        });
        return null;
    }

    /**
     * 1 when the experience's app is installed, 2 when it must be installed first (and install is
     * allowed), else 0.
     */
    public static ExperienceTypeResult requestExperienceType(boolean sync, final CallBack<Integer> callBack,
                                                             final int type, final int id, final String packageName, final boolean allowInstall) {
        if (sync) {
            // Same rule as the worker branch; there the callback runs on the worker thread, not
            // the caller's.
            return new ExperienceTypeResult(experienceType(type, id, packageName, allowInstall));
        }
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                int experienceType = experienceType(type, id, packageName, allowInstall);
                if (callBack != null) {
                    callBack.onResponse(experienceType);
                }
            }
        });
        return null;
    }

    /**
     * For example an installed target gives 1, a missing one gives 2 with allowInstall true and 0
     * with it false, and an empty target always gives 0. Installation is checked with the context
     * held by TipsSdk, not with a caller's.
     */
    private static int experienceType(int type, int id, String packageName, boolean allowInstall) {
        String target = ExperienceJumper.pickupPackageName(type, id, packageName);
        if (TextUtils.isEmpty(target)) {
            return 0;
        }
        if (ExperienceJumper.isInstalled(com.vivo.tipssdk.TipsSdk.getInstance().getAppContext(), target)) {
            return 1;
        }
        return allowInstall ? 2 : 0;
    }

    /**
     * Fetches the host's new features from the tips server on a worker; the callback gets null
     * when there are none or the request fails.
     */
    public static void requestFeatureInfo(final Activity activity, final CallBack<FeatureInfo> callBack) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // The common map is extended with the cached identity strings, so an
                // AppInfo.init() before this call makes them be built again.
                Map<String, String> params = Util.getCommonInfoMap(activity.getApplicationContext());
                params.put("appInfo", AppInfo.getAppInfo(activity.getApplicationContext()));
                params.put("metaDataInfo", AppInfo.getMetaDataInfo(activity.getApplicationContext()));
                // Blocking POST to the base URL plus /v5/tips/getNewFeatures; with ENV_TEST and no
                // override that is the test host.
                final ApiResult<FeatureInfo> result = Requester.request(params, TAG, getBaseUrl() + "/v5/tips/getNewFeatures", FeatureInfo.class);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-zero code, an HTTP or parse failure, and a successful answer
                        // without data all reach the callback as null.
                        callBack.onResponse(result != null && result.isSuccess() ? result.getData() : null);
                    }
                });
            }
        });
    }

    /**
     * A smart notification is allowed when fewer than 3 went out this month, the minimum number
     * of days since the last one has passed and the time of day is inside Tips' window.
     */
    public static void smartNotiCondition(Context context, String packageName, String content, OnSmartNotiConditionListener listener) {
        long now = System.currentTimeMillis();
        // The checks short-circuit left to right, so the interval and hours checks are skipped
        // once an earlier one fails; both time checks get the same now so they judge one instant.
        boolean allowed = NotifyPolicy.isNotifyAllowed(context)
                && Util.isNotifyIntervalPassed(context, now, SpUtil.getNotifyTime(context), packageName)
                && Util.isWithinNotifyHours(context, now, packageName);
        LogUtil.info(TAG, "smartNotiCondition: " + packageName + " " + content + " allowed " + allowed);
        if (listener != null) {
            // The listener is called synchronously on the caller's thread.
            listener.onCondition(allowed);
        }
    }

    /**
     * Records that a smart notification went out, for the monthly limit and the interval.
     */
    public static void smartNotiExecute(Context context, String packageName, String content, int type) {
        // The time saved here is what the next smartNotiCondition reads through
        // SpUtil.getNotifyTime.
        SpUtil.saveNotifyTime(context, System.currentTimeMillis());
        SpUtil.incrementNotifyTimes(context);
        LogUtil.info(TAG, "smartNotiExecute: " + packageName + " " + content + " type " + type);
    }
}
