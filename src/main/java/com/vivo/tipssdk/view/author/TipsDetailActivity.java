/*
 * Shows a detail page in a WebView, taking one of two loading paths based on the jump type in the
 * launch intent. For types 5, 6 and 8, a background task asks the server for the page URL. It
 * posts the reply to a main-thread handler, which appends isSdk=true and loads it. Any other type
 * loads a fixed list page built from the configured environment and device details. The WebView
 * client moves mState between loading, success and failure, and mLoadError stops a late
 * page-visible callback from replacing the failure screen. Navigation stays inside the WebView
 * only for hosts ending in an allowed suffix, and "openapp" links from such a page become intent
 * jumps.
 */
package com.vivo.tipssdk.view.author;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.vivo.livewallpaper.behavior.util.TaskLoader;
import com.vivo.livewallpaper.common.net.NetworkUtils;
import com.vivo.tipssdk.TipsSdk;
import com.vivo.tipssdk.TipsSdkResources;
import com.vivo.tipssdk.net.Requester;
import com.vivo.tipssdk.c.AppInfo;
import com.vivo.tipssdk.c.ExperienceJumper;
import com.vivo.tipssdk.utils.IntentUtils;
import com.vivo.tipssdk.c.LogUtil;
import com.vivo.tipssdk.c.ReflectUtil;
import com.vivo.tipssdk.c.ScreenUtils;
import com.vivo.tipssdk.c.TipsConfig;
import com.vivo.tipssdk.c.UIUtil;
import com.vivo.tipssdk.c.Util;
import com.vivo.tipssdk.data.bean.ApiResult;
import com.vivo.tipssdk.data.bean.IntentInfo;
import com.vivo.tipssdk.data.bean.WebDetail;
import com.vivo.tipssdk.view.widget.LoadingView;
import com.vivo.tipssdk.view.widget.NetworkExceptionView;
import com.vivo.tipssdk.view.widget.TipsWebView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TipsDetailActivity extends BaseActivity {
    private static final String TAG = "TipsDetailActivity";
    /**
     * View states kept in mState and passed to switchViewStatus.
     */
    private static final int LOAD_TYPE_LOADING = 1;
    private static final int LOAD_TYPE_SUCCESS = 2;
    private static final int LOAD_TYPE_FAILED = 3;
    /**
     * Message code for the server reply; the night-mode script uses code 1 on the same handler, so
     * the two codes must stay different.
     */
    private static final int LOAD_H5_DETAIL_INFO = 1001;
    private static final String LOAD_WEB_H5_DETAIL_TAG = "TipsDetailActivity_H5_DETAIL";
    private static final String DETAILS_ID_KEY = "id";
    private static final String FROM_FLAG_KEY = "fromFlag";
    private static final String JUMP_TYPE_KEY = "jumpType";
    private static final String BACK_TO_HOME_KEY = "backToHome";
    /**
     * Internal page types. start(Context, Uri, boolean) maps the external jumpType values "7", "8"
     * and "9" to 6, 5 and 8.
     */
    public static final int TYPE_RICH_TEXT = 6;
    private static final int TYPE_H5 = 5;
    private static final int TYPE_H5_TEMPLATE = 8;
    /**
     * Scroll distance in pixels over which the title bar fades in. For example, a scroll of 400
     * gives alpha 0.5.
     */
    private static final float HEAD_PIC_HEIGHT = 800;
    /**
     * Bound to the main looper so background tasks can hand results to UI code. It holds the
     * activity weakly.
     */
    private final MainHandler mMainHandler = new MainHandler(this, Looper.getMainLooper());
    private static final int MSG_WHAT_NIGHT_MODE_JS_FILE_READ_COMPLETE = 1;
    private int mState; // 记录当前界面显示的类型
    private String mId;
    private int mType;
    private String mFromFlag;
    private FrameLayout mContentContainer;
    private TipsWebView mWebView;
    private LoadingView mLoadingView;
    private NetworkExceptionView mExceptionView;
    private RelativeLayout mTitleView;
    private RelativeLayout mWrapContent;
    private RelativeLayout mCoverTitleView;
    private boolean mUnderNightMode;

    /**
     * Host suffixes matched with endsWith. A host must end with the whole suffix, including its
     * leading dot, to be loaded in the WebView or to trigger openApp.
     */
    private static final Set<String> ALLOW_URLS = new HashSet<>();

    static {
        ALLOW_URLS.add(".vivo.com.cn");
    }
    private ImageView mCoverBack;
    /**
     * True once the current load has failed. The loading state and back navigation clear it. While
     * it is set, showPage does nothing and the navigation bar stays white.
     */
    private boolean mLoadError;

    /**
     * Carries no extras, so onCreate falls back to id "-1" and type -1, which takes the list-page
     * path.
     */
    public static boolean start(Context context) {
        return start(context, true);
    }

    /**
     * Starts the detail page, optionally in a new task.
     */
    public static boolean start(Context context, boolean newTaskFlag) {
        Intent intent = new Intent(context, TipsDetailActivity.class);

        if (newTaskFlag) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Failures from startActivity, such as no matching activity or a non-activity context
        // without the new-task flag, are logged and reported as false.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtil.errorWithTrace(TAG, "start:", e);
        }
        return false;
    }

    /**
     * Parses a deep link into extras. A missing or unknown jumpType returns false without starting
     * anything. The id, fromFlag and backToHome values are copied as strings and may be null.
     */
    public static boolean start(Context context, Uri data, boolean newTaskFlag) {
        String jumpType = data.getQueryParameter(JUMP_TYPE_KEY);
        String id = data.getQueryParameter(DETAILS_ID_KEY);
        String fromFlag = data.getQueryParameter(FROM_FLAG_KEY);
        String backToHome = data.getQueryParameter(BACK_TO_HOME_KEY);
        int tempType;
        if (TextUtils.equals(jumpType, "7")) {
            tempType = TYPE_RICH_TEXT;
        } else if (TextUtils.equals(jumpType, "8")) {
            tempType = TYPE_H5;
        } else if (TextUtils.equals(jumpType, "9")) {
            tempType = TYPE_H5_TEMPLATE;
        } else {
            LogUtil.info(TAG,"illegal jumpType:" + jumpType);
            return false;
        }

        Intent intent = new Intent(context, TipsDetailActivity.class);
        intent.putExtra(JUMP_TYPE_KEY, tempType);
        intent.putExtra(DETAILS_ID_KEY, id);
        intent.putExtra(FROM_FLAG_KEY, fromFlag);
        intent.putExtra(BACK_TO_HOME_KEY, backToHome);

        // A non-activity context always gets the new-task flag because it cannot start an activity
        // otherwise. An activity gets it only when the caller asks.
        boolean isActivity = context instanceof Activity;
        if (!isActivity || newTaskFlag) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (isActivity) {
            return IntentUtils.startActivity(context, intent, 0);
        } else {
            return IntentUtils.startActivitySafe(context, intent);
        }
    }

    @Override
    public int getLayoutId() {
        return TipsSdkResources.Layout.activity_author_homepage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setStatusBarTransparent(this);
        // Phones are locked to portrait; tablets keep the default orientation.
        if (!Util.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        // initView looks views up by id, so it runs after super.onCreate. It also builds the
        // WebView before the intent is read; mType is first needed later, when a page loads or
        // refresh is tapped.
        initView();
        Intent intent = getIntent();
        // Missing extras fall back to "-1" and -1. Type -1 is not an H5 type, so the list page is
        // loaded.
        mId = IntentUtils.getStringExtra(intent, DETAILS_ID_KEY, "-1");
        mType = IntentUtils.getExtra(intent, JUMP_TYPE_KEY, -1);
        mFromFlag = IntentUtils.getStringExtra(intent, FROM_FLAG_KEY, "-1");
        LogUtil.debug(TAG, "mId:" + mId + ", mType:" + mType + ", mFromFlag:" + mFromFlag);
        if (isH5Detail()) {
            loadH5DetailData();
        } else {
            loadContent(getUrl());
        }
    }

    /**
     * 页面初始化；
     * */
    private void initView() {
        // Night mode is read once here. adapterSystemUI, adapterNightMode and the handler all use
        // this cached value.
        mUnderNightMode = UIUtil.isNightMode(this);
        LogUtil.debug(TAG, "initView: mUnderNightMode " + mUnderNightMode);
        mWrapContent = (RelativeLayout) findViewById(TipsSdkResources.Id.wrap_content);
        mContentContainer = (FrameLayout) findViewById(TipsSdkResources.Id.author_homepage_fl_content_container);
        mExceptionView = (NetworkExceptionView) findViewById(TipsSdkResources.Id.exception_view);
        mLoadingView = (LoadingView) findViewById(TipsSdkResources.Id.loading_view);
        mTitleView = (RelativeLayout) findViewById(TipsSdkResources.Id.wrap_web_title_view);
        mCoverTitleView = (RelativeLayout) findViewById(TipsSdkResources.Id.cover_title_view);
        mCoverBack = (ImageView) findViewById(TipsSdkResources.Id.cover_title_back);
        ReflectUtil.setNightModeLevel(mCoverBack, 0);
        // Both back buttons close the activity instead of walking the WebView history, which only
        // the hardware back key does.
        mCoverBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView mTitleBack = (ImageView) findViewById(TipsSdkResources.Id.title_back);
        ReflectUtil.setNightModeLevel(mTitleBack, 0);
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // For H5 types the failure screen stays up until the server reply arrives, because
        // loadH5DetailData does not switch to the loading state itself; loadContent does that once
        // a URL is known.
        mExceptionView.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isH5Detail()) {
                    loadH5DetailData();
                } else {
                    switchViewStatus(LOAD_TYPE_LOADING);
                    loadContent(getUrl());
                }
            }
        });

        // The WebView is built here but joins the container only in showPage, through addWebView,
        // once a page becomes visible.
        setupWebView();
        ScreenUtils.setStatusBarLightMode(this, true);
        adapterSystemUI();
    }

    /**
     * Rich text (6) counts as an H5 detail for loading and the title bar. The scroll fade and
     * cover title apply only to types 5 and 8.
     */
    private boolean isH5Detail() {
        return mType == TYPE_H5 || mType == TYPE_RICH_TEXT || mType == TYPE_H5_TEMPLATE;
    }

    /**
     * 加载内容；
     */
    private void loadContent(String url) {
        // Switching to loading also clears mLoadError, so the coming page is allowed to show.
        switchViewStatus(LOAD_TYPE_LOADING);
        mWebView.loadUrl(url);
    }

    /**
     * Runs on a TaskLoader thread through mLoadDetailTask. It sends the common parameters plus id,
     * type, and app and metadata JSON to the base URL's banner-info path. onH5ResponseInfo treats
     * a null result as a failure.
     */
    private ApiResult<WebDetail> loadDetailInfo(String id, int type, String fromFlag) {
        AppInfo.init();
        Map<String, String> params = Util.getCommonInfoMap(TipsSdk.getInstance().getAppContext());
        params.put(DETAILS_ID_KEY, id);
        params.put("type", String.valueOf(type));
        // fromFlag is sent only when it parses to 0 or more, so the default "-1" is left out. A
        // non-numeric value is left out too.
        if (!TextUtils.isEmpty(fromFlag)) {
            try {
                if (Integer.parseInt(fromFlag) > -1) {
                    params.put(FROM_FLAG_KEY, fromFlag);
                }
            } catch (NumberFormatException e) {
                LogUtil.warn(TAG, "illegal fromFlag:" + fromFlag);
            }
        }
        String appInfo = AppInfo.getAppInfoJson(TipsSdk.getInstance().getAppContext());
        params.put("appInfo", appInfo);
        String metaDataInfo = AppInfo.getMetaDataInfoJson(TipsSdk.getInstance().getAppContext());
        params.put("metaDataInfo", metaDataInfo);

        return Requester.request(params, LOAD_WEB_H5_DETAIL_TAG,
                TipsConfig.getBaseUrl() + "/v5/tips/getBannerInfoByType", WebDetail.class);
    }

    private void loadH5DetailData() {
        // The same Runnable instance is removed before it is posted. The reply returns to the main
        // thread as LOAD_H5_DETAIL_INFO.
        TaskLoader.getInstance().removeTask(mLoadDetailTask);
        TaskLoader.getInstance().post(mLoadDetailTask);
    }

    /**
     * Runs on the main thread from MainHandler. A null result, a failed result, missing data or an
     * empty jump URL all show the failure screen.
     */
    private void onH5ResponseInfo(ApiResult<WebDetail> apiResult) {
        if (apiResult == null) {
            switchViewStatus(LOAD_TYPE_FAILED);
            return;
        }
        WebDetail webDetail = apiResult.getData();
        if (webDetail != null && apiResult.isSuccess()
                && !TextUtils.isEmpty(webDetail.getJumpH5Url())) {
            String jumpH5Url = webDetail.getJumpH5Url();
            StringBuilder builder = new StringBuilder(jumpH5Url);
            // Example: "a/b" becomes "a/b?isSdk=true", and "a/b?x=1" becomes "a/b?x=1&isSdk=true".
            builder.append(jumpH5Url.contains("?") ? "&" : "?");
            builder.append("isSdk").append("=").append(true);
            loadContent(builder.toString());
            LogUtil.debug(TAG, "jumpH5Url:" + builder.toString());
        } else {
            switchViewStatus(LOAD_TYPE_FAILED);
        }
    }

    /**
     * Kept as one field so removeTask and post refer to the same instance. It reads mId, mType and
     * mFromFlag when it runs, after onCreate has set them.
     */
    private final Runnable mLoadDetailTask = new Runnable() {
        @Override
        public void run() {
            ApiResult<WebDetail> apiResult = loadDetailInfo(mId, mType, mFromFlag);
            Message.obtain(mMainHandler, LOAD_H5_DETAIL_INFO, apiResult).sendToTarget();
        }
    };

    /**
     * The environment picks the base page, and device details follow as query parameters. For
     * example, a tablet gets "?deviceType=D&isiqoo=false&romVersion=R&device=2", while a phone
     * gets no device parameter.
     */
    private String getUrl() {
        String url;
        switch (TipsConfig.getEnvironment()) {
            case ENV_PRE:
                url = "https://tipsstatic-pre.vivo.com.cn/tipsstatic/embed-list.html";
                break;
            case ENV_TEST:
                url = "https://tipsstatic-test.vivo.com.cn/tipsstatic/embed-list.html";
                break;
            default:
                url = "https://tipsstatic.vivo.com.cn/tipsstatic/embed-list.html";
                break;
        }
        StringBuilder builder = new StringBuilder(url);
        builder.append("?");
        builder.append("deviceType=").append(Util.getDeviceType()).append("&");
        builder.append("isiqoo=").append(Util.isIqoo()).append("&");
        builder.append("romVersion=").append(Util.getRomVersion());
        if (Util.isTablet()) {
            builder.append("&").append("device=2");
        }
        return builder.toString();
    }

    private void setupTitle() {
    }

    /**
     * 初始化WebView;
     */
    private void setupWebView() {
        releaseAndBuildWebView();
    }

    /**
     * Returns at once without a container. On first use it creates the WebView on a
     * credential-protected storage context of the application context, not on the activity.
     */
    private void releaseAndBuildWebView() {
        if (mContentContainer == null) {
            return;
        }
        if (mWebView != null) {
            mContentContainer.removeView(mWebView);
            mWebView.clearCache(true);
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
        }
        Context appContext = TipsSdk.getInstance().getAppContext();
        if (mWebView == null) {
            try {
                LogUtil.warn(TAG, "create credential protected context.");
                // getMethod throws on API levels that lack this Context method. The catch then
                // keeps the plain application context.
                Method createCredentialProtectedStorageContext = Class.forName("android.content.Context").
                        getMethod("createCredentialProtectedStorageContext");
                appContext = (Context) createCredentialProtectedStorageContext
                        .invoke(TipsSdk.getInstance().getAppContext());
            } catch (Exception e) {
                LogUtil.warn(TAG, "create credential protected context error.");
            }
            mWebView = new TipsWebView(appContext);
        }
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setNestedScrollingEnabled(false);
        // A transparent background lets the layout behind the WebView show through while the page
        // draws.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        initWebView(mWebView);
    }

    /**
     * Packs the openapp query values for ExperienceJumper; any of them may be null.
     */
    private IntentInfo getIntentInfo(String action, String category, String packageName, String componentName, String intentUri) {
        IntentInfo intentInfo = new IntentInfo();
        intentInfo.setAction(action);
        intentInfo.setCategory(category);
        intentInfo.setPackageName(packageName);
        intentInfo.setComponentName(componentName);
        intentInfo.setIntentUri(intentUri);
        return intentInfo;
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down first, and any queued night-mode script read is removed so it
        // cannot reach a destroyed view.
        destroyWebView();
        TaskLoader.getInstance().removeTask(mReadJsFileTask);
        mMainHandler.removeCallbacks(null);
        super.onDestroy();
    }

    /**
     * 更新界面状态，显示WebView，或加载异常页，或加载动画；
     */
    private void switchViewStatus(int type) {
        // Each handled state records itself in mState and ends by recoloring the navigation bar.
        // An unknown type returns without changing anything.
        switch (type) {
            case LOAD_TYPE_SUCCESS:
                mState = LOAD_TYPE_SUCCESS;
                UIUtil.setViewVisibility(mContentContainer, View.VISIBLE);
                UIUtil.setViewVisibility(mLoadingView, View.GONE);
                UIUtil.setViewVisibility(mExceptionView, View.GONE);
                break;
            case LOAD_TYPE_FAILED:
                mState = LOAD_TYPE_FAILED;
                UIUtil.setViewVisibility(mContentContainer, View.GONE);
                UIUtil.setViewVisibility(mLoadingView, View.GONE);
                UIUtil.setViewVisibility(mExceptionView, View.VISIBLE);
                if (mExceptionView != null) {
                    // The exception view gets type 2 when the device reports a network and type 1
                    // when it does not.
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        mExceptionView.setExceptionType(2);
                    } else {
                        mExceptionView.setExceptionType(1);
                    }
                }

                if (mTitleView != null) {
                    // The title bar is raised above the error view so its back button stays
                    // usable.
                    mTitleView.bringToFront();
                    UIUtil.setViewVisibility(mTitleView, View.VISIBLE);
                }
                break;
            case LOAD_TYPE_LOADING:
                // Clearing the flag here is what lets the next showPage run after an earlier
                // failure.
                mLoadError = false;
                mState = LOAD_TYPE_LOADING;
                UIUtil.setViewVisibility(mContentContainer, View.GONE);
                UIUtil.setViewVisibility(mLoadingView, View.VISIBLE);
                UIUtil.setViewVisibility(mExceptionView, View.GONE);
                break;
            default:
                return;
        }
        adapterSystemUI();
    }

    private void adapterSystemUI() {
        // Uses the night navigation color only in night mode with no load error; the error screen
        // and day mode get white.
        int textColor = (mUnderNightMode && getResources() != null && !mLoadError)
                ? getResources().getColor(TipsSdkResources.Color2.night_mode_nav_color) : Color.WHITE;
        ScreenUtils.setNavigationBarColor(TipsDetailActivity.this, textColor);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(final WebView webView) {
        if (Build.VERSION.SDK_INT >= 23) {
            // setOnScrollChangeListener on View exists only from API 23.
            webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(final View view, final int _x, final int _y,
                                           final int _oldX, final int _oldY) {
                    if (mState == LOAD_TYPE_SUCCESS && (mType == TYPE_H5 || mType == TYPE_H5_TEMPLATE)) {
                        // Example: a scroll of 200 gives the title alpha 0.25 and the cover back
                        // button 0.75. From 800 onward the title is opaque and the cover button is
                        // invisible.
                        float alpha = Math.min(_y * (1.0f / HEAD_PIC_HEIGHT), 1.0f);
                        if (mTitleView != null) {
                            mTitleView.setAlpha(alpha);
                        }
                        if (mCoverBack != null) {
                            mCoverBack.setAlpha(1.0f - alpha);
                        }
                    }
                }
            });
        }

        webView.setWebViewClient(new TipsWebViewClient(this));
        webView.setWebChromeClient(new TipsWebChromeClient(this));
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        WebSettings settings = webView.getSettings();
        // The page relies on DOM storage, database and app cache storage, and JavaScript.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);

        settings.setJavaScriptEnabled(true);
        webView.setClickable(true);
        webView.setScrollContainer(false);
        webView.setDrawingCacheEnabled(false);
        settings.setLoadWithOverviewMode(true);
        mJsInterface = new JsInterface(this);
        // Exposes JsInterface to page scripts as "request". showPage later reads its title name to
        // decide whether the list page shows a title bar.
        webView.addJavascriptInterface(mJsInterface, "request");
        // This is a process-wide static switch: WebView debugging is on whenever the base URL
        // differs from the fixed address compared here.
        WebView.setWebContentsDebuggingEnabled(!TextUtils.equals("https://tips.vivo.com.cn", TipsConfig.getBaseUrl()));
    }

    private JsInterface mJsInterface;

    /**
     * Turns an openapp link's query into an IntentInfo and hands it to ExperienceJumper. Every
     * exception is logged and swallowed.
     */
    private void openApp(Uri data) {
        try {
            final String intentAction = data.getQueryParameter("intentAction");
            final String intentCategory = data.getQueryParameter("intentCategory");
            String jumpPackage = data.getQueryParameter("jumpPackage");
            String jumpPage = data.getQueryParameter("jumpPage");
            String jumpType = data.getQueryParameter(JUMP_TYPE_KEY);
            String intentExtra = data.getQueryParameter("intentExtra");
            // When the parsed extra is missing or empty, or the query does not end with "end", the
            // raw URI is re-scanned. The split on "&" returns the text after the first "=" of the
            // first non-empty "intentExtra=" segment. The rescan skips decoding, so
            // "intentExtra=a%3Db" yields "a%3Db".
            if (intentExtra == null || intentExtra.equals("") || intentExtra.endsWith("intentExtra=")
                || (data.getQuery() != null && !data.getQuery().endsWith("end"))) {
                String[] reg = data.toString().split("&");
                if (reg.length > 0) {
                    for (String str : reg) {
                        if (str != null && str.startsWith("intentExtra=")
                                && str.length() > "intentExtra=".length()) {
                            intentExtra = str.substring(str.indexOf("=") + 1,
                                    str.length());
                            break;
                        }
                    }
                }
            }
            LogUtil.verbose(TAG, "action:" + intentAction + ";pkg:" + jumpPackage
                    + ";cls:" + jumpPage + ";extra:" + intentExtra + ";type:" + jumpType);

            IntentInfo intentInfo = getIntentInfo(intentAction, intentCategory, jumpPackage, jumpPage, intentExtra);
            // Jumps with the application context. A false result shows the jump-error toast.
            boolean result = ExperienceJumper.jump(TipsSdk.getInstance().getAppContext(), intentInfo, jumpType);
            if (!result) {
                Toast.makeText(this, TipsSdkResources.StringRes.jump_error_toast, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            LogUtil.errorWithThrowable(TAG, e);
        }
    }

    /**
     * Reads the raw night-mode script off the main thread. Empty content sends nothing, so the
     * page keeps its day look.
     */
    private final Runnable mReadJsFileTask = new Runnable() {
        @Override
        public void run() {
            String fileContent = UIUtil.readRawResource(TipsDetailActivity.this, TipsSdkResources.Raw.night_mode_js);
            if (!TextUtils.isEmpty(fileContent)) {
                Message.obtain(mMainHandler, MSG_WHAT_NIGHT_MODE_JS_FILE_READ_COMPLETE, fileContent).sendToTarget();
            }
        }
    };

    /**
     * Only in night mode. showPage (list page) and doUpdateVisitedHistory call this, so the script
     * is reapplied after each navigation, and a queued read is removed first.
     */
    private void adapterNightMode() {
        if (mUnderNightMode) {
            TaskLoader taskExecutor = TaskLoader.getInstance();
            taskExecutor.removeTask(mReadJsFileTask);
            taskExecutor.post(mReadJsFileTask);
        }
    }

    /**
     * 销毁 WebView
     */
    private void destroyWebView() {
        // mWebView is used only when mContentContainer is non-null, the same condition under which
        // releaseAndBuildWebView created it. JavaScript is turned off before destroy so the page
        // stops running scripts during teardown.
        if (mContentContainer != null) {
            mContentContainer.removeAllViews();
        }
        if (mContentContainer != null) {
            ViewParent parent = mContentContainer.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mContentContainer);
            }
            mWebView.clearCache(true);
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
        }
    }

    /**
     * Public entry that forces the failure screen and marks the load as failed, so a later
     * page-visible callback does not replace it.
     */
    public void onDetailPageLoadError() {
        LogUtil.error(TAG, "onDetailPageLoadError...");
        mLoadError = true;
        switchViewStatus(LOAD_TYPE_FAILED);
    }

    @Override
    public boolean onKeyDown(final int _keyCode, final KeyEvent _event) {
        LogUtil.info(TAG, "onKeyDown: ...");

        // Back first walks the WebView history and clears mLoadError so the earlier page can show
        // again. Only when there is no history does it fall through to the default handling.
        if (mWebView != null && _keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            LogUtil.info(TAG, "onKeyDown: webView back...");
            mLoadError = false;
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(_keyCode, _event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The exception icon animation stops whenever the activity leaves the screen.
        if (mExceptionView != null) {
            mExceptionView.stopIconAnimation();
        }
    }

    /**
     * Static, with a weak reference, so queued messages do not keep a finished activity alive.
     * Messages that arrive after the activity is collected are dropped.
     */
    private static class MainHandler extends Handler {
        private final WeakReference<TipsDetailActivity> activityRef;

        MainHandler(TipsDetailActivity activity, Looper looper) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TipsDetailActivity activity = activityRef.get();
            if (msg == null || activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_WHAT_NIGHT_MODE_JS_FILE_READ_COMPLETE:
                    String fileContent = (String) msg.obj;
                    // Passes the script with the names of its open and close functions; the cached
                    // night flag selects which to call.
                    UIUtil.applyWebViewNightMode(fileContent, activity.mWebView,
                            activity.mUnderNightMode, "openVivoNightMode", "closeVivoNightMode");
                    break;
                case LOAD_H5_DETAIL_INFO:
                    @SuppressWarnings("unchecked")
                    ApiResult<WebDetail> apiResult = (ApiResult<WebDetail>) msg.obj;
                    activity.onH5ResponseInfo(apiResult);
                    break;
                default:
                    break;
            }
        }
    }

    private static class TipsWebViewClient extends WebViewClient {
        private final WeakReference<TipsDetailActivity> activityRef;

        TipsWebViewClient(TipsDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Code -1 is ignored on Android 11 and later. Otherwise only the first error of a load
         * switches to failure, because mLoadError is set before switching.
         */
        private void handleLoadError(final int errCode) {
            LogUtil.error(TAG, "processLoadError: errCode = " + errCode);
            if (errCode == -1 && Util.isAndroid11OrLater()) {
                LogUtil.error(TAG, "error code = -1");
                return;
            }
            TipsDetailActivity activity = activityRef.get();
            if (activity != null && !activity.mLoadError) {
                activity.mLoadError = true;
                activity.switchViewStatus(LOAD_TYPE_FAILED);
            }
        }

        @Override
        public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
            super.onReceivedError(view, request, error);
            // From API 23 only main-frame errors count, so a failed image or script does not hide
            // the page. A null request is treated as the main frame, and a null error maps to
            // MAX_VALUE so it is not filtered as -1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && (request == null || request.isForMainFrame())) {
                int errCode = (error != null ? error.getErrorCode() : Integer.MAX_VALUE);
                LogUtil.error(TAG, "onReceivedError1... errorCode = " + errCode);
                handleLoadError(errCode);
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtil.error(TAG, "onReceivedError2...errorCode = " + errorCode);
            // The legacy overload acts only below API 23, so each error is handled by exactly one
            // of the two callbacks.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                handleLoadError(errorCode);
            }
        }

        @TargetApi(Build.VERSION_CODES.O)
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Returning true in every branch tells the system the renderer loss was handled. The
            // failure screen appears only when detail reports a crash.
            final TipsDetailActivity activity = activityRef.get();
            LogUtil.error(TAG, "onRenderProcessGone...");
            if (activity == null) {
                // The activity is already gone; report the event as handled.
                return true;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Renderer crashed.
                if (detail != null && detail.didCrash()) {
                    LogUtil.verbose(TAG, "Renderer was killed");
                    activity.switchViewStatus(LOAD_TYPE_FAILED);
                }
            }
            return true;
        }

        /**
         * Available from API 23; onPageFinished covers older versions, so each load reaches
         * showPage from one of the two.
         */
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            LogUtil.debug(TAG, "onPageCommitVisible...");
            showPage(url);
        }

        /**
         * Skips everything once the load has failed. H5 types get a front-most, fully transparent
         * title bar for the scroll fade, plus the cover title for types 5 and 8. The list page
         * shows a title only when the page reported a non-empty title name, and gets the
         * night-mode script.
         */
        private void showPage(String url) {
            TipsDetailActivity activity = activityRef.get();
            if (activity == null || activity.mLoadError) {
                return;
            }

            if (activity.isH5Detail()) {
                if (activity.mTitleView != null) {
                    activity.mTitleView.bringToFront();
                    activity.mTitleView.setAlpha(0.0f);
                    UIUtil.setViewVisibility(activity.mTitleView, View.VISIBLE);
                }
                if (activity.mCoverTitleView != null && (activity.mType == TYPE_H5
                        || activity.mType == TYPE_H5_TEMPLATE)) {
                    UIUtil.setViewVisibility(activity.mCoverTitleView, View.VISIBLE);
                }
            } else {
                UIUtil.setViewVisibility(activity.mTitleView, (activity.mJsInterface != null &&
                        !TextUtils.isEmpty(activity.mJsInterface.getTitleName())) ? View.VISIBLE : View.GONE);
                activity.adapterNightMode();
            }

            activity.switchViewStatus(LOAD_TYPE_SUCCESS);

            // addWebView returns true only on the first visible page; later pages reuse the
            // WebView already in the container.
            boolean isAdd = activity.addWebView();
            LogUtil.debug(TAG, "showPage: webView has not been added: " + isAdd);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.debug(TAG, "onPageFinished...");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                showPage(url);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            LogUtil.error(TAG, "onReceivedSslError...");
            if (handler != null) {
                handler.cancel();// Android默认的处理方式
            }
            // Code 1 passes the -1 filter, so a TLS error always reaches the failure check.
            handleLoadError(1);
        }

        /**
         * An openapp link is handled only when the current page's host is allowed. Otherwise it
         * falls through to URL parsing, which fails for that scheme and blocks the link. Any host
         * ending with an ALLOW_URLS suffix loads in place (false). Other hosts, a null host or an
         * unparsable URL end at the final return true.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (url.startsWith("openapp")) {
                    TipsDetailActivity activity = activityRef.get();
                    if (activity != null && isAllowedHost(view != null ? view.getUrl() : null)) {
                        activity.openApp(Uri.parse(url));
                        return true;
                    }
                }
                URL object = new URL(url);
                String host = object.getHost();
                for (String allowUrl: ALLOW_URLS) {
                    if (host.endsWith(allowUrl)) {
                        return false;
                    }
                }
            } catch (Exception e) {
                LogUtil.errorWithTrace(TAG, "shouldOverrideUrlLoading: ", e);
            }
            LogUtil.debug(TAG, "shouldOverrideUrlLoading: abort visit...");
            // Hosts outside the allow list are not loaded.
            return true;
        }

        /**
         * An empty URL, a parse failure or a null host all count as not allowed.
         */
        private static boolean isAllowedHost(String pageUrl) {
            if (TextUtils.isEmpty(pageUrl)) {
                return false;
            }
            try {
                String host = new URL(pageUrl).getHost();
                if (host == null) {
                    return false;
                }
                for (String allowUrl : ALLOW_URLS) {
                    if (host.endsWith(allowUrl)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                LogUtil.errorWithTrace(TAG, "isAllowedHost: ", e);
            }
            return false;
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);

            TipsDetailActivity activity = activityRef.get();

            if (activity != null) {
                activity.adapterNightMode();
            }
        }
    }

    /**
     * For types 5 and 8 the BELOW rule is removed from the wrapper so content rises under the
     * overlaid title bar. The WebView is added full-size only when it is not already the
     * container's first child.
     */
    private boolean addWebView() {
        if (mContentContainer != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWrapContent.getLayoutParams();
            if (mType == TYPE_H5 || mType == TYPE_H5_TEMPLATE) {
                layoutParams.removeRule(RelativeLayout.BELOW);
            }

            if (mContentContainer.getChildAt(0) != mWebView) {
                LogUtil.info(TAG, "addWebView: add view...");
                FrameLayout.LayoutParams params =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);
                mContentContainer.addView(mWebView, params);
                return true;
            }
        }
        return false;
    }

    /**
     * Forwards page progress to the loading view while it is visible.
     */
    private static final class TipsWebChromeClient extends WebChromeClient {
        private final WeakReference<TipsDetailActivity> activityRef;

        TipsWebChromeClient(TipsDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onProgressChanged(final WebView _webView, final int _newProgress) {
            if (activityRef != null) {
                TipsDetailActivity activity = activityRef.get();
                if (activity != null) {
                    activity.mLoadingView.setProgress(_newProgress);
                }
            }
            super.onProgressChanged(_webView, _newProgress);
        }
    }
}
