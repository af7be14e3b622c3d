/*
 * Singleton entry point for host apps: it stores a Context in init and forwards each public call
 * to TipsConfig, ExperienceJumper, SpUtil, StatisticsManager or LogUtil, returning their results.
 * Almost every method reads the stored context through getAppContext, which throws until init has
 * run, so init must come first. The only other mutable state is the package-added receiver,
 * created by registerAppInstallReceiver and cleared by unregisterPackageAddedReceiver. The Sync
 * variants block and refuse to run on the main thread; their callback-based twins pass false to
 * the same TipsConfig request methods instead. showFeaturesDialog shows its dialog once, guarded
 * by a flag kept through SpUtil.
 */
package com.vivo.tipssdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.vivo.tipssdk.callback.CallBack;
import com.vivo.tipssdk.callback.DialogReportListener;
import com.vivo.tipssdk.callback.FeaturesDialogCallback;
import com.vivo.tipssdk.callback.OnSmartNotiConditionListener;
import com.vivo.tipssdk.callback.PackageInstallCallback;
import com.vivo.tipssdk.data.ExperienceDataManager;
import com.vivo.tipssdk.data.NetEnv;
import com.vivo.tipssdk.data.bean.FeatureInfo;
import com.vivo.tipssdk.data.bean.Function;
import com.vivo.tipssdk.model.ExperienceTypeResult;
import com.vivo.tipssdk.model.TipsParams;
import com.vivo.tipssdk.statistics.StatisticsManager;
import com.vivo.tipssdk.statistics.VCodeConfig;
import com.vivo.tipssdk.ui.FeaturesDialog;
import com.vivo.tipssdk.c.ExperienceJumper;
import com.vivo.tipssdk.c.LogUtil;
import com.vivo.tipssdk.c.SpUtil;
import com.vivo.tipssdk.c.TipsConfig;

import java.util.List;

public final class TipsSdk {
    private static final String TAG = "TipsSdk";

    /**
     * Holder idiom: the JVM initializes this nested class on the first getInstance call, so the
     * single instance is created lazily and without explicit locking.
     */
    private static class InstanceHolder {
        public static final TipsSdk instance = new TipsSdk();
    }

    /**
     * Written only by init; while it is null, getAppContext throws, which makes nearly every
     * public method fail until init has succeeded.
     */
    private Context sAppContext;
    /**
     * Non-null while a receiver is registered; registerAppInstallReceiver does nothing while it is
     * set, so a second call with a different list or callback keeps the first ones.
     */
    private BroadcastReceiver mPackageAddedReceiver;

    private TipsSdk() {
    }

    public static TipsSdk getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Opens tips without an Activity, launching from the stored context; the tips type is read
     * from configuration for that same context.
     */
    @Deprecated
    public boolean enterTips() {
        return TipsConfig.openTips(getAppContext(), TipsConfig.getTipsType(getAppContext()));
    }

    @Deprecated
    public void releaseConnection() {

    }

    /**
     * The Activity is used to launch, but the tips type still comes from configuration read
     * through the stored context.
     */
    public boolean enterTips(Activity activity) {
        return TipsConfig.openTips(activity, TipsConfig.getTipsType(getAppContext()));
    }

    /**
     * The explicit type is recorded in ExperienceDataManager before openTips runs, so it is
     * already set while tips opens.
     */
    public boolean enterTips(Activity activity, int tipsType) {
        ExperienceDataManager.getInstance().setTipsType(tipsType);
        return TipsConfig.openTips(activity, tipsType);
    }

    /**
     * Same as enterTips(Activity), but newTask is forwarded to openTipsWithOption.
     */
    public boolean enterTips(Activity activity, boolean newTask) {
        return TipsConfig.openTipsWithOption(activity, TipsConfig.getTipsType(getAppContext()), newTask);
    }

    /**
     * Combines the two variants above: records tipsType first, then opens with the newTask option.
     */
    public boolean enterTips(Activity activity, int tipsType, boolean newTask) {
        ExperienceDataManager.getInstance().setTipsType(tipsType);
        return TipsConfig.openTipsWithOption(activity, tipsType, newTask);
    }

    /**
     * Fails fast with IllegalArgumentException, not a null return, so a missing init shows up at
     * the first call that needs the context.
     */
    public Context getAppContext() {
        if (sAppContext == null) {
            throw new IllegalArgumentException("tips sdk must be initialized");
        }
        return sAppContext;
    }

    public boolean isRedShow() {
        return TipsConfig.isRedShow(getAppContext());
    }

    public boolean jumpToExperience(int type, int id, String packageName) {
        return ExperienceJumper.jumpToExperience(getAppContext(), type, id, packageName);
    }

    public String moduleName() {
        // The string ID is resolved by name ("string", "tips_sdk_features") at runtime rather than
        // from the TipsSdkResources constant.
        return getAppContext().getString(TipsConfig.getResourceId(getAppContext(), "string", "tips_sdk_features"));
    }

