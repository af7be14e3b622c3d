/*
 * Bridge object exposed to a WebView's JavaScript. Through it, the page can report load errors,
 * close the activity or store a title, read the status bar height, fetch common request parameters
 * as JSON, and launch an app target described by an openapp URL. The activity is held weakly and
 * looked up on every call.
 */
package com.vivo.tipssdk.view.author;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.vivo.tipssdk.TipsSdk;
import com.vivo.tipssdk.c.ExperienceJumper;
import com.vivo.tipssdk.c.LogUtil;
import com.vivo.tipssdk.c.Util;
import com.vivo.tipssdk.data.ExperienceDataManager;
import com.vivo.tipssdk.data.bean.IntentInfo;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public class JsInterface {

    private static final String TAG = "JsInterface";
    /**
     * Weak, so the interface kept by the WebView does not keep the activity alive; get() returns
     * null once the activity has been collected.
     */
    private final WeakReference<Activity> mRef;
    /**
     * Set by the page through titleBar and read by Java code through getTitleName; it stays null
     * until the page calls titleBar.
     */
    private String mTitleName;

    public JsInterface(Activity context) {
        mRef = new WeakReference<>(context);
    }

    /**
     * Forwarded only when the referenced activity is a TipsDetailActivity; otherwise, or once the
     * activity is gone, nothing happens.
     */
    @JavascriptInterface
    public void onDetailPageLoadError() {
        LogUtil.info("JsInterface", "onDetailPageLoadError...");
        Activity context = mRef.get();
        if (context instanceof TipsDetailActivity) {
            ((TipsDetailActivity) context).onDetailPageLoadError();
        }
    }

    /**
     * Returns the height converted from pixels to dp by Util, not the raw pixel value.
     */
    @JavascriptInterface
    public int getStatusBarHeight() {
        LogUtil.info("JsInterface", "getStatusBarHeight...");
        Activity context = mRef.get();
        return Util.pxToDp(context, Util.getStatusBarHeight(context));
    }

    /**
     * Returns true only when appUrl starts with openapp and ExperienceJumper.jump reports success;
     * empty input, any other prefix, or an exception while parsing or jumping all return false.
     */
    @JavascriptInterface
    public boolean isShowExperience(String appUrl) {
        LogUtil.debug("JsInterface", "url:" + appUrl);
        if (TextUtils.isEmpty(appUrl)) {
            return false;
        }
        try {
            if (appUrl.startsWith("openapp")) {
                final Uri uri = Uri.parse(appUrl);
                // getQueryParameter returns null for a missing key, so any of these values may be
                // null and is passed on unchanged.
                final String action = uri.getQueryParameter("intentAction");
                final String category = uri.getQueryParameter("intentCategory");
                final String targetPkg = uri.getQueryParameter("jumpPackage");
                final String targetCls = uri.getQueryParameter("jumpPage");
                final String jumpType = uri.getQueryParameter("jumpType");
                String intentUri = uri.getQueryParameter("intentExtra");
                final String permission = uri.getQueryParameter("jumpPermission");
                // Fall back to reading intentExtra from the raw URL string
                if (TextUtils.isEmpty(intentUri) || intentUri.endsWith("intentExtra=") ||
                        (uri.getQuery() != null && !uri.getQuery().endsWith("end"))) {
                    String full = uri.toString();
                    // Read from the unparsed string split on &, so the value is not
                    // percent-decoded and ends at the next &. substring(12) drops the 12-character
                    // prefix intentExtra=; for example, intentExtra=abc yields abc. A bare
                    // intentExtra= fails the length check and keeps the earlier value.
                    String[] param = full.split("&");
                    if (param.length > 0) {
                        for (String item : param) {
                            if (item != null && item.startsWith("intentExtra=") && item.length() > 12) {
                                intentUri = item.substring(12, item.length());
                                break;
                            }
                        }
                    }
                }
                IntentInfo info = new IntentInfo();
                info.setAvailable(true);
                info.setAction(action);
                info.setCategory(category);
                info.setPackageName(targetPkg);
                info.setComponentName(targetCls);
                info.setIntentUri(intentUri);
                info.setPermission(permission);
                LogUtil.debug("JsInterface", "action:" + action + ", category:" + category + ", pkg:" + targetPkg + ", cls:" + targetCls +
                        ", type:" + jumpType + ", extra:" + intentUri + ", permission:" + permission);
                return ExperienceJumper.jump(TipsSdk.getInstance().getAppContext(), info, jumpType, false);
            }
        } catch (Exception e) {
        }
        return false;
    }

    @JavascriptInterface
    public void exit() {
        LogUtil.info("JsInterface", "exit...");
        Activity context = mRef.get();
        if (context != null) {
            context.finish();
        }
    }

    @JavascriptInterface
    public void titleBar(String titlename) {
        mTitleName = titlename;
        LogUtil.debug("JsInterface", "mTitleName：" + mTitleName);
    }

    public String getTitleName() {
        return mTitleName;
    }

    /**
     * Adds appInfo, skillId, bluetoothDevice and metaDataInfo to Util's common info map, replacing
     * any keys with those names, and serializes the map as a JSON object; a failure is logged and
     * an empty string is returned.
     */
    @JavascriptInterface
    public String getReqParams() {
        LogUtil.debug("JsInterface", "getReqParams...");
        final Map<String, String> map = Util.getCommonInfoMap(TipsSdk.getInstance().getAppContext());
        map.put("appInfo", Util.getAppInfo(TipsSdk.getInstance().getAppContext()));
        map.put("skillId", String.valueOf(ExperienceDataManager.getInstance().getSkillId()));
        map.put("bluetoothDevice", Util.getBluetoothDevices());
        map.put("metaDataInfo", Util.getMetaDataInfo(TipsSdk.getInstance().getAppContext()));
        try {
            JSONObject jsonObject = new JSONObject(map);
            return jsonObject.toString();
        } catch (Exception e) {
            LogUtil.debugWithThrowable("JsInterface", "getReqParams:", e);
        }
        return "";
    }
}
