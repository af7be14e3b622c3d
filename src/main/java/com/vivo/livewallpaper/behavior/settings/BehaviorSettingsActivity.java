package com.vivo.livewallpaper.behavior.settings;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.vivo.common.BbkTitleView;
import com.vivo.datashare.sport.query.StepQueryManager;
import com.vivo.datashare.sport.query.stepImpl.IStepProvider;
import com.vivo.livewallpaper.behavior.analytics.DataAnalyticsManager;
import com.vivo.livewallpaper.behavior.bean.BehaviorSettingsBean;
import com.vivo.livewallpaper.behavior.bean.BehaviorTargetSettingBean;
import com.vivo.livewallpaper.behavior.data.FlowerDataAdapter;
import com.vivo.livewallpaper.behavior.settings.ui.BehaviorDeskView;
import com.vivo.livewallpaper.behavior.settings.ui.BehaviorHorizontalScrollView;
import com.vivo.livewallpaper.behavior.settings.ui.BehaviorPopMessageView;
import com.vivo.livewallpaper.behavior.settings.ui.BehaviorProgressBarView;
import com.vivo.livewallpaper.behavior.settings.ui.BehaviorTitleView;
import com.vivo.livewallpaper.behavior.settings.ui.dialog.ApplyChoiceDialog;
import com.vivo.livewallpaper.behavior.settings.ui.dialog.ComplyDialog;
import com.vivo.livewallpaper.behavior.settings.ui.dialog.DeleteDialog;
import com.vivo.livewallpaper.behavior.settings.ui.dialog.PromptDialog;
import com.vivo.livewallpaper.behavior.settings.ui.dialog.ResetDialog;
import com.vivo.livewallpaper.behavior.settings.ui.dialog.TargetChoiceDialog;
import com.vivo.livewallpaper.behavior.settings.ui.preview.BehaviorPreviewController;
import com.vivo.livewallpaper.behavior.util.AndroidUtils;
import com.vivo.livewallpaper.behavior.util.BehaviorUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behavior.util.SystemUtils;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.beans.StylesBean;
import com.vivo.livewallpaper.behaviorskylight.editor.EditorResourceIds;
import com.vivo.livewallpaper.behaviorskylight.editor.data.ResumeFinishListener;
import com.vivo.livewallpaper.behaviorskylight.editor.data.manager.EditorLocalStyleAdapter;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.EditorResourceHandlerUtils;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.GsonUtil;
import com.vivo.livewallpaper.behaviorskylight.editor.fragment.EditorFragment;
import com.vivo.livewallpaper.behaviorskylight.editor.fragment.StyleSelectListener;
import com.vivo.livewallpaper.behaviorskylight.settings.PrivacySettingsActivity;
import com.vivo.livewallpaper.behaviorskylight.util.FontSizeUtils;
import com.vivo.livewallpaper.behaviorskylight.util.PermissionUtils;
import com.vivo.livewallpaper.behaviorskylight.util.SkyLightUtils;
import com.vivo.tipssdk.TipsSdk;
import com.vivo.vivowidget.AnimRoundRectButton;
import com.vivo.vivowidget.VTabLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class BehaviorSettingsActivity extends FragmentActivity {
    private static final String TAG = "BehaviorSettingsActivity";
    /**
     * Key passed to each SkyLightUtils and SettingsProviderHelper call in this class, covering
     * applied styles, the AOD flag, comply state, the back-notification flag, the download
     * callback and the id of the wallpaper in use.
     */
    private static final String BEHAVIOR_PROVIDER = "com.vivo.livewallpaper.behaviorskylight.settings.BehaviorProvider";
    /**
     * Posted by checkPopMessage right after the pop message is shown; the handler hides the
     * message if it is still visible.
     */
    private static final int MSG_HIDE_WALLPAPER_PRIORITY_NOTIFY = 1001;
    /**
     * Posted by checkPopMessage while the thumbnail is not fully in view or the strip is
     * scrolling; the handler calls checkPopMessage again with the strip's current preview id and
     * scroll state.
     */
    private static final int MSG_CHECK_WALLPAPER_AREA = 1002;
    /**
     * Posted by delayFinish with a 250 ms delay; onDestroy drops any still pending through
     * removeCallbacksAndMessages.
     */
    private static final int MSG_FINISH = 1003;
    /**
     * Delay before checkPopMessage retries; hasMessages checks keep at most one retry queued.
     */
    private static final long DELAY_TIME_MS_ALIVE_CONDITION = 1000L;
    /**
     * How long the pop message stays up before MSG_HIDE_WALLPAPER_PRIORITY_NOTIFY hides it.
     */
    private static final long DELAY_TIME_MS_HIDE_ALIVE_CONDITION_NOTIFY = 4000L;
    /**
     * Request code for the notification permission; onRequestPermissionsResult matches it only to
     * log whether the permission was granted.
     */
    private static final int NOTIFICATION_REQUEST_CODE = 1000;

    /**
     * Process-wide preview controller: attached in onCreate, paused in onPause, told to play and
     * resume previewInnerId in onResume, and destroyed in onDestroy.
     */
    private final BehaviorPreviewController previewManager = BehaviorPreviewController.getInstance();
    private BehaviorHorizontalScrollView flowerScrollView = null;

    private BehaviorDeskView deskView = null;
    private GestureDetector bgGesture;
    private GestureDetector selectorGesture;
    private GestureDetector deskGesture;

    private ImageView deskBackground = null;
    private ViewGroup selectorContainer = null;

    /**
     * Created in initApplyButton; its result listener calls applyWallpaperEnd, and onDestroy
     * destroys it.
     */
    private WallpaperApplier settingsManager = null;

    private AlertDialog alertDialog = null;

    /**
     * True while the desk view covers the screen; onResume and onWindowFocusChanged use it to pick
     * hideSystemUI or showSystemUI, and updateRightButtonVisibility hides the menu button while it
     * is set.
     */
    private boolean isFullScreen = false;

    /**
     * Id of the entry highlighted in the strip, with -1 meaning none. The value 0 is a special
     * entry whose playable wallpaper comes from previewInnerId, as arranged in setPreviewId.
     */
    private int previewId = -1;
    /**
     * Id handed to the preview controller and to BehaviorSettingsClient.getSettings; it equals
     * previewId except when previewId is 0, where it holds the selected sub-wallpaper or the first
     * item.
     */
    private int previewInnerId = -1;

    /**
     * Current mode: -1 until updateStepCountViewContent loads it, then the value of the chosen
     * mode tab (2 or 6) or the mode stored for the wallpaper. It is written into the apply JSON
     * and passed to the reset and target dialogs.
     */
    private int modeId = -1;
    /**
     * Target read from the settings bean or picked in TargetChoiceDialog; it goes into the apply
     * JSON and into the reportSettingButton calls.
     */
    private int targetValue = -1;
    /**
     * Progress towards the target, read from the settings bean; at 0 or below the progress views
     * are hidden, and it is the numerator of percent.
     */
    private int targetProgress = -1;
    private String targetName;
    private String targetProgressName;
    /**
     * Progress fraction, capped at 1.0, that drives progressBar.
     */
    private float percent;

    private boolean isResumed = false;

    private PromptDialog promptDialog;
    private IStepProvider stepProvider;

    private TextView titleText;
    private TextView realStepCountText;
    private TextView stepCountText;
    private TextView targetDescription;
    private TextView stepWordText;
    private TextView stepWordText0;

    private BehaviorPopMessageView popMessageView;

    private Button leftButton;
    private Button rightButton;
    private BehaviorTitleView titleView;
    private ListPopupWindow moreMenu;

    private BehaviorProgressBarView progressBar;
    private TargetChoiceDialog targetDialog;
    private ResetDialog resetDialog;
    private View stepResetView;
    private View stepEditView;
    private LinearLayout stepEditLayout;

    private View applyButton;
    /**
     * Shared wallpaper list singleton; it is reloaded in onCreate and onResume and observed
     * between onResume and onPause through wallpaperObserver.
     */
    private FlowerDataAdapter flowerAdapter = FlowerDataAdapter.getInstance();
    private ApplyChoiceDialog applyDialog;
    private DeleteDialog deleteDialog;

    /**
     * Set once the delayed check in onResume has seen the back-notification flag, so that path
     * asks for the notification permission at most once per activity instance.
     */
    private boolean resumeRequestedNotification = false;

    /**
     * Set as a field initialiser, so initEditorFragments, checkTransaction, applyStyles and
     * restoreEditorStyles all find the same EditorFragments by their string tags.
     */
    private final FragmentManager fragmentManager = getSupportFragmentManager();

    private VTabLayout modeTabLayout;
    private boolean inEditor;
    /**
     * Config value of the selected editor tab; it starts at -1, so the first tab selection always
     * counts as a change.
     */
    private int editorModeId = -1;
    /**
     * Positions into the EditorResourceIds arrays, one per editor tab, filled by initStyleIndexes.
     */
    private ArrayList<Integer> editorStyleIndexes;
    private EditorResourceHandlerUtils resourceHandler;
    /**
     * Gate for handleResResume: cleared when a resume job starts and set again by resumeCallback,
     * so a later onResume does not start a second job while one is still running.
     */
    private boolean resumeReady = true;
    private ResumeFinishListener resumeCallback;

    /**
     * Settings for previewInnerId from the last updateStepCountViewContent call that got that far;
     * it is left null when the inner id is invalid.
     */
    BehaviorSettingsBean settingsBean;

    /**
     * Main-looper handler for the three delayed messages; onDestroy clears its queue so none of
     * them runs after destruction.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FINISH:
                    finish();
                    break;
                case MSG_HIDE_WALLPAPER_PRIORITY_NOTIFY:
                    if (popMessageView != null && popMessageView.getVisibility() == View.VISIBLE) {
                        popMessageView.hide();
                    }
                    break;

                case MSG_CHECK_WALLPAPER_AREA:
                    // The strip is still null when onCreate returned early because the wallpaper
                    // list was empty.
                    if (flowerScrollView == null) {
                        return;
                    }
                    int previewId = flowerScrollView.getPreviewId();
                    boolean isScrolling = flowerScrollView.isScrolling();
                    // The scroll state fills checkPopMessage's isSetApplyId parameter; while it is
                    // true the check reschedules itself instead of showing the message.
                    checkPopMessage(previewId, isScrolling);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * False until the first onResume has picked a preview id from the intent or the saved
     * selection; onNewIntent clears it so the next resume reads the new intent.
     */
    private boolean initialResumeDone = false;

    /**
     * Listener for the comply dialog built by the phone-permission path of checkPermissions
     * (release P and below); declining finishes the activity after the short delay.
     */
    private final ComplyDialog.ComplyListener complyCallback = new ComplyDialog.ComplyListener() {
        @Override
        public void onDecline() {
            delayFinish();
        }

        @Override
        public void onAccept() {
            PermissionUtils.setComplyApprove(getApplicationContext(), true);
            PermissionUtils.setBehaviorStep(getApplicationContext(), true);
            // isFlagSet becomes true in onRequestPermissionsResult after the phone permission was
            // denied; in that case the comply view is shown instead of asking again, and its
            // onComply opens the system permission screen for this package.
            boolean permissionDenied = PermissionUtils.isFlagSet();
            if (!permissionDenied) {
                PermissionUtils.requestPhonePermission(BehaviorSettingsActivity.this);
            } else {
                complyDialog.showComply();
            }
        }

        @Override
        public void onComply() {
            LogUtils.debug(TAG, "[onClickToComply]");
            Intent intent = new Intent("android.intent.action.MANAGE_APP_PERMISSIONS");
            intent.putExtra("android.intent.extra.PACKAGE_NAME", getPackageName());
            startActivityForResult(intent, 0);
        }
    };
    ComplyDialog complyDialog;
    /**
     * Listener for the comply dialog built on releases above P; accepting records approval and,
     * from API 33 on, asks for the notification permission, while onComply only logs.
     */
    private final ComplyDialog.ComplyListener notifyCallback = new ComplyDialog.ComplyListener() {
        @Override
        public void onDecline() {
            delayFinish();
        }

        @Override
        public void onAccept() {
            PermissionUtils.setComplyApprove(getApplicationContext(), true);
            PermissionUtils.setBehaviorStep(getApplicationContext(), true);
            if (Build.VERSION.SDK_INT >= 33) {
                LogUtils.debug(TAG, "[requestNotificationPermissionsAPI33] onClickOk");
                requestNotificationPermission();
            }
        }

        @Override
        public void onComply() {
            LogUtils.debug(TAG, "[onClickToComply]");
        }
    };
    /**
     * Time of the last tap checked by isFastClick, shared by all three gesture detectors.
     */
    private long lastClickTime = 0;

    /**
     * 申请应用通知权限
     */
    private void requestNotificationPermission() {
        LogUtils.debug(TAG, "[requestNotificationPermissionsAPI33]");
        //是否开启通知
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Nothing to request when notifications are already enabled.
        if (notificationManager.areNotificationsEnabled()) {
            return;
        }

        // Asks only while the runtime permission is not granted; the answer comes back in
        // onRequestPermissionsResult under NOTIFICATION_REQUEST_CODE.
        if (checkSelfPermission(AndroidUtils.getPostNotificationsPermission()) != PackageManager.PERMISSION_GRANTED) {
            LogUtils.debug(TAG, "[requestNotificationPermissionsAPI33] is not open,requestPermissions... ");
            requestPermissions(new String[]{AndroidUtils.getPostNotificationsPermission()}, NOTIFICATION_REQUEST_CODE);
        }

    }

    /**
     * Filled in initApplyButton from BehaviorUtils.isSupportAod; when true the apply button opens
     * ApplyChoiceDialog to choose between applying with or without AOD, otherwise it applies at
     * once with applyAod false.
     */
    private boolean isApplyRequiresPermission = false;

    /**
     * Written by checkApplyNotSystemRes: true when the previewed id equals the id of the wallpaper
     * currently in use, and handed to the delete dialog.
     */
    private boolean isApplyNotSystemRes = true;

    /**
     * Builds the editor tabs and fragments, then wires the two role buttons and the scene button,
     * which swap between the selection panel and the editor panel; the screen starts on the
     * selection panel with inEditor false.
     */
    private void initEditorView() {
        initEditor();

        final Button roleEditor = findViewById(R.id.roleEditor);
        final Button roleEditor2 = findViewById(R.id.roleEditor2);

        final FrameLayout selectStyleLayout = findViewById(R.id.selected_layout);
        final FrameLayout editorStyleLayout = findViewById(R.id.editor_selected_layout);

        final Button sceneEditor = findViewById(R.id.sceneEditor);

        // Bottom margins depend on the navigation mode; onResume repeats this call.
        updateBottomMargin();

        selectStyleLayout.setVisibility(View.VISIBLE);
        editorStyleLayout.setVisibility(View.GONE);
        inEditor = false;

        roleEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStyleLayout.setVisibility(View.GONE);
                editorStyleLayout.setVisibility(View.VISIBLE);
                inEditor = true;
            }
        });

        roleEditor2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStyleLayout.setVisibility(View.GONE);
                editorStyleLayout.setVisibility(View.VISIBLE);
                inEditor = true;
                DataAnalyticsManager.reportSettingButton(getApplicationContext(), getIntent(), 5, 10, previewId, 2, targetValue, "-1");
            }
        });

        sceneEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStyleLayout.setVisibility(View.VISIBLE);
                editorStyleLayout.setVisibility(View.GONE);
                inEditor = false;
                DataAnalyticsManager.reportSettingButton(getApplicationContext(), getIntent(), 5, 11, previewId, 2, targetValue, "-1");
            }
        });

    }

    /**
     * Starts one local/online resume job on the editor resource handler. synchronized keeps the
     * resumeReady check and clear together, and the callback sets resumeReady again when the job
     * reports that it has finished.
     */
    private synchronized void handleResResume() {
        LogUtils.debug(TAG, "[handleResResume] mEditorResHandler=" + resourceHandler);
        if (resourceHandler == null) {
            return;
        }

        if (!resumeReady) {
            return;
        }

        resumeReady = false;
        resumeCallback = () -> {
            LogUtils.debug(TAG, "[onResumeFinish]");
            resumeReady = true;
        };

        // Stores "false" as the download-callback value under the shared key before the resume job
        // starts.
        SkyLightUtils.getInstance().setStylesDownloadCallback(BEHAVIOR_PROVIDER, "false");
        resourceHandler.handleLocalOnlineResume(resumeCallback, true);
    }

    private void initEditor() {
        initStyleIndexes();
        initTabLayout();
        initEditorFragments();
    }

    /**
     * Two tabs, at positions 0 and 1 of EditorResourceIds.toolLabelIds and configValues.
     */
    private void initStyleIndexes() {
        editorStyleIndexes = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            editorStyleIndexes.add(i);
        }
    }

    /**
     * Adds one custom-view tab per entry of editorStyleIndexes. Both the selected and the
     * reselected callbacks map the tab position to a config value and switch fragments only when
     * that value differs from editorModeId.
     */
    private void initTabLayout() {
        final TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.removeAllTabs();
        tabLayout.clearOnTabSelectedListeners();
        LogUtils.debug(TAG, "[initTabLayout]" + editorStyleIndexes.size());
        for (Integer index : editorStyleIndexes) {
            final String title = getResources().getString(EditorResourceIds.toolLabelIds[index]);
            TabLayout.Tab tab = tabLayout.newTab();
            final TextView tabView = createTabView(this, title);
            tab.setCustomView(tabView);
            tabLayout.addTab(tab);

        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int oldSubMode = editorModeId;
                // Example: tab position 1 gives editorStyleIndexes.get(1) = 1, so editorModeId
                // becomes configValues[1].
                editorModeId = EditorResourceIds.configValues[editorStyleIndexes.get(tab.getPosition())];
                if (editorModeId != oldSubMode) {
                    checkTransaction(oldSubMode, editorModeId);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int oldSubMode = editorModeId;
                editorModeId = EditorResourceIds.configValues[editorStyleIndexes.get(tab.getPosition())];
                if (editorModeId != oldSubMode) {
                    checkTransaction(oldSubMode, editorModeId);
                }
            }
        });

        // This runs before initEditorFragments: selecting tab 0 fires onTabSelected with
        // editorModeId still -1, so checkTransaction runs and, on a fresh start, finds neither
        // fragment and returns. initEditorFragments then shows the fragment whose config value
        // equals editorModeId.
        TabLayout.Tab tabAt = tabLayout.getTabAt(0);
        if (tabAt == null) {
            return;
        }

        tabAt.select();
    }

    private TextView createTabView(Context context, String title) {
        LogUtils.debug(TAG, "[newItem] " + title);
        TextView tabView = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.layout_tab_text_view_style_setting, null);
        tabView.setText(title);
        return tabView;
    }

    /**
     * Creates or reuses one EditorFragment per EditorResourceIds entry, tagged with its config
     * value as a string. The one matching editorModeId is shown and the rest are hidden, each in
     * its own committed transaction.
     */
    private void initEditorFragments() {
        for (int i = 0; i < EditorResourceIds.toolLabelIds.length; i++) {
            int configValue = EditorResourceIds.configValues[i];
            // Fragments kept by the fragment manager are found by tag and reused rather than added
            // twice.
            EditorFragment fragment = (EditorFragment) fragmentManager.findFragmentByTag(Integer.toString(configValue));
            if (fragment == null) {
                fragment = new EditorFragment();
            }
            Bundle bundle = new Bundle();
            // The arguments mark the fragment as hosted by this screen and give it the style type
            // it edits.
            bundle.putBoolean("Activity", false);
            bundle.putInt("StyleType", configValue);
            fragment.setArguments(bundle);
            if (configValue == editorModeId) {
                if (fragment.isAdded()) {
                    fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).show(fragment).commit();
                } else {
                    fragmentManager.beginTransaction().add(R.id.style_selector_frags, fragment,
                            Integer.toString(configValue)).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).show(fragment).commit();
                }

            } else {
                if (fragment.isAdded()) {
                    fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).hide(fragment).commit();
                } else {
                    fragmentManager.beginTransaction().add(R.id.style_selector_frags, fragment,
                            Integer.toString(configValue)).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).hide(fragment).commit();
                }
            }

            // A style picked in any fragment goes straight to the preview controller, so the
            // preview changes before anything is applied; applyStyles later reads each fragment's
            // getStyleId.
            fragment.setStyleSelectListener(new StyleSelectListener() {
                @Override
                public void onStyleSelected(StylesBean.StyleLocalBean localBean) {
                    LogUtils.debug(TAG, "[onStyleChange] localBean=" + localBean);
                    if (localBean == null) {
                        return;
                    }
                    int styleType = localBean.getStyleType();
                    BehaviorPreviewController behaviorPreviewManager = previewManager;
                    if (styleType == 100) {
                        behaviorPreviewManager.changeStyle(localBean, true, true);
                    } else {
                        behaviorPreviewManager.changeStyle(localBean, true, true);
                    }
                }
            });
        }
    }

    /**
     * Moves visibility from the fragment tagged oldStyleType to the one tagged newStyleType. If
     * only one of them exists it alone is shown or hidden, if neither exists nothing happens, and
     * any exception is logged and swallowed.
     */
    private void checkTransaction(int oldStyleType, int newStyleType) {
        try {
            EditorFragment oldFragment = (EditorFragment) fragmentManager.findFragmentByTag(Integer.toString(oldStyleType));
            EditorFragment newFragment = (EditorFragment) fragmentManager.findFragmentByTag(Integer.toString(newStyleType));
            if (oldFragment == null && newFragment == null) {
                return;
            }
            if (oldFragment == null) {
                fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                        .show(newFragment).commit();
            } else if (newFragment == null) {
                fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                        .hide(oldFragment).commit();
            } else {
                fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                        .hide(oldFragment).show(newFragment).commit();
            }
            // resetScrollView is called only on a fragment that exists. It runs right after commit(),
            // which schedules the transaction rather than running it at once.
            if (newFragment != null) {
                newFragment.resetScrollView();
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "[checkTransaction] error=" + e.toString());
        }
    }

    /**
     * Applies one fixed set of system UI visibility flags and the navigation bar colour;
     * hideSystemUI applies a different fixed set. isFullScreen and the tap handlers decide which
     * of the two runs.
     */
    private void showSystemUI() {
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                LogUtils.debug(TAG, "[showSystemUI]----->");
                decorView.setSystemUiVisibility(1792);
            }

            window.setNavigationBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(16777216);
        }
    }

    private void hideSystemUI() {
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                LogUtils.debug(TAG, "[hideSystemUI]----->");
                decorView.setSystemUiVisibility(3846);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.debug(TAG, "[onAttachedToWindow]");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.debug(TAG, "onConfigurationChanged: fontScale =" + newConfig.fontScale);
        // Forwards configuration changes such as font scale to the preview controller.
        previewManager.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "[onCreate] taskId=" + this);
        // The window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.livewallpaper_activity_setting);
        flowerAdapter.reloadWallpaperListFromLocal(getApplicationContext());
        // With no wallpapers the screen jumps to the online page and finishes before any view is
        // wired, so most fields stay null.
        if (flowerAdapter.size() <= 0) {
            LogUtils.warn(TAG, "[onCreate] wallpaper is none!!!");
            switchOnlinePage();
            return;
        }
        DataAnalyticsManager.reportStartPreview(getIntent(), 5);
        // Step provider used by both apply paths to query today's steps before applying.
        stepProvider = new StepQueryManager(this);
        resourceHandler = EditorResourceHandlerUtils.getInstance();
        showSystemUI();
        // initStepCountView has to run before the mode tabs are used, because the mode tab
        // listener calls targetDialog; the delete dialog is created inside initTitleView.
        initTitleView();
        initEditorView();
        initStepCountView();
        initFlowerScrollView();
        initApplyButton();
        initPopMessageView();
        initDeskView();

        // The mode tabs exist only when elevation mode is supported; updateStepCountViewContent
        // reads modeTabLayout under the same check.
        if (BehaviorUtils.isElevationModeSupported()) {
            initModeTabLayout();
        }

        // The content observer is created here but registered only in onResume and unregistered in
        // onPause.
        previewManager.attachActivity(this);
        wallpaperObserver = new WallpaperSyncObserver(new Handler(), this);

        FrameLayout selectedContainer = findViewById(R.id.selected_layout);
        // Consumes every touch on the selection panel so it does not reach the views beneath it.
        selectedContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        LogUtils.info(TAG, "[onCreate] END: taskId=" + this
                + ", mPreviewId=" + previewId
                + ", mPreviewInnerId" + previewInnerId);
    }

    /**
     * Two tabs map to modes: position 0 to 2 and position 1 to 6. Selecting one tells targetDialog
     * the mode and reloads the target panel without reselecting a tab. The tabs are added before
     * the listener, so adding them fires no callback here.
     */
    private void initModeTabLayout() {
        modeTabLayout = findViewById(R.id.select_mode_tabLayout);
        ArrayList<String> mTableTitleArr = new ArrayList<>();
        mTableTitleArr.add(getResources().getString(R.string.mode_title_tab1));
        mTableTitleArr.add(getResources().getString(R.string.mode_title_tab2));
        modeTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        for (String str : mTableTitleArr) {
            TabLayout.Tab tab = modeTabLayout.newTab();
            modeTabLayout.addTab(tab.setText(str));
        }
        modeTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    modeId = 2;
                    LogUtils.debug(TAG, "index: " + tab.getPosition());
                } else if (tab.getPosition() == 1) {
                    modeId = 6;
                    LogUtils.debug(TAG, "index: " + tab.getPosition());

                }
                // Passing false keeps updateStepCountViewContent from selecting a tab again while
                // a tab selection is being handled.
                targetDialog.setSettingType(modeId);
                updateStepCountViewContent(false);
                LogUtils.debug(TAG, "onTabSelected: ");

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Wires the target panel: the target and reset dialogs, the edit, reset and count views that
     * open them, press feedback, and counter text sizes chosen by font scale.
     */
    private void initStepCountView() {
        progressBar = findViewById(R.id.progressBar_view);
        targetDialog = new TargetChoiceDialog(this, new TargetChoiceDialog.TargetSelectListener() {
            @Override
            public void onTargetSelected(int targetValue) {
                LogUtils.debug(TAG, "[onChoiceItem]:Behavior target dialog choose: targetValue="
                        + targetValue);
                // Only the in-memory target and the label change here; the value is stored when
                // the wallpaper is applied through the JSON built in applyWallpaperStart.
                BehaviorSettingsActivity.this.targetValue = targetValue;
                stepCountText.setText(targetValue + "");
                initContentDescription();
                DataAnalyticsManager.reportSettingButton(getApplicationContext(), getIntent(),
                        5, 7, previewId, 2, targetValue, "-1");
            }
        });
        resetDialog = new ResetDialog(this, new ResetDialog.ResetDialogListener() {
            @Override
            public void onConfirm(int type) {
                // Resets the stored progress for the previewed wallpaper and current mode, then
                // reloads the panel so the progress views reflect the reset.
                BehaviorSettingsClient.getInstance().resetProgress(previewId, modeId);
                updateStepCountViewContent(false);
                Toast.makeText(BehaviorSettingsActivity.this,
                        getResources().getString(R.string.reset_success), Toast.LENGTH_SHORT).show();
                DataAnalyticsManager.reportSettingButton(getApplicationContext(), getIntent(),
                        5, 9, previewId, 2, targetValue, "-1");
            }
        });

        stepResetView = findViewById(R.id.step_reset);
        stepResetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug(TAG, "[onClick]:Behavior target dialog show");
                // The dialogs open only while the selector panel is visible (not in full-screen
                // desk mode) and not while already showing.
                if (isSelectedContainerEnable() && !resetDialog.isShowing()) {
                    resetDialog.setTargetType(modeId);
                    resetDialog.show();
                    DataAnalyticsManager.reportSettingButton(getApplicationContext(), getIntent(),
                            5, 8, previewId, 2, targetValue, "-1");
                }
            }
        });
        // Dims the view on press and restores it on release or cancel; returning false lets the
        // click listener still fire.
        stepResetView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        stepResetView.setAlpha(0.3f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        stepResetView.setAlpha(1.0f);
                        break;
                }
                return false;
            }
        });

        stepEditView = findViewById(R.id.step_edit);
        stepEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug(TAG, "[onClick]:Behavior target dialog show");
                if (isSelectedContainerEnable() && !targetDialog.isShowing()) {
                    targetDialog.setSettingType(modeId);
                    targetDialog.show();
                    DataAnalyticsManager.reportSettingButton(getApplicationContext(), getIntent(),
                            5, 6, previewId, 2, targetValue, "-1");

                }
            }
        });
        stepEditView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        stepEditView.setAlpha(0.3f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        stepEditView.setAlpha(1.0f);
                        break;
                }
                return false;
            }
        });
        LogUtils.debug(TAG, "[initStepCountView] mPreviewId: " + previewId);
        realStepCountText = findViewById(R.id.real_step_count);
        stepCountText = findViewById(R.id.step_count);
        // A font scale level above 5 uses 16sp for both counters, otherwise 26sp.
        if (FontSizeUtils.getFontScaleLevel(this) > 5) {
            realStepCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            stepCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            realStepCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            stepCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        }
        targetDescription = findViewById(R.id.target_description);
        stepWordText = findViewById(R.id.step_word);
        stepWordText0 = findViewById(R.id.step_word0);

        // Unlike step_edit, this path does not pass modeId to the dialog first, so it opens with
        // whatever mode was last set on it.
        stepCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug(TAG, "[onClick]:Behavior target dialog show");
                if (isSelectedContainerEnable() && !targetDialog.isShowing()) {
                    targetDialog.show();
                }
            }
        });
        stepCountText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        stepCountText.setAlpha(0.3f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        stepCountText.setAlpha(1.0f);
                        break;
                }
                return false;
            }
        });
        stepEditLayout = findViewById(R.id.step_edit_layout);
    }

    /**
     * Builds the spoken description from the target and, when progress is known (0 or more) and
     * its name is non-empty, appends the completed-progress phrase; the result goes to both the
     * edit view and the count label.
     */
    private void initContentDescription() {
        LogUtils.debug(TAG, "initContentDescription " + " mTargetValue" + targetValue + " mTargetProgressName " + targetProgressName);

        StringBuilder builder = new StringBuilder();
        if (targetProgress < 0) {
            String builderStr = String.format(getResources()
                    .getString(R.string.talk_back_set_target), String.valueOf(targetValue));
            builder.append(builderStr);
        } else {
            String builderStr1 = String.format(getResources()
                    .getString(R.string.talk_back_set_target), String.valueOf(targetValue));
            builder.append(builderStr1);
            if (!TextUtils.isEmpty(targetProgressName)) {
                String builderStr2 = String.format(getResources()
                        .getString(R.string.talk_back_already_completed_target), targetProgressName);
                builder.append(builderStr2);
            }
        }
        setAccessibleDescription(stepEditView, builder.toString());
        setAccessibleDescription(stepCountText, builder.toString());
    }

    // The description is only set when the view gains accessibility focus.
    private void setAccessibleDescription(final View view, final String description) {
        // Each call installs a new delegate in place of the previous one, so focus applies the
        // latest description.
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                LogUtils.debug(TAG, "performAccessibilityAction() called with: host = [" + host
                        + "], action = [" + action + "], args = [" + args + "]");
                if (action == AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS) {
                    view.setContentDescription(description);
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });
    }

    /**
     * Appends the link text to the description and colours it. With accessibility touch off, the
     * appended part is a ClickableSpan that opens tips; with it on, the whole targetDescription
     * view gets a click listener instead.
     */
    private void setTargetDescription(TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder(getResources()
                .getString(R.string.target_settings_description));
        // start and end bracket only the appended text; for example, a 20-character first string
        // and a 6-character second string give a span from 20 to 26.
        int start = builder.length();
        builder.append(getResources().getString(R.string.target_settings_description1));
        int end = builder.length();
        if (!SystemUtils.isAccessibilityTouchEnabled()) {
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    LogUtils.debug(TAG, "go to tipSdk \uff1a"
                            + TipsSdk.getInstance().enterTips(BehaviorSettingsActivity.this));
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#579CF8")), start, end,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the ClickableSpan would not react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);
        if (SystemUtils.isAccessibilityTouchEnabled()) {
            targetDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.debug(TAG, "vivo is open talkback go to tipSdk \uff1a"
                            + TipsSdk.getInstance().enterTips(BehaviorSettingsActivity.this));
                }
            });
        }
        // Screen readers get the plain text of the built string.
        textView.setContentDescription(builder.toString());
    }

    /**
     * Pushes targetValue into the target dialog and the count label, and returns quietly if any of
     * the three views is missing. In onResume it runs after updateStepCountViewContent, so the
     * label ends up showing the number rather than targetName.
     */
    private void resetStepCountView() {
        if (targetDialog == null) {
            return;
        }
        if (stepCountText == null) {
            return;
        }
        if (realStepCountText == null) {
            return;
        }

        LogUtils.debug(TAG, "[resetStepCountView]: targetValue=" + targetValue);
        targetDialog.setTarget(targetValue);
        stepCountText.setText(targetValue + "");
        LogUtils.debug(TAG, "mPreviewId: " + previewId);
    }

    /**
     * Reloads the target panel from the stored settings of previewInnerId: resolves the mode,
     * reads target and progress, toggles progress and editor views, lays out the edit row by
     * language, fills the progress bar and sets the description and tail texts. needSelectTab asks
     * it to move the mode tab to the stored mode. Any missing id, bean or target setting logs an
     * error and leaves the panel as it was.
     */
    private void updateStepCountViewContent(boolean needSelectTab) {
        if (previewInnerId <= 0) {
            LogUtils.error(TAG, "[updateStepCountViewContent] preview inner id is invalid, " + previewInnerId);
            return;
        }
        settingsBean = BehaviorSettingsClient.getInstance().getSettings(previewInnerId);
        if (settingsBean == null) {
            LogUtils.error(TAG, "[updateStepCountViewContent] failed to get settings bean, preview inner id is "
                    + previewInnerId);
            return;
        }
        // The first load after creation adopts the mode stored in the settings.
        if (modeId == -1) {
            modeId = settingsBean.modeId;
        }
        // The target for the stored mode is always looked up first; if it is missing the method
        // returns, even when the current mode would have had one.
        BehaviorTargetSettingBean targetSetting = settingsBean.getTargetSetting(settingsBean.modeId);
        if (targetSetting == null) {
            LogUtils.error(TAG, "[updateStepCountViewContent] failed to get target settings bean, preview inner id is "
                    + previewInnerId);
            return;
        }
        // When a tab move is requested and elevation mode is supported, the stored mode's target
        // is kept so the tab follows it; otherwise the target for the in-memory modeId is used.
        // Example: on tab 1 (mode 6), a strip change to a wallpaper stored with mode 2 keeps mode
        // 2's target and then selects tab 0.
        if (!(needSelectTab && BehaviorUtils.isElevationModeSupported())) {
            targetSetting = settingsBean.getTargetSetting(modeId);
            if (targetSetting == null) {
                LogUtils.error(TAG, "[updateStepCountViewContent] failed to get target settings bean, preview inner id is "
                        + previewInnerId);
                return;
            }
        }
        LogUtils.debug(TAG, "old mModeId: " + modeId);
        // From here modeId always matches the target setting that was actually used.
        modeId = targetSetting.modeId;
        LogUtils.debug(TAG, "new mModeId: " + modeId);
        // select() on a different tab fires onTabSelected, which sets modeId and calls this method
        // again with false; reselecting the current tab reaches the empty onTabReselected.
        if (BehaviorUtils.isElevationModeSupported() && needSelectTab) {
            (modeId == 6 ? modeTabLayout.getTabAt(1) : modeTabLayout.getTabAt(0)).select();
        }
        targetValue = targetSetting.target;
        targetProgress = targetSetting.targetProgress;
        LogUtils.debug(TAG, "mTargetValue: " + targetValue + ", mTargetProgress: " + targetProgress);
        if (targetDialog != null) {
            targetDialog.setTarget(targetValue);
        }
        String language = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        // No progress yet: the counters, bar and reset button are hidden, the second role-editor
        // layout is shown and the edit row is left-aligned at the bottom with a 10dp margin.
        if (targetProgress <= 0) {
            if (realStepCountText != null) {
                realStepCountText.setVisibility(View.GONE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
                Button roleEditor = findViewById(R.id.roleEditor);
                LinearLayout roleEditor2Layout = findViewById(R.id.roleEditor2_layout);
                if (roleEditor != null) {
                    roleEditor.setVisibility(View.GONE);
                }
                if (roleEditor2Layout != null) {
                    roleEditor2Layout.setVisibility(View.VISIBLE);
                }
            }
            if (stepResetView != null) {
                stepResetView.setVisibility(View.GONE);
            }
            if (stepEditLayout != null) {
                // The edit row's params are changed in place and set again so the new margin,
                // gravity and width take effect.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) stepEditLayout.getLayoutParams();
                layoutParams.leftMargin = BehaviorUtils.dpToPx(this, 10.0f);
                stepEditLayout.setGravity(Gravity.START);
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                stepEditLayout.setLayoutParams(layoutParams);
            }
            if (stepWordText0 != null) {
                stepWordText0.setVisibility(View.VISIBLE);
            }
            if (stepWordText != null) {
                stepWordText.setVisibility(View.GONE);
            }
        } else {
            if (realStepCountText != null) {
                realStepCountText.setVisibility(View.VISIBLE);
                targetProgressName = targetSetting.targetProgressName;
                realStepCountText.setText(targetProgressName);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                Button roleEditor = findViewById(R.id.roleEditor);
                LinearLayout roleEditor2Layout = findViewById(R.id.roleEditor2_layout);
                if (roleEditor != null) {
                    roleEditor.setVisibility(View.VISIBLE);
                }
                if (roleEditor2Layout != null) {
                    roleEditor2Layout.setVisibility(View.GONE);
                }
            }
            if (stepResetView != null) {
                stepResetView.setVisibility(View.VISIBLE);
            }
            // Progress exists: the language tag built above, such as "en-US", picks the layout;
            // only "zh-CN" keeps the row at the bottom with step_word0, every other tag centres it
            // and shows step_word instead.
            if (!language.equals("zh-CN")) {
                if (stepEditLayout != null) {
                    stepEditLayout.setGravity(Gravity.END);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) stepEditLayout.getLayoutParams();
                    layoutParams.gravity = Gravity.CENTER;
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    stepEditLayout.setLayoutParams(layoutParams);
                }
                if (stepWordText0 != null) {
                    stepWordText0.setVisibility(View.GONE);
                }
                if (stepWordText != null) {
                    stepWordText.setVisibility(View.VISIBLE);
                }
            } else {
                if (stepEditLayout != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) stepEditLayout.getLayoutParams();
                    stepEditLayout.setGravity(Gravity.END);
                    layoutParams.gravity = Gravity.BOTTOM;
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    stepEditLayout.setLayoutParams(layoutParams);
                }
                if (stepWordText0 != null) {
                    stepWordText0.setVisibility(View.VISIBLE);
                }
                if (stepWordText != null) {
                    stepWordText.setVisibility(View.GONE);
                }
            }
        }
        if (stepCountText != null) {
            targetName = targetSetting.targetName;
            stepCountText.setText(targetName);
        }
        // Float division: progress 3000 of target 6000 gives 0.5, while progress 9000 of target
        // 6000 gives 1.5, which is capped to 1.0.
        percent = (float) targetProgress / targetValue;
        if (percent > 1.0f) {
            percent = 1.0f;
        }
        if (progressBar != null) {
            progressBar.setPercent(percent);
        }
        LogUtils.debug(TAG, "mPercent: " + percent);
        initContentDescription();
        String tail;
        // With elevation support, mode 2 and mode 6 get different description and tail strings;
        // both tails are formatted with an empty argument.
        if (BehaviorUtils.isElevationModeSupported()) {
            if (modeId == 2) {
                setTargetDescription(targetDescription);
                stepWordText.setText(String.format(getResources().getString(R.string.target_settings_tail), ""));
                tail = String.format(getResources().getString(R.string.target_settings_tail), "");
            } else if (modeId == 6) {
                targetDescription.setText(getResources().getString(R.string.target_settings_description_elevation));
                stepWordText.setText(String.format(getResources()
                        .getString(R.string.target_settings_tail_elevation), ""));
                tail = String.format(getResources().getString(R.string.target_settings_tail_elevation), "");
            } else {
                // An elevation mode other than 2 or 6 leaves the description and both tail texts
                // unchanged.
                return;
            }
        } else {
            setTargetDescription(targetDescription);
            stepWordText.setText(String.format(getResources().getString(R.string.target_settings_tail), ""));
            tail = String.format(getResources().getString(R.string.target_settings_tail), "");
        }
        // step_word0 gets the same tail as step_word, so whichever of the two is visible shows it.
        stepWordText0.setText(tail);
    }

    /**
     * Sets up the title bar below the status bar, with a back button that finishes after the short
     * delay and a more button that opens a two-item popup (privacy settings, delete); the delete
     * dialog built here removes the previewed wallpaper on confirm.
     */
    private void initTitleView() {
        titleView = findViewById(R.id.behavior_settings_title);
        int statusBarHeight = BehaviorUtils.getStatusBarHeight(this);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        // The top margin equals the status bar height so the title is not drawn under it.
        lp.topMargin = statusBarHeight;
        titleView.setLayoutParams(lp);
        titleText = titleView.getCenterView();
        if (titleText != null) {
            titleText.setShadowLayer(6.0f, 0.0f, 2.0f, 1711276032);
            titleText.setTextColor(ContextCompat.getColor(this, R.color.live_wallpaper_text_color));
            titleText.setText(org.libpag.R.string.app_name);
            titleText.setVisibility(View.VISIBLE);
        }
        titleView.setTextLineAlpha(0.15f);
        titleView.setTextLineColor(ContextCompat.getColor(this, R.color.high_light_color));
        titleView.showLeftButton();
        titleView.setLeftButtonEnable(true);
        titleView.setLeftButtonIcon(BbkTitleView.TITLE_BTN_BACK);
        titleView.initLeftIconButton();
        titleView.initLeftIconButton();

        leftButton = titleView.getLeftButton();
        titleView.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayFinish();
            }
        });
        titleView.showRightButton();
        titleView.setRightButtonEnable(true);
        titleView.setRightButtonIcon(R.drawable.ic_more);
        titleView.initRightIconButton();
        rightButton = titleView.getRightButton();
        // Sets the accessibility role of the back button to 0 through
        // BehaviorUtils.setTalkBackRole.
        BehaviorUtils.setTalkBackRole(leftButton, 0);
        titleView.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> menuItems = new ArrayList<String>();
                menuItems.add(getResources().getString(R.string.privacy_settings));
                menuItems.add(getResources().getString(R.string.delete_dialog_positive));
                // A new popup is built on each tap, so menu strings and widths follow the current
                // resources.
                moreMenu = new ListPopupWindow(
                        BehaviorSettingsActivity.this, null, 0,
                        R.style.Widget_Vigour_ListPopupWindow);
                moreMenu.setAdapter(new ArrayAdapter<String>(BehaviorSettingsActivity.this,
                        R.layout.list_popupwindow_item, menuItems));
                moreMenu.setAnchorView(rightButton);
                TextView view;
                // The width starts at the default dimension, grows to the widest measured item,
                // then is clamped to the max and min dimensions. Example: default 360px and items
                // measuring 280 and 420 give 420, which a 400px max lowers to 400.
                int listPopupWindowWidth = (int) getResources().getDimension(R.dimen.listpopupwindow_width);
                for (String str : menuItems) {
                    view = (TextView) View.inflate(BehaviorSettingsActivity.this, R.layout.list_popupwindow_item, null);
                    view.setText(str);
                    view.measure(0, 0);
                    if (listPopupWindowWidth <= view.getMeasuredWidth()) {
                        listPopupWindowWidth = view.getMeasuredWidth();
                    }
                }

                if (listPopupWindowWidth > (int) getResources().getDimension(R.dimen.listpopupwindow_max_width)) {
                    listPopupWindowWidth = (int) getResources().getDimension(R.dimen.listpopupwindow_max_width);
                } else if (listPopupWindowWidth < (int) getResources().getDimension(R.dimen.listpopupwindow_min_width)) {
                    listPopupWindowWidth = (int) getResources().getDimension(R.dimen.listpopupwindow_min_width);
                }

                int listPopupPaddingStart = (int) getResources().getDimension(R.dimen.dp_20);
                int horizontalOffset = 0;
                // In left-to-right layouts the popup is shifted left by its width plus dp_30 (the
                // two dp_20 terms cancel); with a 400px width and a 90px dp_30 the offset is -310.
                // Right-to-left layouts use 0.
                if (!isRtl()) {
                    horizontalOffset = horizontalOffset - listPopupWindowWidth +
                            (int) getResources().getDimension(R.dimen.dp_30) +
                            listPopupPaddingStart -
                            (int) getResources().getDimension(R.dimen.dp_20);
                }
                moreMenu.setHorizontalOffset(horizontalOffset);
                moreMenu.setWidth(listPopupWindowWidth);

                moreMenu.setVerticalOffset((int) getResources().getDimension(R.dimen.dp_10));
                moreMenu.setAnimationStyle(R.style.vigour_list_popwindow_animation);
                moreMenu.setModal(true);
                moreMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        moreMenu.dismiss();
                        // Position 0 opens privacy settings and position 1 starts deletion of the
                        // previewed wallpaper, matching the order of menuItems.
                        switch (position) {
                            case 0:
                                Intent intent = new Intent(BehaviorSettingsActivity.this, PrivacySettingsActivity.class);
                                startActivity(intent);
                                DataAnalyticsManager.reportSettingButton(getApplicationContext(), getIntent(),
                                        5, 5, previewId, 2, targetValue, "-1");
                                break;

                            case 1:
                                // Tells the delete dialog whether the previewed wallpaper is the
                                // one in use before showing it.
                                checkApplyNotSystemRes(previewId);
                                if (isSelectedContainerEnable() && !deleteDialog.isShowing()) {
                                    deleteDialog.show();
                                }
                                break;

                            default:
                        }
                    }
                });
                moreMenu.show();
                DataAnalyticsManager.reportSettingButton(getApplicationContext(), getIntent(),
                        5, 4, previewId, 2, targetValue, "-1");

            }
        });

        deleteDialog = new DeleteDialog(this, new DeleteDialog.OnDeleteListener() {
            @Override
            public void onConfirm(int type) {
                // Deletes whatever is previewed at confirm time, since removeWallpaper reads
                // previewId then.
                removeWallpaper(previewId);
                DataAnalyticsManager.reportDeleteWallpaper(5, previewId, 2);
            }

        });
    }

    /**
     * Compares the stored in-use wallpaper id with wallpaperId and passes the result to the delete
     * dialog.
     */
    private void checkApplyNotSystemRes(int wallpaperId) {
        int curUsingWallpaperId = SettingsProviderHelper.getWallpaperValue(getApplicationContext(), BEHAVIOR_PROVIDER);
        isApplyNotSystemRes = curUsingWallpaperId == wallpaperId;
        LogUtils.debug(TAG, "isApplyNotSystemRes curUsingWallpaperId: " + curUsingWallpaperId
                + ", wallpaperId: " + wallpaperId);
        deleteDialog.setApplyNotSystemRes(Boolean.valueOf(isApplyNotSystemRes));
    }

    /**
     * Wires three tap detectors: tapping the selector panel enters the full-screen desk view, and
     * tapping the desk view or its background returns to the selector panel. Each tap is ignored
     * within 500 ms of the last one or while the target or apply dialog is open.
     */
    private void initDeskView() {
        deskBackground = findViewById(R.id.desk_view_background);
        bgGesture = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                LogUtils.debug(TAG, "[onSingleTapUp] show desk view Background");
                // isFastClick updates the shared timestamp even for taps it rejects.
                if (isFastClick()) {
                    LogUtils.warn(TAG, "[onSingleTapUp] not supported continue click");
                    return true;
                }
                if (targetDialog != null && targetDialog.isShowing()) {
                    return true;
                }
                if (applyDialog != null && applyDialog.isShowing()) {
                    return true;
                }
                // Return to the selector panel: hide the desk view and background, slide the
                // selector in, restore the title, let strip items take clicks again and show the
                // system bars.
                deskView.setVisibility(View.GONE);
                deskBackground.setVisibility(View.GONE);
                AnimationSet selectorAnimationSet = new AnimationSet(false);
                Animation selectorContainerEntrance = AnimationUtils.loadAnimation(BehaviorSettingsActivity.this,
                        R.anim.selector_container_enter);
                selectorContainerEntrance.setInterpolator(new PathInterpolator(0.25f, 0.7f, 0.3f, 1f));
                selectorAnimationSet.addAnimation(selectorContainerEntrance);
                selectorContainer.startAnimation(selectorContainerEntrance);
                selectorContainer.setVisibility(View.VISIBLE);
                if (titleText != null) {
                    titleText.setText(org.libpag.R.string.app_name);
                }
                flowerScrollView.setItemClickEnable(true);
                isFullScreen = false;
                updateRightButtonVisibility(previewId);
                showSystemUI();
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }


            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {
                return false;
            }
        });
        // With accessibility touch on no listener is set; dispatchTouchEvent feeds this detector
        // while the background is visible.
        if (!SystemUtils.isAccessibilityTouchEnabled()) {
            deskBackground.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes the whole gesture, so the detector also sees the
                    // matching up event that triggers onSingleTapUp.
                    bgGesture.onTouchEvent(event);
                    return true;
                }
            });
        }

        selectorContainer = findViewById(R.id.selected_container);
        // Selector taps enter full-screen: show and animate the desk view, hide the selector with
        // a combined slide and fade, clear the title and block strip clicks.
        selectorGesture = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                LogUtils.debug(TAG, "[onSingleTapUp] show SelectedContainer view");
                if (isFastClick()) {
                    LogUtils.warn(TAG, "[onSingleTapUp] not supported continue click");
                    return true;
                }
                if (targetDialog != null && targetDialog.isShowing()) {
                    return true;
                }
                if (applyDialog != null && applyDialog.isShowing()) {
                    return true;
                }
                deskView.setVisibility(View.VISIBLE);

                Animation deskEntrance = AnimationUtils.loadAnimation(BehaviorSettingsActivity.this,
                        R.anim.desk_enter);
                deskEntrance.setInterpolator(new PathInterpolator(0.4f, 0.0f, 0.6f, 1f));
                deskView.startAnimation(deskEntrance);
                deskBackground.setVisibility(View.VISIBLE);

                selectorContainer.setVisibility(View.GONE);
                if (titleText != null) {
                    titleText.setText(null);
                }
                flowerScrollView.setItemClickEnable(false);
                AnimationSet selectorAnimationSet = new AnimationSet(false);
                Animation selectorContainerExit = AnimationUtils.loadAnimation(BehaviorSettingsActivity.this,
                        R.anim.selector_container_exit);
                selectorContainerExit.setInterpolator(new PathInterpolator(0f, 0.7f, 0.3f, 1f));
                selectorAnimationSet.addAnimation(selectorContainerExit);
                Animation selectorContainerExitAlpha = AnimationUtils.loadAnimation(BehaviorSettingsActivity.this,
                        R.anim.selector_container_exit_2);
                selectorContainerExitAlpha.setInterpolator(new PathInterpolator(0.4f, 0.0f, 1f, 1f));
                selectorAnimationSet.addAnimation(selectorContainerExitAlpha);
                selectorContainer.startAnimation(selectorAnimationSet);
                isFullScreen = true;
                updateRightButtonVisibility(previewId);
                // The system bars are hidden 200 ms later, after the desk view has started its
                // entrance animation.
                deskView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideSystemUI();
                    }
                }, 200);
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {
                return false;
            }

        });
        if (!SystemUtils.isAccessibilityTouchEnabled()) {
            selectorContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    selectorGesture.onTouchEvent(event);
                    return true;
                }
            });
        }

        deskView = findViewById(R.id.desk_view);
        // The desk view's own taps do the same return as the background detector, but animate the
        // desk view out instead of hiding the background.
        deskGesture = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                LogUtils.debug(TAG, "[onSingleTapUp] show desk view");
                if (isFastClick()) {
                    LogUtils.warn(TAG, "[onSingleTapUp] not supported continue click");
                    return true;
                }
                if (BehaviorSettingsActivity.this.targetDialog != null && BehaviorSettingsActivity.this.targetDialog.isShowing()) {
                    return true;
                }
                if (applyDialog != null && applyDialog.isShowing()) {
                    return true;
                }
                deskView.setVisibility(View.GONE);

                Animation deskExit = AnimationUtils.loadAnimation(BehaviorSettingsActivity.this,
                        R.anim.desk_exit);
                deskExit.setInterpolator(new PathInterpolator(0.4f, 0.0f, 0.6f, 1f));
                deskView.startAnimation(deskExit);
                AnimationSet selectorAnimationSet = new AnimationSet(false);
                Animation selectorContainerEntrance = AnimationUtils.loadAnimation(BehaviorSettingsActivity.this,
                        R.anim.selector_container_enter);
                selectorContainerEntrance.setInterpolator(new PathInterpolator(0.25f, 0.7f, 0.3f, 1f));
                selectorAnimationSet.addAnimation(selectorContainerEntrance);
                selectorContainer.startAnimation(selectorContainerEntrance);
                selectorContainer.setVisibility(View.VISIBLE);
                if (titleText != null) {
                    titleText.setText(org.libpag.R.string.app_name);
                }
                flowerScrollView.setItemClickEnable(true);
                isFullScreen = false;
                updateRightButtonVisibility(previewId);
                showSystemUI();
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }


            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {
                return false;
            }
        });
        // This listener is set whatever the accessibility setting, unlike the two above.
        deskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.debug(TAG, "[onTouch] show control container");
                deskGesture.onTouchEvent(event);
                return true;
            }
        });


    }

    /**
     * Creates the wallpaper applier and the prompt and apply-choice dialogs, styles the apply
     * button, and wires its click through the visibility, policy and permission checks to
     * applyWallpaperStart.
     */
    private void initApplyButton() {
        settingsManager = new WallpaperApplier(getApplicationContext());
        settingsManager.init();
        settingsManager.setResultListener(new WallpaperApplier.ResultListener() {
            @Override
            public void onSetWallpaperResult(boolean isSuccess, int previewId) {
                BehaviorSettingsActivity.this.applyWallpaperEnd(isSuccess, previewId);
            }
        });

        // Cancelling the prompt finishes the screen; applyWallpaperEnd leaves finishing to this
        // dialog while it is showing.
        promptDialog = new PromptDialog(this, new PromptDialog.PromptDialogListener() {
            @Override
            public void onCancelled() {
                LogUtils.debug(TAG, "[initApplyButton.PromptDialog.onClickCancel]");
                delayFinish();
            }
        });
        // Choice 0 applies without AOD and choice 1 with it; other values apply nothing.
        applyDialog = new ApplyChoiceDialog(this, new ApplyChoiceDialog.ChoiceListener() {
            @Override
            public void onChoice(int choice) {
                int queryResult = stepProvider.queryTodayStep();
                // For these step query results the prompt dialog is shown, yet the apply still
                // goes ahead.
                if (queryResult == -7 || queryResult == -3 || queryResult == -4) {
                    LogUtils.debug(TAG, "[initApplyButton.onClick.queryTodayStep] step= " + queryResult);
                    if (!promptDialog.isShowing()) {
                        promptDialog.show();
                    }
                }
                if (choice == 0) {
                    applyWallpaperStart(false);
                } else if (choice == 1) {
                    applyWallpaperStart(true);
                }
            }
        });
        isApplyRequiresPermission = BehaviorUtils.isSupportAod(getApplicationContext());
        applyButton = findViewById(R.id.apply);
        // The line-only look is set only when the view is an AnimRoundRectButton.
        if (applyButton instanceof AnimRoundRectButton) {
            AnimRoundRectButton roundRectButton = (AnimRoundRectButton) applyButton;
            roundRectButton.setBgLineColor(getResources().getColor(R.color.white, null));
            roundRectButton.setShowRoundRectBg(false);
            roundRectButton.setShowLineBg(true);

        }
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug(TAG, "[initApplyButton.onClick]");

                if (!isSelectedContainerEnable()) {
                    return;
                }
                LogUtils.debug(TAG, "[initApplyButton.onClick] isSelectedContainerEnable =" + isSelectedContainerEnable());
                // A device policy that forbids setting wallpapers stops the apply with a toast.
                if (BehaviorUtils.isSetWallpaperDisallowed(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.wallpaper_setting_forbidden), Toast.LENGTH_SHORT).show();
                    return;
                }

                // checkPermissions may open a dialog or request a permission; the user has to tap
                // apply again after granting.
                if (!checkPermissions()) {
                    return;
                }
                if (isApplyRequiresPermission) {
                    if (!applyDialog.isShowing()) {
                        applyDialog.show();
                    }
                } else {
                    int queryResult = stepProvider.queryTodayStep();
                    if (queryResult == -7 || queryResult == -3 || queryResult == -4) {
                        LogUtils.debug(TAG, "[initApplyButton.onClick.queryTodayStep] step= " + queryResult);
                        if (!promptDialog.isShowing()) {
                            promptDialog.show();
                        }
                    }
                    applyWallpaperStart(false);
                }
            }
        });
    }

    /**
     * Handles the applier's result: on success marks applyId in the strip, reports the applied
     * style ids and shows a toast; on failure shows a failure toast. It finishes after the short
     * delay unless the prompt dialog is open, and does nothing once the activity is destroyed.
     */
    private void applyWallpaperEnd(boolean isSuccess, int applyId) {
        if (isDestroyed()) {
            LogUtils.warn(TAG, "[applyWallpaperEnd] Activity is destroyed");
            return;
        }
        if (isSuccess) {
            flowerScrollView.setApplyId(applyId);
            // Reads the just-saved styles: if type 1 is stored with id 3 and type 0 is missing,
            // the report string is "1_3,2_1", since an id of 0 is reported as 1.
            String itemContent = "1_" + (obtainApplyId(1) == 0 ? 1 : obtainApplyId(1)) + ","
                    + "2_" + (obtainApplyId(0) != 0 ? obtainApplyId(0) : 1);
            DataAnalyticsManager.reportSettingButton(getApplicationContext(), getIntent(),
                    5, 2, previewId, 2, targetValue, itemContent);
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.set_wallpaper_success), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.set_wallpaper_fail), Toast.LENGTH_SHORT).show();
        }
        if (!promptDialog.isShowing()) {
            delayFinish();
        }
    }

    /**
     * Makes sure entry 0 has a valid sub-wallpaper, builds the apply JSON from modeId, targetValue
     * and previewId, saves the editor styles, stores the JSON, starts the applier and records the
     * AOD choice under the shared key.
     */
    private void applyWallpaperStart(boolean applyAod) {
        if (flowerScrollView.getPreviewId() == 0) {
            int defaultId;
            // When entry 0 is already the applied one, the stored sub-wallpaper is kept if the
            // list still holds it, otherwise replaced by the first item; when it is not, the
            // selection is reset to the first item. A first item id of 0 or less aborts with a
            // failure toast.
            if (flowerScrollView.getApplyId() == 0) {
                int subWallpaperId = BehaviorSettingsClient.getInstance().getSelectedSubWallpaper();
                if (flowerAdapter.containsItem(subWallpaperId)) {
                    LogUtils.debug(TAG, "[applyWallpaperStart]HIT3: check OK, subWallpaperId is" + subWallpaperId);
                } else {
                    LogUtils.warn(TAG, "[applyWallpaperStart]HIT1: should not come here, subWallpaperId is"
                            + subWallpaperId);
                    defaultId = flowerAdapter.getFirstItemId();
                    if (defaultId <= 0) {
                        LogUtils.error(TAG, "[applyWallpaperStart]HIT2: should not come here, subWallpaperId is "
                                + defaultId);
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.set_wallpaper_fail), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    BehaviorSettingsClient.getInstance().setSelectedSubWallpaper(defaultId);
                }
            } else {
                defaultId = flowerAdapter.getFirstItemId();
                if (defaultId <= 0) {
                    LogUtils.error(TAG, "[applyWallpaperStart]HIT4: should not come here, id is " + defaultId);
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.set_wallpaper_fail), Toast.LENGTH_SHORT).show();
                    return;
                }
                BehaviorSettingsClient.getInstance().setSelectedSubWallpaper(defaultId);
            }
        }
        int applyModeId = modeId;
        String data;
        try {
            // Example result: a JSON object holding modeId 2, target 6000, wallpaperId 12 and
            // applyAod false.
            JSONObject object = new JSONObject();
            object.put("modeId", modeId);
            object.put("target", targetValue);
            object.put("wallpaperId", previewId);
            object.put("applyAod", applyAod);
            data = object.toString();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.set_wallpaper_fail), Toast.LENGTH_SHORT).show();
            delayFinish();
            return;
        }
        // Styles are saved before the applier starts, so applyWallpaperEnd can read them back
        // through obtainApplyId.
        applyStyles();
        BehaviorSettingsClient.getInstance().setApply(data);
        LogUtils.debug(TAG, "[applyWallpaperStart] pTarget=" + targetValue + " , modeId=" + applyModeId
                + " , wallpaperId=" + previewId + " , applyAod=" + applyAod + " , data:" + data);
        settingsManager.setWallpaper(previewId, targetValue, applyModeId, applyAod);
        String applyAodValue = applyAod ? "true" : "false";
        SkyLightUtils.getInstance().setWallpaperApplyAod(BEHAVIOR_PROVIDER, applyAodValue);
    }

    /**
     * Collects the chosen style of each editor fragment into a StylesBean and saves it as JSON
     * only when every fragment was found and every style resolved. The fragments' apply ids and
     * the editor reports are updated either way for the fragments reached.
     */
    private void applyStyles() {
        StylesBean stylesBean = new StylesBean();
        stylesBean.setBehaviorType(5);
        stylesBean.setStyles(new ArrayList<>());
        stylesBean.setCurrentTime(System.currentTimeMillis());
        int styleCount = 0;
        for (int i = 0; i < EditorResourceIds.toolLabelIds.length; i++) {
            int configValue = EditorResourceIds.configValues[i];
            EditorFragment fragment = (EditorFragment) fragmentManager.findFragmentByTag(Integer.toString(configValue));
            // The loop stops at the first missing fragment, so styleCount can no longer reach the
            // full length and nothing is saved.
            if (fragment == null) {
                break;
            }
            int styleId = fragment.getStyleId();
            StylesBean.StyleLocalBean localBean = EditorLocalStyleAdapter.getInstance()
                    .obtainStyle(configValue, styleId, false);
            if (localBean != null) {
                stylesBean.getStyles().add(localBean);
                styleCount++;
            }
            DataAnalyticsManager.reportEditorButton(5, 3, 1, 1, configValue, styleId);
            fragment.setApplyId(styleId);
        }
        // Example with two editors: if one style lookup returns null, styleCount is 1 instead of 2
        // and the stored styles stay as they were.
        if (styleCount == EditorResourceIds.toolLabelIds.length) {
            SkyLightUtils.getInstance().setStyleApply(BEHAVIOR_PROVIDER, GsonUtil.bean2Json(stylesBean));
            LogUtils.debug(TAG, "[applyStylesStart] stylesBean=" + stylesBean);
        }
    }

    /**
     * Returns true when applying may go on. Above P only the comply approval counts; otherwise the
     * phone permission is checked, and without it the comply dialog, its comply view or a runtime
     * request is used. Any false result has already opened a dialog or request.
     */
    private boolean checkPermissions() {
        previewManager.onWindowFocusChanged(true);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (PermissionUtils.isComplyApprove(getApplicationContext())) {
                return true;
            }
            // The dialog is built once per activity, so the listener passed when it is first
            // created stays with it for later shows.
            if (complyDialog == null) {
                boolean isFirstRequestPermissionDialog = !PermissionUtils.isBehaviorStep(this);
                complyDialog = new ComplyDialog(this, notifyCallback, false, isFirstRequestPermissionDialog);
            }
            complyDialog.show();
            return false;
        }
        // With the phone permission already granted, the grant is recorded under the shared key
        // and applying continues.
        if (PermissionUtils.hasPhonePermission(this)) {
            LogUtils.debug(TAG, "[initComplyDialog] permission granted");
            SkyLightUtils.getInstance().setPhoneComplyApprove(BEHAVIOR_PROVIDER, "true");
            return true;
        }
        boolean isFirstRequestPermissionDialog = !PermissionUtils.isBehaviorStep(this);
        SkyLightUtils.getInstance().setPhoneComplyApprove(BEHAVIOR_PROVIDER, "false");
        if (!PermissionUtils.isComplyApprove(getApplicationContext())) {
            if (complyDialog == null) {
                complyDialog = new ComplyDialog(this, complyCallback, false, isFirstRequestPermissionDialog);
            }
            complyDialog.show();
        } else if (PermissionUtils.isFlagSet()) {
            if (complyDialog == null) {
                complyDialog = new ComplyDialog(this, complyCallback, false, isFirstRequestPermissionDialog);
            }
            complyDialog.showComply();
        } else {
            PermissionUtils.requestPhonePermission(this);
        }

        return false;
    }

    /**
     * Right-to-left is judged from the default locale, not from the view hierarchy.
     */
    private boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Created in onCreate and registered on the wallpaper list from onResume to onPause.
     */
    private WallpaperSyncObserver wallpaperObserver;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.debug(TAG, "[onRequestPermissionsResult] requestCode : " + requestCode);
        for (int requestIndex = 0; requestIndex < permissions.length; requestIndex++) {
            // Permissions and results are paired by index, stopping at the shorter array.
            if (requestIndex >= grantResults.length) {
                break;
            }
            String permission = permissions[requestIndex];
            int result = grantResults[requestIndex];
            LogUtils.debug(TAG, "[onRequestPermissionsResult] permission : " + result + ", requestCode =" + requestCode);
            if (permission.equals("android.permission.READ_PHONE_STATE")) {
                LogUtils.debug(TAG, "[onRequestPermissionsResult] phone: " + result);
                // Denying the phone permission sets the flag that later switches checkPermissions
                // to the comply view, and any result other than granted finishes the screen.
                if (result == PackageManager.PERMISSION_DENIED) {
                    PermissionUtils.setFlag(true);
                }
                if (result != PackageManager.PERMISSION_GRANTED) {
                    delayFinish();
                }
            }
        }
        // The notification result is only logged; nothing else depends on it.
        if (requestCode == NOTIFICATION_REQUEST_CODE) {
            LogUtils.debug(TAG, "[onRequestPermissionsResult] 通知权限" + "   requestCode :" + ", requestCode =" + requestCode + ", permissions=" + permissions.length + ", grantResults=" + grantResults.length);
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogUtils.debug(TAG, "[onRequestPermissionsResult] is grantResults permission : NOTIFICATION_REQUEST_CODE");
            } else {
                LogUtils.debug(TAG, "[onRequestPermissionsResult] is not grantResults permission : NOTIFICATION_REQUEST_CODE, shouldShowRequestPermissionRationale ="
                        + shouldShowRequestPermissionRationale(AndroidUtils.getPostNotificationsPermission()));
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Starts hidden; checkPopMessage shows it and the handler or a touch hides it.
     */
    private void initPopMessageView() {
        popMessageView = findViewById(R.id.pop_message);
        popMessageView.setVisibility(View.GONE);
    }

    /**
     * The strip's change callback runs the preview update chain: resolve the ids, reload the
     * target panel with tab selection, refresh the menu button, check the pop message and play the
     * new inner id.
     */
    private void initFlowerScrollView() {
        flowerScrollView = findViewById(R.id.flower_list);
        flowerScrollView.bind(-1, -1, new BehaviorHorizontalScrollView.OnPreviewChangeListener() {
            @Override
            public void onPreviewChanged(int preId) {
                LogUtils.debug(TAG, "[initFlowerScrollView] HIT2: previewId=" + preId);
                setPreviewId(preId, BehaviorUtils.isBehaviorWallpaperActive(getApplicationContext()));
                updateStepCountViewContent(true);
                updateRightButtonVisibility(previewId);
                checkPopMessage(preId, false);
                previewManager.startPlay(previewInnerId);
            }
        }, this);

    }

    /**
     * Returns false when the first thumbnail is not fully inside the strip's visible area, and
     * true otherwise or when there is no strip. Example with a 200px thumbnail in a strip spanning
     * 0 to 1080: a visible part from 0 to 100 gives 100 - 200 <= 0, so false; a thumbnail at 300
     * to 500 passes both tests, so true.
     */
    private boolean checkScrollPosition() {
        if (flowerScrollView != null) {
            Rect scrollRect = new Rect();
            flowerScrollView.getGlobalVisibleRect(scrollRect);
            View coverView = findViewById(R.id.selector_item_thumb_0);
            Rect dailyRect = new Rect();
            coverView.getGlobalVisibleRect(dailyRect);
            LogUtils.debug(TAG, "[checkScrollPosition]: dailyRect.left =" + dailyRect.left
                    + "dailyRect.right =" + dailyRect.right
                    + " scrollRect.left=" + scrollRect.left + "scrollRect.right="
                    + scrollRect.right);
            if (dailyRect.right - coverView.getWidth() <= scrollRect.left
                    || dailyRect.left + coverView.getWidth() >= scrollRect.right) {
                return false;
            }
        }
        return true;
    }

    /**
     * Posted with zero delay so the scroll happens after the current main-looper message, using
     * previewId as it is when the runnable runs.
     */
    private void scrollToPreview() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (flowerScrollView != null) {
                    flowerScrollView.scrollToItem(previewId);
                }
            }
        }, 0);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        previewManager.onLowMemory();

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level releases preview memory; other trim levels are ignored
        // here.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            previewManager.onLowMemory();

        }
    }

    /**
     * Releases what onCreate and onResume set up: pending handler messages, the preview
     * controller, any alert dialog, the applier, the strip's scroll check, the resume callback and
     * the editor resource handler.
     */
    @Override
    protected void onDestroy() {
        LogUtils.debug(TAG, "[onDestroy]");
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);

        }
        if (previewManager != null) {
            previewManager.destroy();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (settingsManager != null) {
            settingsManager.destroy();
        }
        if (flowerScrollView != null) {
            flowerScrollView.stopScrollCheck();
        }
        if (resumeCallback != null) {
            resumeCallback = null;
        }
        if (resourceHandler != null) {
            resourceHandler.clearListenerWhenActivityDestroy();
            resourceHandler.destroy();
            resourceHandler = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.debug(TAG, "[onNewIntent]");
        // The intent is replaced before reporting, so the report describes the new launch.
        setIntent(intent);
        DataAnalyticsManager.reportStartPreview(getIntent(), 5);
        super.onNewIntent(intent);
        // Forces the next onResume to pick the preview id from the new intent.
        initialResumeDone = false;
    }

    /**
     * Undoes the onResume registrations: pauses the preview and desk view and drops the wallpaper
     * observers and the download callback.
     */
    @Override
    public void onPause() {
        LogUtils.debug(TAG, "[onPause]");
        isResumed = false;
        if (previewManager != null) {
            previewManager.pause();
        }
        if (deskView != null) {
            deskView.pause();
        }
        flowerAdapter.unregisterObservers();
        if (resourceHandler != null) {
            resourceHandler.unregisterDownloadCallBack();
        }
        super.onPause();
    }

    /**
     * Resumes in a fixed order: the resource job and editor styles, the wallpaper list (or the
     * online page when it is empty), the preview ids, the target panel, strip and step views,
     * playback, the system bars, the menu button, scrolling, permissions, and a delayed
     * notification check.
     */
    @Override
    public void onResume() {
        LogUtils.debug(TAG, "[onResume] mPreviewId: " + previewId + ", mPreviewInnerId = " + previewInnerId);
        super.onResume();
        isResumed = true;
        handleResResume();
        restoreEditorStyles(false);
        flowerAdapter.reloadWallpaperListFromLocal(getApplicationContext());
        // With no wallpapers left the ids are cleared and the screen leaves for the online page.
        if (flowerAdapter.getItems().size() <= 0) {
            previewId = -1;
            previewInnerId = -1;
            LogUtils.warn(TAG, "[onResume] wallpaper is none!!!");
            switchOnlinePage();
            return;
        }

        flowerAdapter.registerObservers(wallpaperObserver, null);

        // Whether the screen follows the live wallpaper decides the preview source and whether the
        // strip marks the applied entry.
        boolean isFollowWallpaper = BehaviorUtils.isBehaviorWallpaperActive(this);
        // The preview id comes from the intent or the saved selection only on the first resume;
        // later resumes keep the id the user was viewing.
        if (!initialResumeDone) {
            initPreviewId(isFollowWallpaper);
            initialResumeDone = true;
        }
        // The tab is moved to the stored mode only when the inner id changed during this resume,
        // for example from -1 on the first resume to a real id.
        int oldId = previewInnerId;
        setPreviewId(previewId, isFollowWallpaper);
        LogUtils.debug(TAG, "[onResume] mPreviewId=" + previewId + ", mPreviewInnerId=" + previewInnerId);
        updateStepCountViewContent(previewInnerId != oldId);
        resetFlowerScrollView(isFollowWallpaper);
        resetStepCountView();
        updateBottomMargin();
        if (previewManager != null) {
            previewManager.startPlay(previewInnerId);
            previewManager.resume(this, previewInnerId);
        }
        if (deskView != null) {
            deskView.resume();
        }
        if (isFullScreen) {
            hideSystemUI();
        } else {
            showSystemUI();
        }
        updateRightButtonVisibility(previewId);
        scrollToPreview();
        // Called for its side effects; the result is not used here, so a missing approval just
        // shows the dialog.
        checkPermissions();
        LogUtils.debug(TAG, "[requestNotification]  onResume ");
        // Half a second after resuming on API 33 and later, the notification permission is
        // requested once if the back-notification flag is set and the system says a rationale
        // should be shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= 33) {
                    boolean isBackNotification = BehaviorUtils.parseBooleanOrDefault(
                            SkyLightUtils.getInstance().getBackNotification(BEHAVIOR_PROVIDER),
                            false);
                    LogUtils.debug(TAG, "[requestNotification]  onResume isBackNotification ="
                            + isBackNotification + ", mIsResumeRequestNotification ="
                            + resumeRequestedNotification +
                            ", shouldShowRequestPermissionRationale = " +
                            shouldShowRequestPermissionRationale(AndroidUtils.getPostNotificationsPermission()));
                    if (isBackNotification) {
                        boolean shouldShow = shouldShowRequestPermissionRationale(AndroidUtils.getPostNotificationsPermission());
                        if (!resumeRequestedNotification && shouldShow) {
                            requestNotificationPermission();
                        }
                        resumeRequestedNotification = true;
                    }
                }
            }
        }, 500);
    }

    /**
     * Regaining focus reapplies the system bar state matching isFullScreen, and the preview
     * controller is told about every focus change.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtils.debug(TAG, "[onWindowFocusChanged]" + hasFocus + ", mIsFullScreen =" + isFullScreen);
        if (hasFocus) {
            if (isFullScreen) {
                hideSystemUI();
            } else {
                showSystemUI();
            }
        }
        previewManager.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        LogUtils.info(TAG, "[dispatchTouchEvent] event=" + event.getAction());
        // Any down or up touch anywhere hides the pop message.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN) {
            if (popMessageView != null) {
                popMessageView.hide();
            }
        }
        // With TalkBack on, the views get no touch listeners, so taps are routed here.
        if (SystemUtils.isAccessibilityTouchEnabled()) {
            if (bgGesture != null && deskBackground.getVisibility() == View.VISIBLE) {
                bgGesture.onTouchEvent(event);
            }
            if (selectorGesture != null && selectorContainer.getVisibility() == View.VISIBLE) {
                selectorGesture.onTouchEvent(event);
            }
        }
        return handled;
    }

    /**
     * Chooses the first preview id: launches from the two listed requesters use the intent's
     * innerId (default -1), otherwise the saved selected wallpaper when the live wallpaper is
     * followed, or else the first list item. setPreviewId later replaces invalid ids.
     */
    private void initPreviewId(boolean isNeedSyncLive) {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    String requester = extras.getString("requester");
                    LogUtils.debug(TAG, "[initPreviewId]requester from:" + requester);
                    if ("itheme_online".equals(requester)
                            || "itheme_res_list".equals(requester)) {
                        previewId = extras.getInt("innerId", -1);
                        LogUtils.debug(TAG, "[initPreviewId] HIT1: requester=" + requester
                                + ", mPreviewId = " + previewId);
                        return;
                    }
                }
            } catch (Exception e) {
                LogUtils.error(TAG, "[initPreviewId] error - >" + e.toString());
            }
        }
        if (isNeedSyncLive) {
            previewId = BehaviorSettingsClient.getInstance().getSelectedWallpaper();
            LogUtils.debug(TAG, "[initPreviewId] HIT2: mPreviewId:" + previewId);
        } else {
            previewId = flowerAdapter.getFirstItemId();
            LogUtils.debug(TAG, "[initPreviewId] HIT3: mPreviewId:" + previewId);
        }
    }

    /**
     * Returns 10 for a "quick_start" requester and -1 otherwise, including when reading extras
     * fails.
     */
    private int getStartPathParam() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    String requester = extras.getString("requester");
                    LogUtils.debug(TAG, "[getStartPathParam]requester from:" + requester);
                    if ("quick_start".equals(requester)) {
                        return 10;
                    }
                }
            } catch (Exception e) {
                LogUtils.errorWithThrowable(TAG, "[getStartPathParam] get intent error->", e);
            }
        }
        return -1;
    }

    /**
     * Opens the online wallpaper page and always finishes this screen in the finally block, even
     * when no activity handles the intent.
     */
    private void switchOnlinePage() {
        LogUtils.info(TAG, "[switchOnlinePage] taskId=" + this);
        try {
            boolean isThemeExInstall = BehaviorUtils.isPackageInstalled(this, "com.evmerel.theme");
            LogUtils.info(TAG, "[switchOnlinePage] isThemeExInstall -> " + isThemeExInstall);

            final Intent intent;
            // With the named package installed a custom action is used, adding startPath only when
            // it is 0 or more; otherwise a deep-link URI is opened.
            if (isThemeExInstall) {
                intent = new Intent("com.vivo.action.theme.onlinebehavior");
                int startPath = getStartPathParam();
                if (startPath >= 0) {
                    intent.putExtra("startPath", startPath);
                }
            } else {
                intent = new Intent();
                intent.setComponent(null);
                intent.setData(Uri.parse("thememain://themehost" +
                        "?pkg=com.vivo.livewallpaper.behaviorskylight" +
                        "&jumptype=behaviorwallpaperList"));
            }
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.error(TAG, "switchOnlinePage, activity not exist");
        } finally {
            finish();
        }
    }

    /**
     * Rebuilds the strip items, highlights previewId and marks the applied entry only when the
     * live wallpaper is followed, using -1 otherwise.
     */
    private void resetFlowerScrollView(boolean needSetApplyId) {
        if (flowerScrollView == null) {
            return;
        }
        flowerScrollView.rebuildItems(previewId, -1);
        int applyId = BehaviorSettingsClient.getInstance().getSelectedWallpaper();
        LogUtils.debug(TAG, "[resetFlowerScrollView] HIT: previewId=" + previewId + ", applyId="
                + applyId);
        flowerScrollView.setPreviewId(previewId);
        LogUtils.debug(TAG, "[resetFlowerScrollView] is set live wallpaper: " + needSetApplyId);
        if (needSetApplyId) {
            flowerScrollView.setApplyId(applyId);
        } else {
            flowerScrollView.setApplyId(-1);
        }
        flowerScrollView.setItemClickEnable(true);
    }

    /**
     * Resolves id into previewId and previewInnerId, starting from -1 for both. Id 0 keeps
     * previewId 0 and takes the inner id from the saved sub-wallpaper (when following the live
     * wallpaper) or the first item. A negative id, or one not in the list, falls back to the first
     * item for both; for example id 12 missing from the list gives the first item's id twice.
     */
    private void setPreviewId(int id, boolean isNeedSyncLive) {
        previewId = -1;
        previewInnerId = -1;
        if (flowerAdapter.size() <= 0) {
            LogUtils.error(TAG, "[setPreviewId] wallpaper reource is zero!!!");
            return;
        }

        if (id == 0) {
            previewId = 0;
            if (isNeedSyncLive) {
                previewInnerId = BehaviorSettingsClient.getInstance().getSelectedSubWallpaper();
                // A saved sub-wallpaper that is no longer in the list is replaced by the first
                // item.
                if (flowerAdapter.getItem(previewInnerId) == null) {
                    LogUtils.error(TAG, "[setPreviewId] sub preview id is invalid, mPreviewId="
                            + previewId + ", mPreviewInnerId=" + previewInnerId);
                    previewInnerId = flowerAdapter.getFirstItemId();
                }
            } else {
                previewInnerId = flowerAdapter.getFirstItemId();
            }
        } else {
            boolean isValid = false;
            String message;
            if (id < 0) {
                message = "[setPreviewId] input previewId is invalid, mPreviewId=";
            } else {
                previewId = id;
                previewInnerId = id;
                isValid = flowerAdapter.getItem(id) != null;
                message = "[setPreviewId] fail to set preview id-3, mPreviewId=";
            }
            if (!isValid) {
                LogUtils.warn(TAG, message + previewId + ", mPreviewInnerId=" + previewInnerId);
                int defaultId = flowerAdapter.getFirstItemId();
                previewId = defaultId;
                previewInnerId = defaultId;
            }
        }
        LogUtils.info(TAG, "[setPreviewId] mPreviewId="
                + previewId + ", mPreviewInnerId=" + previewInnerId);
    }

    /**
     * Called by the content observer; only the item reported as newly added is appended to the
     * strip.
     */
    public void syncWallpaperWhenAdded() {
        FlowerDataAdapter.FlowerItem addedItem = flowerAdapter.reloadWallpaperList(getApplicationContext());
        if (addedItem != null){
            LogUtils.debug(TAG, "syncWallpaperWhenAdded, item = " + addedItem.innerId
            + ", name = " + addedItem.resName);
            flowerScrollView.addItem(addedItem);
        }
    }

    /**
     * Holds the activity through a weak reference so a registered observer does not keep a
     * destroyed activity alive; a cleared reference makes onChange a no-op.
     */
    private static class WallpaperSyncObserver extends ContentObserver {

        private WeakReference<BehaviorSettingsActivity> activityRef;

        WallpaperSyncObserver(Handler handler, BehaviorSettingsActivity activity) {
            super(handler);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtils.debug(TAG, "onChange, selfChange = " + selfChange);

            BehaviorSettingsActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.syncWallpaperWhenAdded();
        }
    }

    /**
     * Shows the one-time pop message for entry 0. While the first thumbnail is not fully visible
     * or the strip is scrolling it queues one retry after 1000 ms; otherwise it cancels the
     * retries, shows the message, plans its hide after 4000 ms and records that it has been shown.
     */
    public void checkPopMessage(int preId, boolean isSetApplyId) {
        if (preId == 0 && !BehaviorSettingsClient.getInstance().hasShownPopMessage(this)) {
            if (!checkScrollPosition()) {
                if (!handler.hasMessages(MSG_CHECK_WALLPAPER_AREA)) {
                    handler.sendEmptyMessageDelayed(MSG_CHECK_WALLPAPER_AREA,
                            DELAY_TIME_MS_ALIVE_CONDITION);
                }
                return;
            }
            if (isSetApplyId) {
                if (!handler.hasMessages(MSG_CHECK_WALLPAPER_AREA)) {
                    handler.sendEmptyMessageDelayed(MSG_CHECK_WALLPAPER_AREA,
                            DELAY_TIME_MS_ALIVE_CONDITION);
                }
                return;
            }
            handler.removeMessages(MSG_CHECK_WALLPAPER_AREA);

            popMessageView.show();
            handler.removeMessages(MSG_HIDE_WALLPAPER_PRIORITY_NOTIFY);
            // The shown flag is saved only if the view actually became visible, so a failed show
            // is tried again later.
            if (popMessageView.getVisibility() == View.VISIBLE) {
                handler.sendEmptyMessageDelayed(MSG_HIDE_WALLPAPER_PRIORITY_NOTIFY,
                        DELAY_TIME_MS_HIDE_ALIVE_CONDITION_NOTIFY);
                BehaviorSettingsClient.getInstance().setShownPopMessage(this, true);
            }
        }
    }

    /**
     * Treats a tap as too fast when it comes within 500 ms of the previous one. Example: taps at
     * 1000, 1300 and 1700 ms are all checked against the tap just before, so the second and third
     * are both rejected.
     */
    private boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        long duration = now - lastClickTime;
        lastClickTime = now;
        return duration < 500;
    }

    /**
     * Finishes after 250 ms through the handler rather than at once.
     */
    private void delayFinish() {
        handler.sendEmptyMessageDelayed(MSG_FINISH, 250L);
    }

    /**
     * Unknown ids and system resources cannot be deleted; other list items can.
     */
    public boolean isRemovable(int previewId) {
        FlowerDataAdapter.FlowerItem flowerItem = flowerAdapter.getItem(previewId);
        if (flowerItem == null) {
            return false;
        }
        if (flowerItem.systemRes) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the saved style id for styleType from the stored applied styles, or 0 when nothing
     * is stored or no entry matches.
     */
    private int obtainApplyId(int styleType) {
        LogUtils.debug(TAG, "[obtainApplyId] styleType=" + styleType);
        String stylesStr = SkyLightUtils.getInstance().getStyleApply(BEHAVIOR_PROVIDER);
        StylesBean stylesBean = GsonUtil.json2Bean(stylesStr, StylesBean.class);
        if (stylesBean == null || stylesBean.getStyles() == null) {
            return 0;
        }
        int styleId;
        for (StylesBean.StyleLocalBean localBean : stylesBean.getStyles()) {
            if (localBean.getStyleType() == styleType) {
                styleId = localBean.getStyleId();
                LogUtils.debug(TAG, "[obtainApplyId] styleType=" + styleType
                        + ", styleId =" + styleId);
                return styleId;
            }
        }
        return 0;
    }

    /**
     * Removes the stored resource, then the list item, and shows the success toast even if the
     * resource removal failed.
     */
    private void realRemoveWallpaper(int previewId) {
        if (!BehaviorSettingsClient.getInstance().removeResource(previewId)) {
            LogUtils.error(TAG, "[realRemoveWallpaper] remove error!!!");
        }
        //进行壁纸的删除
        flowerAdapter.removeItem(getApplicationContext(), previewId);
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.delete_wallpaper_success), Toast.LENGTH_SHORT).show();

    }

    /**
     * Deletes a wallpaper unless it is unknown, a system resource or the one in use, each of which
     * shows a failure toast. Before removal it picks the neighbour to preview next, then removes
     * the strip item, and removes the data last in realRemoveWallpaper.
     */
    public void removeWallpaper(int innerId) {
        LogUtils.debug(TAG, "[removeWallpaper], innerId = " + innerId);
        FlowerDataAdapter.FlowerItem flowerItem = flowerAdapter.getItem(innerId);
        if (flowerItem == null) {
            LogUtils.debug(TAG, "[removeWallpaper] remove ERROR-1");
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.delete_wallpaper_fail),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (flowerItem.systemRes) {
            LogUtils.debug(TAG, "[removeWallpaper] remove ERROR-2");
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.delete_wallpaper_fail),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        int curUsingWallpaperId = SettingsProviderHelper.getWallpaperValue(getApplicationContext(), BEHAVIOR_PROVIDER);
        if (curUsingWallpaperId == innerId) {
            LogUtils.debug(TAG, "[removeWallpaper] remove ERROR-3");
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.delete_wallpaper_fail),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<FlowerDataAdapter.FlowerItem> dataList = flowerAdapter.getItems();
        LogUtils.debug(TAG, "[removeWallpaper], should dataListCount + 1 == viewItemCount: d="
                + dataList.size() + ", v=" + flowerScrollView.getViewItemCount());
        // The next preview is the following item, or the previous one when deleting the last.
        // Example: in [4, 7, 9], deleting 7 gives 9 and deleting 9 gives 7; a single item leaves
        // 0.
        int newPreviewId = 0;
        for (int index = 0; index < dataList.size(); index++) {
            if (dataList.get(index).innerId != innerId) {
                continue;
            } else {
                int newIndex = index + 1;
                if (newIndex < dataList.size()) {
                    newPreviewId = dataList.get(newIndex).innerId;
                } else {
                    newIndex = index - 1;
                    if (newIndex < 0) {
                        break;
                    } else {
                        newPreviewId = dataList.get(newIndex).innerId;
                    }
                }
                break;
            }
        }

        flowerScrollView.removeItem(innerId);
        previewManager.clearCache();
        // The adapter item is removed only later in realRemoveWallpaper, so this count is taken
        // before that removal.
        int wallpaperCount = flowerAdapter.size();
        LogUtils.debug(TAG, "[removeWallpaper] mPreviewId = "
                + this.previewId + ", newPreviewId = " + newPreviewId
                + ", wallpaperCount=" + wallpaperCount);
        // At a count of 1 the ids are cleared, the wallpaper removed and the screen closed.
        if (wallpaperCount == 1) {
            this.previewId = -1;
            this.previewInnerId = -1;
            realRemoveWallpaper(innerId);
            finish();
            return;
        } else if (wallpaperCount == 2) {
            boolean isFollowWallpaper = BehaviorUtils.isBehaviorWallpaperActive(getApplicationContext());
            setPreviewId(newPreviewId, isFollowWallpaper);
            updateStepCountViewContent(true);
            if (isFollowWallpaper) {
                BehaviorSettingsClient.getInstance().setSelectedWallpaper(this.previewId);
                flowerScrollView.setApplyId(this.previewId);
            }
        } else if (wallpaperCount >= 3) {
            setPreviewId(newPreviewId, BehaviorUtils.isBehaviorWallpaperActive(getApplicationContext()));
            updateStepCountViewContent(true);
        }
        updateRightButtonVisibility(this.previewId);
        flowerScrollView.setPreviewId(this.previewId);
        previewManager.startPlay(this.previewId);
        realRemoveWallpaper(innerId);
    }

    /**
     * True while the selector panel is on screen; dialogs and apply are blocked otherwise.
     */
    public boolean isSelectedContainerEnable() {
        return selectorContainer != null && selectorContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Lifts the apply button and both bottom panels above a visible navigation bar. Example: a
     * 40px apply margin and a 126px bar give 166 for the button and 126 for each panel; with
     * gesture navigation they stay at 40 and 0.
     */
    public void updateBottomMargin() {
        TextView applyButtonText = findViewById(R.id.apply);
        FrameLayout selectedLayout = findViewById(R.id.selected_layout);
        FrameLayout selectedLayout2 = findViewById(R.id.editor_selected_layout);
        int applyButtonMarginBottom = (int) getResources().
                getDimension(R.dimen.apply_margin_bottom);
        int selectorLayoutMarginBottom = 0;

        if (!BehaviorUtils.isNavigationGestureOn(getApplicationContext())) {
            int naviBarHeight = BehaviorUtils.getNavigationBarHeight(getApplicationContext());
            applyButtonMarginBottom += naviBarHeight;
            selectorLayoutMarginBottom += naviBarHeight;
            LogUtils.debug(TAG, "naviBarHeight = " + naviBarHeight);
        }
        LogUtils.debug(TAG, "applyButtonMarginBottom = " + applyButtonMarginBottom
                + ", selectorLayoutMarginBottom = " + selectorLayoutMarginBottom);
        LinearLayout.LayoutParams applyButtonParams =
                (LinearLayout.LayoutParams) applyButtonText.getLayoutParams();
        applyButtonParams.bottomMargin = applyButtonMarginBottom;
        applyButtonText.setLayoutParams(applyButtonParams);
        RelativeLayout.LayoutParams selectedLayoutParams =
                (RelativeLayout.LayoutParams) selectedLayout.getLayoutParams();
        selectedLayoutParams.bottomMargin = selectorLayoutMarginBottom;
        selectedLayout.setLayoutParams(selectedLayoutParams);
        selectedLayoutParams =
                (RelativeLayout.LayoutParams) selectedLayout2.getLayoutParams();
        selectedLayoutParams.bottomMargin = selectorLayoutMarginBottom;
        selectedLayout2.setLayoutParams(selectedLayoutParams);
    }

    /**
     * The menu button is visible only for a removable wallpaper outside full-screen mode.
     */
    private void updateRightButtonVisibility(int previewId) {
        if (!isRemovable(previewId)) {
            rightButton.setVisibility(View.GONE);
        } else {
            if (isFullScreen) {
                rightButton.setVisibility(View.GONE);
            } else {
                rightButton.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Replays the saved styles into the preview, skipping type 100. When an editor fragment has a
     * different style chosen and isClearCache is false, that style is previewed instead of the
     * saved one.
     */
    private void restoreEditorStyles(boolean isClearCache) {
        StylesBean stylesBean = GsonUtil.json2Bean(SkyLightUtils.getInstance().getStyleApply(
                BEHAVIOR_PROVIDER), StylesBean.class);
        if (stylesBean == null || stylesBean.getStyles() == null) {
            return;
        }

        for (StylesBean.StyleLocalBean localBean : stylesBean.getStyles()) {
            if (localBean.getStyleType() == 100) {
                continue;
            }

            int savedStyleId = localBean.getStyleId();
            int currentStyleId = savedStyleId;
            EditorFragment fragment = (EditorFragment) fragmentManager.findFragmentByTag(Integer.toString(localBean.getStyleType()));
            if (fragment != null) {
                currentStyleId = fragment.getStyleId();
            }
            StylesBean.StyleLocalBean currentLocalBean = localBean;
            // A fragment whose choice matches the saved id, or a missing fragment, reuses the
            // saved bean as it is.
            if (savedStyleId != currentStyleId && !isClearCache) {
                currentLocalBean = EditorLocalStyleAdapter.getInstance().obtainStyle(
                        localBean.getStyleType(), currentStyleId, false);
            }

            previewManager.recoverStylesPreview(currentLocalBean);
        }
    }
}