    public String pickupPackageName(int type, int id, String packageName) {
        return ExperienceJumper.pickupPackageName(type, id, packageName);
    }

    public boolean supportTips() {
        return TipsConfig.supportTips(getAppContext());
    }

    public boolean toInstallExperience(int type, int id, String packageName) {
        return ExperienceJumper.toInstallExperience(getAppContext(), type, id, packageName);
    }

    /**
     * Uses the stored context; calls chain 121 -> 109 -> 113, so showDetailsByDeepLink(link, 5)
     * ends as TipsConfig.showDetailsByDeepLink(appContext, link, 5, true, true), with newTask and
     * preferTips both true.
     */
    public boolean showDetailsByDeepLink(String deepLink, int requestCode, boolean newTask) {
        return showDetailsByDeepLink(getAppContext(), deepLink, requestCode, newTask);
    }

    public boolean showDetailsByDeepLink(Context context, String deepLink, int requestCode, boolean newTask) {
        return TipsConfig.showDetailsByDeepLink(context, deepLink, requestCode, newTask, true);
    }

    public boolean showDetailsByDeepLink(Context context, String deepLink, int requestCode, boolean newTask, boolean preferTips) {
        return TipsConfig.showDetailsByDeepLink(context, deepLink, requestCode, newTask, preferTips);
    }

    public boolean showDetailsByDeepLink(String deepLink, int requestCode) {
        return showDetailsByDeepLink(deepLink, requestCode, true);
    }

    /**
     * Defaults to storing the application context.
     */
    public boolean init(Context context) {
        return init(context, true);
    }

    /**
     * A null context returns false and leaves any earlier context in place. With useAppContext
     * true, the application context is stored, so a passed Activity is not held for the life of
     * the singleton. With useAppContext false, the given context is kept as it is.
     */
    public boolean init(Context context, boolean useAppContext) {
        if (context == null) {
            return false;
        }
        this.sAppContext = useAppContext ? context.getApplicationContext() : context;
        // Calling init again replaces the stored context; the result is whatever
        // TipsConfig.initialize reports for the new one.
        return TipsConfig.initialize(this.sAppContext);
    }

    public boolean isMainThreadWork() {
        // A thread with no Looper gets null from myLooper, which never equals the main looper, so
        // such threads count as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public void getTipsParams(CallBack<String> callBack) {
        // false selects the asynchronous path; the result arrives through callBack.
        TipsConfig.requestTipsParams(false, callBack);
    }

