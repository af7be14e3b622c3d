/*
 * Hosts a two-level tabbed editor for light-effect styles. A top title TabLayout switches between
 * a normal tab and an accompany tab, and a lower TabLayout picks which EditorFragment is shown;
 * each fragment is tagged with its style type. State is exchanged with a settings provider through
 * SkyLightUtils: accompany state and the avatar URL are read, while previewed, rolled-back and
 * applied styles and editor events are written as JSON. Fragment show and hide work is funneled
 * through MSG_CHECK_TRANSACTION messages on mHandler, so lifecycle, tab and observer requests run
 * in posting order on the main looper. onPause rolls back unapplied previews and hides every
 * fragment, and onResume reloads resources and shows the current one again; a lock-screen launch
 * is finished or demoted when the default display turns off.
 */
package com.vivo.livewallpaper.behaviorskylight.editor;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;
import com.vivo.livewallpaper.behavior.analytics.DataAnalyticsManager;
import com.vivo.livewallpaper.behavior.util.BehaviorUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.StylesEditorLauncher;
import com.vivo.livewallpaper.behaviorskylight.WallpaperApplication;
import com.vivo.livewallpaper.behaviorskylight.beans.AccompanyBean;
import com.vivo.livewallpaper.behaviorskylight.beans.EditorEventBean;
import com.vivo.livewallpaper.behaviorskylight.beans.StylesBean;
import com.vivo.livewallpaper.behaviorskylight.editor.data.ResumeFinishListener;
import com.vivo.livewallpaper.behaviorskylight.editor.data.manager.EditorLocalStyleAdapter;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.EditorResourceHandlerUtils;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.GsonUtil;
import com.vivo.livewallpaper.behaviorskylight.editor.dialog.AccompanyTimeoutDialog;
import com.vivo.livewallpaper.behaviorskylight.editor.dialog.NoNetworkDialog;
import com.vivo.livewallpaper.behaviorskylight.editor.fragment.EditorFragment;
import com.vivo.livewallpaper.behaviorskylight.friends.FriendsActivity;
import com.vivo.livewallpaper.behaviorskylight.util.NetworkUtils;
import com.vivo.livewallpaper.behaviorskylight.util.SettingsUtils;
import com.vivo.livewallpaper.behaviorskylight.util.SkyLightUtils;
import com.vivo.livewallpaper.common.image.PhotoEngine;
import com.vivo.livewallpaper.common.widget.RoundedImageView;
import com.vivo.livewallpaper.lightmeet.request.UserInfoCallback;
import com.vivo.livewallpaper.lightmeet.request.UserInfoRequest;
import com.vivo.livewallpaper.vivoaccount.VivoAccountManager;
import com.vivo.livewallpaper.vivoaccount.data.UserInfoEntry;
import com.vivo.vivowidget.AnimButton;
import com.vivo.vivowidget.FadingEdgeLayout;

import java.util.ArrayList;

public class EditorActivity extends FragmentActivity implements DisplayManager.DisplayListener {

    /**
     * Log tag shared by every log call in this class.
     */
    private static final String TAG = "EditorFragmentActivity";

    /**
     * Passed as the first argument to every SkyLightUtils provider read and write here, so all
     * shared state goes through this one provider.
     */
    private static final String BEHAVIOR_PROVIDER = "com.vivo.livewallpaper.behaviorskylight.settings.BehaviorProvider";

    // Fragment管理器
    private final FragmentManager mFragmentManager = getSupportFragmentManager();
    /**
     * Drives the resume refresh through handleLocalOnlineResume; set in onCreate and nulled in
     * onDestroy, after which handleResResume returns at once.
     */
    private EditorResourceHandlerUtils mEditorResHandler;
    /**
     * Style type of the fragment that should be visible, and also that fragment's tag; -1 until
     * obtainExtras picks the first type of the active tab set.
     */
    private int mCurrentStyleType = -1;
    /**
     * Style type last shown by checkTransaction or initFragments; -1 after onPause hides
     * everything, so the next (-1, current) transaction shows the fragment instead of only
     * resetting its scroll.
     */
    private int mLastStyleType = -1;
    /**
     * Indexes into the EditorResourceIds arrays for the lower tabs; lower tab position p maps to
     * style type configValues[mTabIndexes.get(p)].
     */
    private ArrayList<Integer> mTabIndexes;

    private AnimButton mApply;
    /**
     * Active title tab, 0 for the normal tab and 1 for the accompany tab; it equals the title tab
     * position and decides whether applyStyles persists and finishes.
     */
    private int mTableOption;
    /**
     * Codes handled by mHandler: avatar refresh, delayed finish, and a fragment transaction whose
     * arg1 is the type to hide and arg2 the type to show, with -1 meaning none.
     */
    private static final int MSG_OBTAIN_AVATAR = 100;
    private static final int MSG_FINISH_ACTIVITY = 101;
    private static final int MSG_CHECK_TRANSACTION = 102;
    /**
     * True while no resume refresh is in flight; handleResResume clears it and onResumeFinish sets
     * it again, so overlapping resumes start only one refresh.
     */
    private boolean mResumeHandled = true;
    private ResumeFinishListener mResumeFinish;
    private CheckBox mCheckBox;
    private TextView mStyleSelectorDesc;
    private RelativeLayout mStyleSelectorLayout;
    private LinearLayout mStyleSelectorLine;
    private FadingEdgeLayout mFading;
    RoundedImageView mAvatar;
    /**
     * Handler on the main looper, created in onCreate; fragment transactions are queued through it
     * so they run in order. Nulled in onDestroy.
     */
    private Handler mHandler;
    /**
     * Replaced on each syncAccompanyState call; null when the provider value does not parse.
     */
    private AccompanyBean mAccompanyBean;
    /**
     * Each observer is registered once and unregistered in onDestroy only if it was registered.
     */
    private boolean mObserverRegistered;
    private boolean mAccompanyObserverRegistered;
    /**
     * Last known avatar URL, empty when no account is logged in.
     */
    private String mAvatarUrl = "";
    //Activity是否已获得焦点展示到界面
    private boolean mResumed = false;
    /**
     * Non-null only while this activity is registered as a display listener, that is for
     * lock-screen launches or reopenings.
     */
    private DisplayManager mDisplayManager;
    //记录显示屏变化
    private int mDisplayState = Display.STATE_ON;
    //是否是点亮屏幕时打开的页面
    private boolean mIsOpenByLockScreen = false;
    //页面是否再一次通过点亮屏幕打开
    private boolean mIsNewIntentByLock = false;
    private Context mContext;