    public String getTipsParamsSync() {
        // The synchronous request blocks until TipsConfig returns, so running it on the main
        // thread is rejected outright.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalArgumentException("Don't call getTipsParamsSync on the main thread");
        }
        TipsParams tipsParams = TipsConfig.requestTipsParams(true, null);
        // A null result becomes the empty string rather than null.
        return tipsParams != null ? tipsParams.getParams() : "";
    }

    public void showExperienceType(int type, int id, String packageName, boolean allowInstall, CallBack<Integer> callBack) {
        // Asynchronous form of showExperienceTypeSync; the type arrives through callBack.
        TipsConfig.requestExperienceType(false, callBack, type, id, packageName, allowInstall);
    }

    public int showExperienceTypeSync(int type, int id, String packageName, boolean allowInstall) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalArgumentException("Don't call showExperienceTypeSync on the main thread");
        }
        ExperienceTypeResult experienceTypeResult = TipsConfig.requestExperienceType(true, null, type, id, packageName, allowInstall);
        // A null result maps to 0, so callers receive 0 when no type could be obtained.
        return experienceTypeResult != null ? experienceTypeResult.getExperienceType() : 0;
    }

    public void smartNotiCondition(Context context, String packageName, String content, OnSmartNotiConditionListener onSmartNotiConditionListener) {
        TipsConfig.smartNotiCondition(context, packageName, content, onSmartNotiConditionListener);
    }

    /**
     * Three gates in order: the shown flag in SpUtil, then article support, and only then the
     * asynchronous feature request; the dialog is built inside the callback when a non-null
     * FeatureInfo arrives.
     */
    public void showFeaturesDialog(final Activity activity, final FeaturesDialogCallback featuresDialogCallback, final DialogReportListener dialogReportListener) {
        if (SpUtil.isModuleShown(getAppContext())) {
            LogUtil.info(TAG, "dialog already showed");
            return;
        } else if (!TipsConfig.supportArticle(getAppContext())) {
            LogUtil.info(TAG, "not support article");
            return;
        }
        CallBack callBack = new CallBack<FeatureInfo>() {
            public void onResponse(FeatureInfo featureInfo) {
                LogUtil.info(TAG, "onResponse info == null ? " + (featureInfo == null));
                onFeatureInfo(featureInfo);
            }

            public void onFeatureInfo(FeatureInfo featureInfo) {
                if (featureInfo != null) {
                    LogUtil.info(TAG, "info = " + featureInfo);
                    int i = 0;
                    List<Function> functions = featureInfo.getFunctions();
                    // The type ID is passed on only when the type equals 2; for any other type
                    // setFunctions receives 0.
                    if (featureInfo.getType() == 2) {
                        i = featureInfo.getTypeId();
                    }
                    FeaturesDialog featuresDialog = new FeaturesDialog(activity);
                    // The report listener and the show/cancel/dismiss callbacks are attached
                    // independently; either may be null.
                    if (dialogReportListener != null) {
                        featuresDialog.setDialogReportListener(dialogReportListener);
                    }
                    if (featuresDialogCallback != null) {
                        featuresDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            public void onShow(DialogInterface dialog) {
                                featuresDialogCallback.dialogShow(dialog);
                                LogUtil.info(TAG, "featuresDialogCallback show");
                            }
                        });
                        featuresDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                featuresDialogCallback.dialogCancel(dialog);
                                LogUtil.info(TAG, "featuresDialogCallback cancel");
                            }
                        });
                        featuresDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            public void onDismiss(DialogInterface dialog) {
                                featuresDialogCallback.dialogDismiss(dialog);
                                LogUtil.info(TAG, "featuresDialogCallback dismiss");
                            }
                        });
                    }
                    featuresDialog.setFunctions(functions, i);
                    // The shown flag is written only after show is called, so a null FeatureInfo
                    // leaves it unset and a later call can try again.
                    if (!featuresDialog.isShowing()) {
                        featuresDialog.show();
                        SpUtil.markModuleShown(getAppContext());
                    }
                }
            }
        };
        LogUtil.info(TAG, "callback = " + callBack);
        TipsConfig.requestFeatureInfo(activity, callBack);
    }

    public void setNetEnv(NetEnv netEnv) {
        TipsConfig.setNetEnv(netEnv);
    }

    /**
     * An empty list matches every added package; otherwise only listed package names reach the
     * callback.
     */
    public void registerAppInstallReceiver(final List<String> list, final PackageInstallCallback packageInstallCallback) {
        if (this.mPackageAddedReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter.addDataScheme("package");
            this.mPackageAddedReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && intent.getDataString() != null) {
                        String dataString = intent.getDataString();
                        // The data string has the form "package:<name>"; dropping the first 8
                        // characters removes "package:", e.g. "package:com.foo" becomes "com.foo".
                        String substring = dataString.substring(8, dataString.length());
                        if (list.contains(substring) || list.size() == 0) {
                            LogUtil.info(TAG, "package added:" + substring);
                            packageInstallCallback.packageInstall(substring);
                        }
                    }
                }
            };
            LogUtil.info(TAG, "registerAppInstallReceiver:" + list);
            // Registered on the stored context, so init must have run; the receiver stays
            // registered until unregisterPackageAddedReceiver.
            getAppContext().registerReceiver(this.mPackageAddedReceiver, intentFilter);
        }
    }

    public void unregisterPackageAddedReceiver() {
        if (this.mPackageAddedReceiver != null) {
            // If unregistering throws, the exception is only logged and the field is not cleared,
            // so registerAppInstallReceiver keeps skipping while it stays set.
            try {
                getAppContext().unregisterReceiver(this.mPackageAddedReceiver);
                this.mPackageAddedReceiver = null;
                LogUtil.info(TAG, "unregisterPackageAddedReceiver");
            } catch (Exception e) {
                LogUtil.info(TAG, "unregisterPackageAddedReceiver:" + e.toString());
            }
        }
    }

    public void smartNotiExcute(String packageName, String content) {
        // Uses type 1 when none is given.
        smartNotiExcute(packageName, content, 1);
    }

    public void smartNotiExcute(String packageName, String content, int type) {
        TipsConfig.smartNotiExecute(getAppContext(), packageName, content, type);
    }

    public void setDebugMode(boolean enabled) {
        LogUtil.setLogEnabled(enabled);
    }

    public void setVCodeConfig(VCodeConfig vCodeConfig) {
        StatisticsManager.setVCodeConfig(vCodeConfig);
    }

    public String getExperienceTips(int type) {
        // -1 means no match: type 1 selects the click-to-experience string, type 2 the
        // click-to-install string, and any other type returns "".
        int resId = -1;
        switch (type) {
            case 1:
                resId = TipsSdkResources.StringRes.tips_sdk_click_to_experience;
                break;
            case 2:
                resId = TipsSdkResources.StringRes.tips_sdk_click_to_install_experience;
                break;
        }
        if (resId == -1) {
            return "";
        }
        // These IDs are compile-time constants from TipsSdkResources, unlike moduleName, which
        // looks its string up by name.
        return getAppContext().getResources().getString(resId);
    }
}