    /**
     * Keeps the checkbox in step when the keyguard-interaction setting changes elsewhere;
     * updateViewsByMode sets mCheckBox before bindCheckbox registers this observer. Callbacks go
     * through the Handler built when the activity object is constructed.
     */
    private final ContentObserver mCheckBoxObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            boolean need = SettingsUtils.getKeyGuardInteract(mContext);
            mCheckBox.setChecked(need);
        }
    };

    /**
     * Reacts to the provider's "accompany_change" notification by re-reading accompany state and
     * re-laying out the current title tab.
     */
    private final ContentObserver mAccompanyObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtils.debug(TAG, "[AccompanyChange]");
            syncAccompanyState();
            updateViewsByMode(mTableOption);
            // 处于亲密模式Tab且亲密模式已开启时，刷新当前Tab
            if (mTableOption == 1 && mAccompanyBean != null && mAccompanyBean.isAccompany()) {
                // arg1 of -1 matches no fragment tag, so checkTransaction only shows the current
                // fragment, or resets its scroll if it is already the shown one.
                Message message = new Message();
                message.what = MSG_CHECK_TRANSACTION;
                message.arg1 = -1;
                message.arg2 = mCurrentStyleType;
                mHandler.sendMessage(message);
            }
        }
    };

    /**
     * Receives the local broadcasts registered in onCreate; any exception is logged rather than
     * propagated.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                LogUtils.info(TAG, "[mBroadcastReceiver] action: " + action);
                if ("vivo.behaviorskylight.broadcast.action.send".equals(action)) {
                    LogUtils.info(TAG, "[mBroadcastReceiver] actionStyle=" + intent.getStringExtra("actionStyle"));
                } else if ("vivo.behaviorskylight.broadcast.onclick".equals(action)) {
                    LogUtils.info(TAG, "[mBroadcastReceiver] onclick");
                    // Login is offered only while this screen is in the foreground and no account
                    // is logged in.
                    if (mResumed && !VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).isLoggedIn()) {
                        login();
                    }
                } else if ("vivo.behaviorskylight.broadcast.accompany.time.out".equals(action)) {
                    LogUtils.info(TAG, "[mBroadcastReceiver] time out");
                    // A new dialog object is built for every timeout broadcast.
                    AccompanyTimeoutDialog accompanyTimeoutDialog = new AccompanyTimeoutDialog(mContext);
                    if (!accompanyTimeoutDialog.isDialogShowing()) {
                        accompanyTimeoutDialog.show();
                    }
                }
            } catch (Exception e) {
                LogUtils.errorWithThrowable(TAG, "onReceive", e);
            }
        }
    };

    /**
     * Opens the styles editor, first asking the system to dismiss the keyguard when it is locked;
     * the editor opens only if dismissal succeeds, and errors or cancellation are just logged.
     */
    private void login() {
        KeyguardManager km = getSystemService(KeyguardManager.class);
        if (km.isKeyguardLocked()) {
            km.requestDismissKeyguard(this, new KeyguardManager.KeyguardDismissCallback() {
                @Override
                public void onDismissError() {
                    //解锁错误
                    LogUtils.debug("KeyguardDemo", "onDismissError: ");
                }

                @Override
                public void onDismissSucceeded() {
                    //解锁成功
                    LogUtils.debug("KeyguardDemo", "onDismissSucceeded: ");
                    StylesEditorLauncher.getInstance().openStylesEditor(EditorActivity.this);
                }

                @Override
                public void onDismissCancelled() {
                    //解锁取消
                    LogUtils.debug("KeyguardDemo", "onDismissCancelled: ");
                }
            });
        } else {
            //锁屏没有锁住直接解锁
            StylesEditorLauncher.getInstance().openStylesEditor(EditorActivity.this);
        }
    }

    /**
     * 是否为亲密模式
     */
    private boolean isAccompanyMode() {
        LogUtils.debug(TAG, "[isAccompany] mAccompanyBean=" + mAccompanyBean);
        // Re-reads the provider on every call, so the answer follows the latest state rather than
        // the cached bean; a null bean from an unparseable value counts as not accompany.
        syncAccompanyState();
        if (mAccompanyBean == null) {
            return false;
        }
        return mAccompanyBean.isAccompany();
    }

    /**
     * Handles the dialog's set-network action by opening system Settings, going through keyguard
     * dismissal first when the device is locked, the same way login does. Nulled in onDestroy.
     */
    private NoNetworkDialog.NetworkSettingListener noNetworkCallback =
            new NoNetworkDialog.NetworkSettingListener() {
                @Override
                public void onSetNetworkClick() {
                    LogUtils.debug(TAG, "[popNoNetWorkDialog] set network");
                    KeyguardManager km = mContext.getSystemService(KeyguardManager.class);
                    if (km.isKeyguardLocked()) {
                        // The cast holds because onCreate sets mContext to this activity.
                        km.requestDismissKeyguard((Activity) mContext, new KeyguardManager.KeyguardDismissCallback() {
                            @Override
                            public void onDismissError() {
                                //解锁错误
                                LogUtils.debug("KeyguardDemo", "onDismissError: ");
                            }

                            @Override
                            public void onDismissSucceeded() {
                                //解锁成功
                                LogUtils.debug("KeyguardDemo", "onDismissSucceeded: ");
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                mContext.startActivity(intent);
                            }

                            @Override
                            public void onDismissCancelled() {
                                //解锁取消
                                LogUtils.debug("KeyguardDemo", "onDismissCancelled: ");
                            }
                        });
                    } else {
                        //锁屏没有锁住直接解锁
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        mContext.startActivity(intent);
                    }
                }
            };

    /**
     * 是否展示标题后的统计标签
     */
    private boolean isTitleTagEnabled() {
        // A missing or unparseable provider value counts as false, which hides the title tag in
        // initAvatar.
        String value = SkyLightUtils.getInstance().getFriendListUpdate(BEHAVIOR_PROVIDER);
        boolean bln = BehaviorUtils.parseBooleanOrDefault(value, false);
        return bln;
    }

    /**
     * 从Provider同步亲密模式状态
     */
    private void syncAccompanyState() {
        String value = SkyLightUtils.getInstance().getAccompanyState(BEHAVIOR_PROVIDER);
        // Callers test the bean for null, because a value that does not parse leaves it null.
        mAccompanyBean = GsonUtil.json2Bean(value, AccompanyBean.class);
        LogUtils.debug(TAG, "[syncAccompanyState] accompanyStr=" + value + ", mAccompanyBean=" + mAccompanyBean);
    }

    /**
     * Inflates with a null parent because the view is attached later as a tab custom view; the
     * title layout is used for top tabs, whose text size animates between 16 and 20 dip.
     */
    private TextView newTabItem(Context context, String title, boolean isTitle) {
        LogUtils.debug(TAG, "[newItem] " + title);
        TextView mTextViewMultiple = (TextView) LayoutInflater.from(context)
                .inflate(isTitle ? R.layout.layout_tab_text_view_title : R.layout.layout_tab_text_view, null);
        mTextViewMultiple.setText(title);
        return mTextViewMultiple;
    }

    /**
     * 设置亲密、灯效的样式
     *
     * @param showMode 0：普通模式，1：亲密模式
     */
    private void updateViewsByMode(int showMode) {
        // Views are looked up lazily on the first call, which comes from initUi; bindCheckbox and
        // mCheckBoxObserver depend on mCheckBox being set here.
        if (mFading == null) {
            mFading = (FadingEdgeLayout) findViewById(R.id.fading);
        }

        if (mStyleSelectorLine == null) {
            mStyleSelectorLine = (LinearLayout) findViewById(R.id.style_selector_line_checkbox);
        }
        if (mStyleSelectorLayout == null) {
            mStyleSelectorLayout = (RelativeLayout) findViewById(R.id.style_selector_rel_layout);
        }
        if (mStyleSelectorDesc == null) {
            mStyleSelectorDesc = (TextView) findViewById(R.id.style_selector_text_desc);
        }
        if (mApply == null) {
            mApply = (AnimButton) findViewById(R.id.apply);
        }
        if (mCheckBox == null) {
            mCheckBox = (CheckBox) findViewById(R.id.style_selector_checkbox);
        }

        // Example: on the accompany tab (1) with accompany active, the send layout shows; when it
        // is inactive only the description text shows and the apply button is hidden. Values other
        // than 0 and 1 change no visibility.
        if (showMode == 0) {
            showNormalLayout();
        } else if (showMode == 1) {
            if (isAccompanyMode()) {
                showAccompanyLayout();
            } else {
                showDescOnly();
            }
        }
    }

    /**
     * 标题标签切换事务
     *
     * @param last    上次Tab
     * @param current 当前Tab
     */
    private void checkTransaction(int last, int current) {
        LogUtils.debug(TAG, "[checkTransaction] oldType=" + last + ", currentType=" + current);
        try {
            // Fragments are tagged with their style type as a string, so a type of -1 finds no
            // fragment.
            EditorFragment lastFragment = (EditorFragment) mFragmentManager.findFragmentByTag(last + "");
            EditorFragment currentFragment = (EditorFragment) mFragmentManager.findFragmentByTag(current + "");
            if (lastFragment == null && currentFragment == null) {
                return;
            }
            // When the requested fragment is already the shown one, only its scroll position is
            // reset; current must be non-negative so a hide-only request (current -1) is never
            // skipped here.
            if (current >= 0 && mLastStyleType == current) {
                if (currentFragment != null) {
                    currentFragment.resetScrollView();
                }
                return;
            }
            // 8194：关闭过渡动画
            if (lastFragment == null) {
                mFragmentManager.beginTransaction().setTransition(8194).show(currentFragment).commit();
            } else if (currentFragment == null) {
                mFragmentManager.beginTransaction().setTransition(8194).hide(lastFragment).commit();
            } else {
                mFragmentManager.beginTransaction().setTransition(8194).hide(lastFragment).show(currentFragment).commit();
            }
            // Recorded only after a commit. Example: onPause posts (t, -1) for every type t,
            // hiding each added fragment and leaving this at -1; onResumeFinish later posts (-1,
            // current), which now passes the equality check and shows the current fragment.
            mLastStyleType = current;
            if (currentFragment != null) {
                currentFragment.resetScrollView();
            }
        } catch (Exception e) {
            // Any failure, such as an IllegalStateException from committing after state was saved,
            // is logged and the transaction is skipped.
            LogUtils.error(TAG, "[checkTransaction] error=" + e.toString());
        }
    }

    /**
     * Tab字号切换动画
     */
    private void animateTextSize(int start, int end,
                                 ValueAnimator.AnimatorUpdateListener updateListener) {
        // Animates a float from start to end over 50 ms with deceleration; each frame goes to the
        // listener, which applies it as a dip text size.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.setDuration(50);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(updateListener);
        valueAnimator.start();
    }

    /**
     * 上报编辑事件
     */
    private void reportTouchEvent(MotionEvent event, int styleId) {
        // With a MotionEvent, its action and raw coordinates are sent; with null, the event type
        // is -100, rawX carries the style id instead of a coordinate and rawY is 0. The bean is
        // written to the provider as JSON.
        EditorEventBean editorEventBean = new EditorEventBean();
        float rawY;
        if (event == null) {
            editorEventBean.setEventType(-100);
            editorEventBean.setRawX(styleId);
            rawY = 0;
        } else {
            editorEventBean.setEventType(event.getAction());
            editorEventBean.setRawX(event.getRawX());
            rawY = event.getRawY();
        }
        editorEventBean.setRawY(rawY);
        SkyLightUtils.getInstance().setEditorEvent(BEHAVIOR_PROVIDER, GsonUtil.bean2Json(editorEventBean));
    }

    /**
     * 获取头像链接
     *
     * @param openId 账号openId
     */
    private void obtainUserInfo(String openId) {
        LogUtils.debug(TAG, "[obtainUserInfo] openId=" + openId);
        // The view work in the callback is posted with runOnUiThread, so it runs on the main
        // thread whichever thread delivers the result.
        new UserInfoRequest(mContext, openId).setCallback(new UserInfoCallback() {
            @Override
            public void onResult(String openId, UserInfoEntry entry) {
                EditorActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.debug(TAG, "[obtainUserInfo] onResult, openId=" + openId + ", entry=" + entry.getAvartar());
                        mAvatarUrl = entry.getAvartar();
                        // An empty URL neither replaces the cached one nor reloads the image, so
                        // the image already shown by initAvatar stays.
                        if (!TextUtils.isEmpty(mAvatarUrl)) {
                            SkyLightUtils.getInstance().setCurrentAvatarUrl(mAvatarUrl);
                            PhotoEngine.loadImage(R.drawable.ic_launcher,
                                    R.drawable.vd_avatar_error, mContext, mAvatarUrl, mAvatar);
                        }
                    }
                });

            }
        }).start();
    }

    /**
     * 保存编辑过程中的状态
     *
     * @param reset 是否需要回滚
     */
    private void saveStyleChanges(boolean reset) {
        // Only the first two entries of configValues are checked, the same two types the normal
        // tab lists. getApplyId is the applied style and getStyleId the selected one; a change is
        // written only when they differ. Example: with 3 applied and 5 selected, onPause (reset
        // true) writes style 3 as the shown style, and onResumeFinish (reset false) writes 5 to
        // restore the preview.
        for (int i = 0; i < 2; i++) {
            int styleType = EditorResourceIds.configValues[i];
            EditorFragment fragment = ((EditorFragment) mFragmentManager.findFragmentByTag(styleType + ""));
            if (fragment != null) {
                int nowStyleId = fragment.getApplyId();
                int lastStyleId = fragment.getStyleId();
                if (nowStyleId != lastStyleId) {
                    int style = reset ? nowStyleId : lastStyleId;
                    StylesBean.StyleLocalBean localBean = EditorLocalStyleAdapter.getInstance().
                            obtainStyle(styleType, style, false);
                    SkyLightUtils.getInstance().setStyleShowChange(BEHAVIOR_PROVIDER, GsonUtil.bean2Json(localBean));
                }
            }
        }
    }

    /**
     * 初始化UI
     *
     * @param init        是否在Activity的onCreate方法调用
     * @param tableOption 100：普通模式，101：亲密模式
     */
    private void initUi(boolean init, int tableOption) {
        // 获取tableOption
        obtainExtras(init, tableOption);
        // 设置亲密、灯效的样式
        updateViewsByMode(mTableOption);
        // 绑定复选框
        bindCheckbox();
        // 初始化TabLayout
        initTabLayout();
        // 初始化TabFragment
        initFragments();
    }

    /**
     * When init is true, the tableOption argument is replaced from the accompany state, so
     * onCreate's 0 never reaches the switch. Example: with accompany active the code is 101, the
     * tabs use indexes 2 to toolLabelIds.length-1 and the current type becomes configValues[2];
     * otherwise 100 gives indexes 0 and 1 and configValues[0].
     */
    private void obtainExtras(boolean init, int tableOption) {
        if (init) {
            if (isAccompanyMode()) {
                mTableOption = 1;
                tableOption = 101;
            } else {
                mTableOption = 0;
                tableOption = 100;
            }
        }
        LogUtils.debug(TAG, "[obtainExtras] mTableOption=" + tableOption);
        mTabIndexes = new ArrayList<Integer>();
        // Only the codes 100 and 101 fill the list and set mTableOption.
        switch (tableOption) {
            case 100:
                for (int i = 0; i < 2; i++) {
                    mTabIndexes.add(i);
                }
                mTableOption = 0;
                break;
            case 101:
                for (int i = 2; i < EditorResourceIds.toolLabelIds.length; i++) {
                    mTabIndexes.add(i);
                }
                mTableOption = 1;
                break;
            default:
                LogUtils.debug(TAG, "tableOption error: " + tableOption);
                break;
        }
        // The first listed type becomes current, matching the first lower tab that TabLayout
        // selects on insertion.
        mCurrentStyleType = EditorResourceIds.configValues[mTabIndexes.get(0)];
    }

    /**
     * 设置沉浸式布局及导航栏颜色
     */
    private void showSystemUI() {
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                LogUtils.debug(TAG, "[showSystemUI]----->");
                // Lays the content out behind the status and navigation bars while keeping both
                // bars visible.
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                decorView.setSystemUiVisibility(uiOptions);
            }
            // 0x33000000 is black with alpha 0x33 (51 of 255, about 20 percent), which gives a
            // translucent navigation bar.
            window.setNavigationBarColor(0x33000000);
        }
    }

    /**
     * 绑定Apply键
     */
    private void bindApplyButton() {
        Button apply = (Button) findViewById(R.id.apply);

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug(TAG, "[Apply] start");
                // A click applies whatever each fragment currently has selected.
                applyStyles();
            }
        });
    }

    /**
     * 点击应用
     */
    private void applyStyles() {
        // Collects the selected local style of every fragment that exists into one StylesBean,
        // stamped with behavior type 5 and the current time.
        StylesBean stylesBean = new StylesBean();
        stylesBean.setBehaviorType(5);
        stylesBean.setStyles(new ArrayList<>());
        stylesBean.setCurrentTime(System.currentTimeMillis());
        // Walks toolLabelIds.length types, covering both tab sets, while saveStyleChanges checks
        // only the first two.
        for (int i = 0; i < EditorResourceIds.toolLabelIds.length; i++) {
            int styleType = EditorResourceIds.configValues[i];
            EditorFragment fragment = (EditorFragment) mFragmentManager.findFragmentByTag(styleType + "");
            if (fragment != null) {
                int styleId = fragment.getStyleId();
                StylesBean.StyleLocalBean localBean = EditorLocalStyleAdapter.
                        getInstance().obtainStyle(styleType, styleId, false);
                if (localBean != null) {
                    stylesBean.getStyles().add(localBean);
                }
                LogUtils.debug(TAG, "[applyStylesStart] styleType=" + styleType
                        + ", styleId=" + styleId + ", localBean =" + localBean);
                // Marking the selection as applied makes getApplyId equal getStyleId, so the next
                // saveStyleChanges has nothing to roll back for this fragment.
                fragment.setApplyId(styleId);
                // 亲密模式下上报编辑事件
                if (mTableOption == 1
                        && isAccompanyMode() && styleType == 100) {
                    // For style type 100 on the accompany tab, with accompany active, the chosen
                    // style id is sent as an editor event through reportTouchEvent.
                    reportTouchEvent(null, styleId);
                }
            }
        }
        // Only the normal tab writes the applied styles, shows the toast and closes; the accompany
        // tab stays open after sending.
        if (mTableOption == 0) {
            SkyLightUtils.getInstance().setStyleApply(BEHAVIOR_PROVIDER, GsonUtil.bean2Json(stylesBean));
            LogUtils.debug(TAG, "[applyStylesStart] stylesBean=" + stylesBean);
            Toast.makeText(mContext, R.string.set_wallpaper_success, Toast.LENGTH_SHORT).show();
            scheduleFinish();
        }
    }

    private void scheduleFinish() {
        // Finishing goes through mHandler after 250 ms, so onDestroy's queue clearing drops it if
        // the activity is destroyed first.
        mHandler.sendEmptyMessageDelayed(MSG_FINISH_ACTIVITY, 250);
    }

    /**
     * 重置编辑状态
     */
    private synchronized void handleResResume() {
        LogUtils.debug(TAG, "[handleResResume] mEditorResHandler=" + mEditorResHandler);
        if (mEditorResHandler == null) {
            return;
        }
        // Skips when an earlier refresh has not reported back; the flag is set again in
        // onResumeFinish, so a resume during a refresh does not start a second one.
        if (!mResumeHandled) {
            return;
        }
        mResumeHandled = false;
        mResumeFinish = new ResumeFinishListener() {
            @Override
            public void onResumeFinish() {
                LogUtils.debug(TAG, "[onResumeFinish]");
                mResumeHandled = true;
                // After resources reload, the pending selection is written back (reset false) and
                // the current fragment is shown after 500 ms, reversing the rollback and hiding
                // done in onPause.
                saveStyleChanges(false);
                Message message = new Message();
                message.what = MSG_CHECK_TRANSACTION;
                message.arg1 = -1;
                message.arg2 = mCurrentStyleType;
                mHandler.sendMessageDelayed(message, 500);
            }

        };
        mEditorResHandler.handleLocalOnlineResume(mResumeFinish, true);
    }

    /**
     * 绑定锁屏互动复选框
     */
    private void bindCheckbox() {
        // The listener is attached before setChecked, so restoring a stored value that differs
        // from the current state also writes that value back once.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsUtils.setKeyGuardInteract(mContext, true, isChecked);
            }
        });
        boolean b = SettingsUtils.getKeyGuardInteract(mContext);
        mCheckBox.setChecked(b);

        // Registers only once, although initUi, and with it bindCheckbox, runs again on every
        // title tab selection.
        if (!mObserverRegistered) {
            SettingsUtils.registerInteractListener(mContext, mCheckBoxObserver);
            mObserverRegistered = true;
        }

        BehaviorUtils.setNightMode(mCheckBox, 0);
    }

    /**
     * 展示普通模式
     */
    private void showNormalLayout() {
        // Normal mode shows the fading layout, the style selector and an Apply button.
        mFading.setVisibility(View.VISIBLE);

        mStyleSelectorLine.setVisibility(View.GONE);
        mStyleSelectorLayout.setVisibility(View.VISIBLE);
        mStyleSelectorDesc.setVisibility(View.GONE);

        mApply.setVisibility(View.VISIBLE);
        mApply.setText(R.string.apply);
    }

    /**
     * 展示亲密模式
     */
    private void showAccompanyLayout() {
        // Accompany mode keeps the style selector but hides the fading layout, and the button is
        // labeled as a send action.
        mFading.setVisibility(View.GONE);
        mStyleSelectorLine.setVisibility(View.GONE);
        mStyleSelectorLayout.setVisibility(View.VISIBLE);
        mStyleSelectorDesc.setVisibility(View.GONE);

        mApply.setVisibility(View.VISIBLE);
        mApply.setText(R.string.send_action);
    }

    /**
     * 展示一句话信息
     */
    private void showDescOnly() {
        // Used on the accompany tab while accompany is inactive: only the description shows, with
        // no selector and no button.
        mFading.setVisibility(View.GONE);
        mStyleSelectorLine.setVisibility(View.GONE);
        mStyleSelectorLayout.setVisibility(View.GONE);
        mStyleSelectorDesc.setVisibility(View.VISIBLE);

        mApply.setVisibility(View.GONE);
    }

    /**
     * 初始化Tab Item
     */
    private void initTabLayout() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // 可滚动的Tab模式
        tabLayout.setTabMode(0);
        // Tabs are rebuilt on every initUi call; listeners are cleared before tabs are added and
        // the new listener is attached afterwards, so the automatic selection of the first added
        // tab posts no transaction.
        tabLayout.removeAllTabs();
        tabLayout.clearOnTabSelectedListeners();
        LogUtils.debug(TAG, "[initTabLayout]" + mTabIndexes.size());
        for (int i : mTabIndexes) {
            String tab = getResources().getString(EditorResourceIds.toolLabelIds[i]);
            tabLayout.addTab(tabLayout.newTab().setCustomView(newTabItem(this, tab, false)));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Example: in normal mode, moving from tab position 0 to 1 changes the type from
                // configValues[0] to configValues[1] and posts (old, new), so checkTransaction
                // hides the old fragment and shows the new one.
                int oldType = mCurrentStyleType;
                mCurrentStyleType = EditorResourceIds.configValues[mTabIndexes.get(tab.getPosition())];
                EditorFragment currentFragment = (EditorFragment) mFragmentManager.findFragmentByTag(mCurrentStyleType + "");
                if (currentFragment != null) {
                    currentFragment.showScrollView();
                }
                if (mCurrentStyleType != oldType) {
                    Message message = new Message();
                    message.what = MSG_CHECK_TRANSACTION;
                    message.arg1 = oldType;
                    message.arg2 = mCurrentStyleType;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab f) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab f) {
            }
        });
    }

    /**
     * 初始化Title Tab Layout
     */
    private void initTitleTabLayout() {
        // One title tab is added per entry of hintResIds; a tab's position becomes mTableOption
        // and indexes messageCodes.
        TabLayout tabLayout = (TabLayout) findViewById(R.id.titleTabLayout);
        // 可滚动的Tab模式
        tabLayout.setTabMode(0);
        tabLayout.removeAllTabs();
        tabLayout.clearOnTabSelectedListeners();
        for (int i : EditorResourceIds.hintResIds) {
            String tab = getResources().getString(i);
            tabLayout.addTab(tabLayout.newTab().setCustomView(newTabItem(this, tab, true)));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final View view = tab.getCustomView();

                if (view instanceof TextView) {
                    animateTextSize(16, 20, new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float animatedValue;
                            try {
                                String strValue = "" + animation.getAnimatedValue();
                                animatedValue = Float.parseFloat(strValue);
                            } catch (Exception e) {
                                LogUtils.errorWithThrowable(TAG, "onAnimationUpdate parseFloat error:", e);
                                return;
                            }
                            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, animatedValue);
                        }
                    });
                }

                mTableOption = tab.getPosition();
                // 重新设置Views
                initUi(false, EditorResourceIds.messageCodes[tab.getPosition()]);
                // The current type is forced to the first type of the chosen set: configValues[0]
                // for normal, configValues[2] for accompany.
                if (mTableOption == 0) {
                    mCurrentStyleType = EditorResourceIds.configValues[0];
                } else {
                    mCurrentStyleType = EditorResourceIds.configValues[2];
                }
                EditorFragment currentFragment = ((EditorFragment) mFragmentManager.findFragmentByTag(mCurrentStyleType + ""));
                // Every other fragment's scroll view is hidden, and the current one is shown only
                // on the normal tab or while accompany is active.
                for (int otherType : EditorResourceIds.configValues) {
                    if (otherType != mCurrentStyleType) {
                        EditorFragment fragment = (EditorFragment) mFragmentManager.findFragmentByTag(otherType + "");
                        if (fragment != null) {
                            fragment.hideScrollView();
                        }
                    }
                }
                if (currentFragment != null
                        && (mTableOption != 1 || isAccompanyMode())) {
                    currentFragment.showScrollView();
                }
                LogUtils.debug(TAG, "mCurrentStyleType 1= " + mCurrentStyleType);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                final View view = tab.getCustomView();

                if (view instanceof TextView) {
                    animateTextSize(20, 16, new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float animatedValue;

                            try {
                                String strValue = "" + animation.getAnimatedValue();
                                animatedValue = Float.parseFloat(strValue);
                            } catch (Exception e) {
                                LogUtils.errorWithThrowable(TAG, "onAnimationUpdate parseFloat error:", e);
                                return;
                            }

                            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, animatedValue);
                        }
                    });
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                final View view = tab.getCustomView();

                if (view instanceof TextView) {
                    ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                }
            }
        });
        // Selects the title tab for the mode chosen in onCreate; when that is position 0, which
        // TabLayout already selected on insertion, only onTabReselected fires and sets the text to
        // 20 dip without rebuilding.
        TabLayout.Tab tab = tabLayout.getTabAt(mTableOption);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * 初始化TabFragment
     */
    private void initFragments() {
        // Every type gets a fragment in R.id.style_selector_frags, tagged with its style type
        // string; fragments found by tag are reused, so repeated initUi calls add no duplicates.
        for (int i = 0; i < EditorResourceIds.toolLabelIds.length; i++) {
            int styleType = EditorResourceIds.configValues[i];
            EditorFragment fragment = (EditorFragment) mFragmentManager.findFragmentByTag(styleType + "");

            if (fragment == null) {
                fragment = new EditorFragment();
                Bundle args = new Bundle();
                // The arguments give the fragment its style type and mark it as hosted by an
                // activity.
                args.putBoolean("Activity", true);
                args.putInt("StyleType", styleType);
                fragment.setArguments(args);
            }

            if (styleType == mCurrentStyleType) {
                // On the accompany tab with accompany inactive, no transaction is made for the
                // current type, so nothing is shown behind the description-only layout.
                if (mTableOption != 1 || isAccompanyMode()) {
                    // 4097：打开过渡动画
                    (fragment.isAdded() ? mFragmentManager.beginTransaction()
                            : mFragmentManager.beginTransaction().add(R.id.style_selector_frags, fragment, "" + styleType))
                            .setTransition(4097).show(fragment).commit();
                    // Recording the shown type makes a later checkTransaction for the same type
                    // only reset its scroll.
                    mLastStyleType = mCurrentStyleType;
                }
            } else {
                // 8194：关闭过渡动画
                (fragment.isAdded() ? mFragmentManager.beginTransaction()
                        : mFragmentManager.beginTransaction().add(R.id.style_selector_frags, fragment, "" + styleType))
                        .setTransition(8194).hide(fragment).commit();
            }
        }
    }

    /**
     * 初始化个人中心
     */
    private void initAvatar() {
        String openId;
        // With accompany active, the avatar follows the partner's openId from mAccompanyBean,
        // which is non-null because isAccompanyMode just returned true; otherwise it follows the
        // logged-in account.
        if (!isAccompanyMode()) {
            VivoAccountManager accountManager = VivoAccountManager.getInstance(getApplicationContext());
            openId = accountManager.getOpenId();
        } else {
            openId = mAccompanyBean.getOpenId();
        }
        mAvatar = (RoundedImageView) findViewById(R.id.titleAvatar);
        mAvatar.setVisibility(View.VISIBLE);
        // When logged in, the cached URL is shown at once; when logged out, the cache is cleared.
        // obtainUserInfo then fetches a fresh URL, which replaces the image if it is non-empty.
        if (VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).isLoggedIn()) {
            mAvatarUrl = SkyLightUtils.getInstance().getCurrentAvatarUrl();
        } else {
            mAvatarUrl = "";
            SkyLightUtils.getInstance().setCurrentAvatarUrl(mAvatarUrl);
        }
        PhotoEngine.loadImage(R.drawable.vd_avatar_error, R.drawable.vd_avatar_error, mContext, mAvatarUrl, mAvatar);
        obtainUserInfo(openId);

        RoundedImageView titleTag = (RoundedImageView) findViewById(R.id.titleTag);
        if (isTitleTagEnabled()) {
            titleTag.setVisibility(View.VISIBLE);
        } else {
            titleTag.setVisibility(View.GONE);
        }

        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).isLoggedIn()) {
                    if (NetworkUtils.currentNetworkStateCode(mContext) == 101) {  //如果当前网络连接状态==无网络，弹出无网提示框
                        LogUtils.debug(TAG, "open FriendsActivity not network");
                        showNoNetworkDialog();
                        return;
                    }
                    LogUtils.debug(TAG, "open FriendsActivity");
                    Intent intent = new Intent(EditorActivity.this, FriendsActivity.class);
                    DataAnalyticsManager.reportFriendPreview();
                    // The friends screen gets this activity's launch extras; the lock-screen type
                    // is added only for a lock-screen reopening, because an original lock-screen
                    // launch already carries it in those extras.
                    intent.putExtras(getIntent());
                    if (mIsNewIntentByLock) {
                        intent.putExtra("editorOpenType", "openByLockScreen");
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                } else {
                    // Without an account, tapping the avatar starts login, which goes through
                    // keyguard dismissal when needed.
                    login();
                }
            }
        });
    }

    /**
     * 弹出无网提示dialog
     */
    private void showNoNetworkDialog() {
        NoNetworkDialog dialog = new NoNetworkDialog(mContext, noNetworkCallback);
        dialog.show();
    }

    /**
     * 注册广播接收器
     */
    public void registerActionReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        // Registered through LocalBroadcastManager in onCreate, so only in-process local
        // broadcasts with these three actions arrive.
        intentFilter.addAction("vivo.behaviorskylight.broadcast.action.send");
        intentFilter.addAction("vivo.behaviorskylight.broadcast.onclick");
        intentFilter.addAction("vivo.behaviorskylight.broadcast.accompany.time.out");
        LocalBroadcastManager.getInstance(context).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * 卸载广播接收器
     */
    public void unregisterActionReceiver(Context context,
                                         BroadcastReceiver mBroadcastReceiver) {
        // The parameter shadows the field of the same name; onDestroy passes the field.
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Activity的onCreate方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.debug(TAG, "[onCreate]");
        super.onCreate(savedInstanceState);
        String openType = getIntent().getStringExtra("editorOpenType");
        LogUtils.debug(TAG,"openType:"+ (openType == null ? "" : openType));
        // Unless the intent marks a lock-screen launch, the activity is kept from showing over the
        // keyguard.
        if (!"openByLockScreen".equals(openType)) {
            //未通过点亮屏幕启动页面，显示页面不能越过锁屏界面
            setShowWhenLocked(false);
        }

        mIsOpenByLockScreen = "openByLockScreen".equals(openType);
        //通过锁屏界面启动
        if (mIsOpenByLockScreen) {
            //初始化显示服务监听器
            mDisplayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
            if (mDisplayManager != null) {
                // A null handler makes display callbacks arrive on this thread's looper.
                mDisplayManager.registerDisplayListener(this, null);
            }
        }
        setContentView(R.layout.activity_editor);
        // Set only after setContentView; the observers, dialogs and helpers below read mContext.
        mContext = this;
        mEditorResHandler = EditorResourceHandlerUtils.getInstance();
        // Built on the looper onCreate runs on, so queued transactions, avatar refreshes and
        // finish run on that thread in posting order.
        mHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LogUtils.debug(TAG, "[handleMessage] msg=" + msg.what);
                switch (msg.what) {
                    case MSG_OBTAIN_AVATAR:
                        initAvatar();
                        break;
                    case MSG_FINISH_ACTIVITY:
                        finish();
                        break;
                    case MSG_CHECK_TRANSACTION:
                        int last = msg.arg1;
                        int current = msg.arg2;
                        checkTransaction(last, current);
                        break;
                    default:
                        break;
                }
            }
        };
        // Registered before the first syncAccompanyState, so a change that arrives during setup
        // triggers a re-sync.
        if (!mAccompanyObserverRegistered) {
            SettingsUtils.registerUpdateChangeListener(mContext, mAccompanyObserver, "accompany_change");
            mAccompanyObserverRegistered = true;
        }
        syncAccompanyState();
        // The 0 is replaced inside obtainExtras; initTitleTabLayout must come after, because it
        // selects the title tab given by the mTableOption set here.
        initUi(true, 0);
        initTitleTabLayout();
        bindApplyButton();
        registerActionReceiver(mContext);
        showSystemUI();
    }

    /**
     * Activity的onDestroy方法
     */
    @Override
    protected void onDestroy() {
        LogUtils.debug(TAG, "[onDestroy]");
        if (mObserverRegistered) {
            SettingsUtils.unregisterInteractListener(mContext, mCheckBoxObserver);
        }
        if (mAccompanyObserverRegistered) {
            SettingsUtils.unregisterUpdateChangeListener(mContext, mAccompanyObserver);
        }
        if (mResumeFinish != null) {
            mResumeFinish = null;
        }
        if (noNetworkCallback != null) {
            noNetworkCallback = null;
        }
        if (mEditorResHandler != null) {
            mEditorResHandler = null;
        }

        if (mHandler != null) {
            // Pending messages are removed so a delayed finish, transaction or avatar refresh
            // cannot run after destroy.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        unregisterActionReceiver(mContext, mBroadcastReceiver);
        if (mDisplayManager != null) {
            mDisplayManager.unregisterDisplayListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    /**
     * 屏幕熄灭时关闭页面或取消越过锁屏显示
     *
     * @param displayId 显示屏id
     */
    @Override
    public void onDisplayChanged(int displayId) {
        // Only the default display's changes between on and off count; intermediate states are
        // ignored and repeats of the stored state are dropped.
        if (displayId != Display.DEFAULT_DISPLAY) {
            return;
        }
        Display display = mDisplayManager == null ? null : mDisplayManager.getDisplay(displayId);
        if (display == null) {
            return;
        }
        int screenState = display.getState();
        //当前屏幕状态，未发生变化。
        if (screenState == mDisplayState) {
            return;
        }
        //非开屏或熄灭屏
        if (screenState != Display.STATE_ON && screenState != Display.STATE_OFF) {
            return;
        }
        // Stored before acting, so the next change away from this state is treated as new.
        mDisplayState = screenState;
        if (screenState == Display.STATE_OFF) {
            LogUtils.debug(TAG, "[onDisplayChanged] on display screen off: isOpenByLock=" + mIsOpenByLockScreen
                    + ", isNewIntentByLock=" + mIsNewIntentByLock);
            //锁屏启动的之执行此处
            if (mIsOpenByLockScreen) {
                // A lock-screen launch finishes when the screen goes off; a lock-screen reopening
                // instead stops showing over the keyguard and drops its listener, so later
                // screen-off events are ignored.
                finish();
            } else
                //由点亮屏幕重新打开页面
                if (mIsNewIntentByLock) {
                    //设置页面不能越过锁屏界面
                    setShowWhenLocked(false);
                    mIsNewIntentByLock = false;
                    if (mDisplayManager != null) {
                        mDisplayManager.unregisterDisplayListener(this);
                        mDisplayManager = null;
                    }
                }
        }
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }

    /**
     * 页面重新打开时，处理由点亮屏幕打开的情况
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug(TAG, "[onNewIntent]");
        try {
            // A lock-screen launch already finishes on screen-off, so new intents leave its state
            // unchanged.
            if (mIsOpenByLockScreen) {
                return;
            }
            if (intent == null) {
                return;
            }
            String openType = intent.getStringExtra("editorOpenType");
            mIsNewIntentByLock = "openByLockScreen".equals(openType);
            if (mIsNewIntentByLock) {
                // Reset to ON so the next screen-off counts as a change even if OFF was stored
                // before.
                mDisplayState = Display.STATE_ON;
                //设置页面可以越过锁屏
                setShowWhenLocked(true);
                mDisplayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
                if (mDisplayManager != null) {
                    mDisplayManager.registerDisplayListener(this, null);
                }
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG, "onNewIntent", e);
        }
    }

    /**
     * Activity的onPause方法
     */
    @Override
    protected void onPause() {
        // Reverts every previewed but unapplied style, then posts a hide for each type with -1 as
        // the new type; checkTransaction runs them in order and leaves mLastStyleType at -1.
        saveStyleChanges(true);
        for (Integer type : EditorResourceIds.configValues) {
            Message message = new Message();
            message.what = MSG_CHECK_TRANSACTION;
            message.arg1 = type;
            message.arg2 = -1;
            mHandler.sendMessage(message);
        }
        if (mAvatar != null) {
            mAvatar.setVisibility(View.GONE);
        }
        // With mResumed false, the onclick broadcast no longer starts login.
        mResumed = false;
        mResumeFinish = null;
        super.onPause();
        LogUtils.debug(TAG, "[onPause]");
    }

    /**
     * Activity的onResume方法
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "[onResume]");
        StylesEditorLauncher.getInstance();
        mResumed = true;
        // 再次更新亲密模式、灯效
        updateViewsByMode(mTableOption);
        // 更新工程资源
        handleResResume();
        // Posted with zero delay, so initAvatar runs from the handler queue after onResume
        // returns.
        mHandler.sendEmptyMessageDelayed(MSG_OBTAIN_AVATAR, 0);

        showSystemUI();
    }
}
