/*
 * Shows the user's friends screen as one RecyclerView backed by the items list, with a
 * walking-companion section, pending friend requests and the My Friends section. FriendsViewModel
 * feeds the screen through LiveData observers, which either rebuild items from the walkingItems
 * and friendItems staging lists or patch single rows through FriendsAdapter's insert, remove and
 * move calls. Local broadcasts from outside the screen drive the same view model. Row presses
 * arrive in onItemAction, which opens confirmation dialogs or popup windows whose callbacks call
 * back into the view model. onCreate must run initViews, then observeViewModel, then
 * registerFriendReceiver; in lock-screen mode a display listener reacts when the default display
 * turns off.
 */
package com.vivo.livewallpaper.behaviorskylight.friends;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.livewallpaper.behavior.analytics.DataAnalyticsManager;
import com.vivo.livewallpaper.behavior.util.BehaviorUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.WallpaperApplication;
import com.vivo.livewallpaper.behaviorskylight.editor.dialog.NoNetworkDialog;
import com.vivo.livewallpaper.behaviorskylight.immersion.beans.StarLightUserBean;
import com.vivo.livewallpaper.behaviorskylight.immersion.friends.CommonPresenter;
import com.vivo.livewallpaper.behaviorskylight.immersion.friends.PresenterCallback;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.InviteOvertimeWindow;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.InviteWindow;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.SendLightWalkingWindow;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.StarlightRequestWindow;
import com.vivo.livewallpaper.behaviorskylight.util.NetworkUtils;
import com.vivo.livewallpaper.common.thread.TaskExecutor;
import com.vivo.livewallpaper.common.image.PhotoEngine;
import com.vivo.livewallpaper.model.PalInfo;
import com.vivo.livewallpaper.push.manager.PushManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Implements DisplayManager.DisplayListener so it can watch the default display while shown over
 * the lock screen, and FriendsAdapter.OnItemActionListener so it receives row button presses in
 * onItemAction.
 */
public class FriendsActivity extends FragmentActivity implements DisplayManager.DisplayListener, FriendsAdapter.OnItemActionListener {

    private static final String LOG_TAG = "MyFriends";

    /**
     * Local broadcast actions handled in onReceive; each one must also be added to the filter in
     * registerFriendReceiver, or the receiver never sees it.
     */
    private static final String BROADCAST_END_WALK = "vivo.behaviorskylight.broadcast.end_friend_walk";

    private static final String BROADCAST_START_WALK = "vivo.behaviorskylight.broadcast.start_friend_walk";


    private static final String BROADCAST_AGREE_WALK = "vivo.behaviorskylight.broadcast.agree_friend_walk";

    private static final String BROADCAST_ACCEPT_STAR_ACCOMPANY = "vivo.behaviorskylight.broadcast.action.accept.star.accompany";

    private static final String BROADCAST_OPEN_AGENT = "vivo.behaviorskylight.broadcast.action.login_success";

    private static final String BROADCAST_INVITATION = "vivo.behaviorskylight.broadcast.request_accompany";

    private static final String BROADCAST_END_SINGLE_WALK = "vivo.behaviorskylight.broadcast.end_single_friend_walk";
    /**
     * These flags are public static, so any class can read them. Each onCreate recomputes them
     * from the default locale, and they keep their last values after the activity is destroyed;
     * isChineseLocale reads true until the first onCreate runs.
     */
    public static boolean isEnglishLocale = false;
    public static boolean isChineseLocale = true;
    public static boolean isMyanmarOrSinhalaLocale = false;
    /**
     * Presenter shared by the request, invite and send-light windows; each PresenterCallback sets
     * it back to null after show or hide, so the next action creates a fresh one.
     */
    CommonPresenter starLightPopup;

    private View backButton;
    private RecyclerView friendsList;
    private FriendsViewModel friendsViewModel;
    /**
     * Backing list handed to FriendsAdapter in initViews. Rows are ordered as walking title and
     * walking friend, then request title and requests, then the My Friends title and its friends
     * or the placeholder. Direct edits made in this class are followed by a notify call so the
     * RecyclerView matches the list.
     */
    private final ArrayList<FriendItem> items = new ArrayList<>();
    /**
     * Staging lists rebuilt by the LiveData observers: friendItems holds the My Friends title plus
     * friends or the placeholder, and walkingItems holds the walking title and pal, or is empty.
     */
    private ArrayList<FriendItem> friendItems;
    private ArrayList<FriendItem> walkingItems;
    private FriendsAdapter friendsAdapter;
    private Dialog messageDialog;
    private Dialog confirmDialog;
    /**
     * Main-looper handler used for the delayed send-light window; onDestroy clears its queue.
     */
    private final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    private DisplayManager displayManager;
    /**
     * Last seen state of the default display; it starts as ON, so the first OFF reading counts as
     * a change.
     */
    private int displayState = Display.STATE_ON;
    /**
     * openByLockScreen is fixed in onCreate from the launch intent; newIntentByLock is set when a
     * later intent asks for lock-screen mode on an activity that was not launched that way.
     */
    private boolean openByLockScreen = false;
    private boolean newIntentByLock = false;
    /**
     * Kept so onDestroy can pass them to bindToDialog before it dismisses the dialogs they were
     * attached to.
     */
    private MultiDialogListener positiveListener;
    private MultiDialogListener negativeListener;
    private MultiDialogListener okListener;
    /**
     * Opens system Settings from the no-network dialog. When the keyguard is locked, it first asks
     * the system to dismiss the keyguard and starts Settings only in onDismissSucceeded; a
     * cancelled or failed dismissal only logs. onDestroy sets this field to null.
     */
    private NoNetworkDialog.NetworkSettingListener mNetworkSettingListener = new NoNetworkDialog.NetworkSettingListener() {

        @Override
        public void onSetNetworkClick() {
            LogUtils.debug(LOG_TAG, "[popNoNetWorkDialog] set network");
            KeyguardManager km = getSystemService(KeyguardManager.class);
            if (km.isKeyguardLocked()) {
                km.requestDismissKeyguard(FriendsActivity.this, new KeyguardManager.KeyguardDismissCallback() {
                    @Override
                    public void onDismissCancelled() {
                        LogUtils.debug("KeyguardDemo", "onDismissCancelled: ");
                    }

                    @Override
                    public void onDismissError() {
                        LogUtils.debug("KeyguardDemo", "onDismissError: ");
                    }

                    @Override
                    public void onDismissSucceeded() {
                        LogUtils.debug("KeyguardDemo", "onDismissSucceeded: ");
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                });

            } else {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        }
    };
    /**
     * 广播
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Dispatches local broadcasts by action. All branches run inside one try block, so a bad
        // extra or a missing view-model value is logged rather than crashing the activity. The
        // end-walk branch reads the extra key targetID while the other branches read targetId;
        // extra keys are case-sensitive, so senders must match each spelling.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                LogUtils.info(LOG_TAG, "FriendActivity broadcastReceiver action: " + action);
                if (BROADCAST_END_WALK.equals(action)) {
                    String targetID = intent.getStringExtra("targetID");
                    PalInfo palInfo = friendsViewModel.getWalkingLiveData().getValue();
                    LogUtils.info(LOG_TAG, "BROADCAST_END_WALK：targetID=" + targetID + " , info=" + palInfo);
                    // Ends the walk only when a pal is currently walking and the broadcast ID
                    // equals that pal's ID, so a stale or unrelated end message is ignored.
                    // isWalking is checked again so an already-ended walk is not ended a second
                    // time.
                    if (palInfo == null || targetID == null || !targetID.equals(palInfo.getVivoId())) {
                        LogUtils.debug(LOG_TAG, "BROADCAST_END_WALK !ID.equals");
                        return;
                    }
                    LogUtils.debug(LOG_TAG, "to updateEndWalking");
                    if (friendsViewModel.isWalking()) {
                        friendsViewModel.updateEndWalking(palInfo, true);
                    } else {
                        LogUtils.debug(LOG_TAG, "******I have ended Walking!");
                    }

                } else if (BROADCAST_START_WALK.equals(action)) {
                    String targetID = intent.getStringExtra("targetId");
                    boolean isFriend = intent.getBooleanExtra("isFriend", false);
                    LogUtils.info(LOG_TAG, "BROADCAST_START_WALK：" + targetID);
                    // A missing or empty target ID cannot start a walk, so the failure dialog is
                    // shown instead.
                    if (!TextUtils.isEmpty(targetID)) {
                        friendsViewModel.updateStartWalking(targetID, isFriend);
                    } else {
                        showErrorDialog(getString(R.string.failed_walking));
                    }

                } else if (BROADCAST_OPEN_AGENT.equals(action)) {
                    // A missing status extra defaults to -1, so only an explicit 0 closes the
                    // screen.
                    int status = intent.getIntExtra("status", -1);
                    if (status == 0) {
                        LogUtils.info(LOG_TAG, "force logout ");
                        finish();
                    }
                } else if (BROADCAST_INVITATION.equals(action)) {
                    String vivoId = intent.getStringExtra("targetId");
                    updateReceiveInvitation(vivoId);
                } else if (BROADCAST_AGREE_WALK.equals(action)) {
                    String targetID = intent.getStringExtra("targetId");
                    LogUtils.info(LOG_TAG, "BROADCAST_AGREE_WALK：" + targetID);
                    friendsViewModel.updateStartWalking(targetID, true);
                } else if (BROADCAST_ACCEPT_STAR_ACCOMPANY.equals(action)) {
                    // The extra defaults to true when absent; only an explicit false skips
                    // starting the walk.
                    boolean isClick = intent.getBooleanExtra("fromService", true);
                    if (!isClick) {
                        return;
                    }
                    String targetID = intent.getStringExtra("targetId");
                    LogUtils.info(LOG_TAG, "BROADCAST_ACCEPT_STAR_ACCOMPANY：" + targetID);
                    friendsViewModel.updateStartWalking(targetID, true);
                } else if (BROADCAST_END_SINGLE_WALK.equals(action)) {

                    String openId = intent.getStringExtra("openId");
                    boolean single = intent.getBooleanExtra("single", false);
                    LogUtils.info(LOG_TAG, "BROADCAST_END_SINGLE_WALK：" + openId + single);
                    // Ends whatever pal the walking LiveData holds; the openId extra is only
                    // logged, not compared.
                    if (single) {
                        friendsViewModel.updateEndWalking(friendsViewModel.getWalkingLiveData().getValue(), true);
                    }
                }

            } catch (Exception e) {
                LogUtils.errorWithThrowable(LOG_TAG, "onReceive Exception：", e);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds a language-country tag. Traced: zh-CN sets only isChineseLocale; en-GB matches
        // the English pattern; a locale with no country gives en-, which fails ^en-[A-Za-z]+$ and
        // leaves isEnglishLocale false; zh-SG matches none of the three patterns.
        String language_each = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        LogUtils.debug(LOG_TAG, "[onCreate] Language:" + language_each);
        isChineseLocale = Pattern.matches("zh-HK|zh-CN|zh-TW", language_each);
        isMyanmarOrSinhalaLocale = Pattern.matches("my-ZG|si-LK", language_each);
        isEnglishLocale = Pattern.matches("^en-[A-Za-z]+$", language_each);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.backcolor));

        // Requests a light navigation bar with dark icons. setSystemUiVisibility replaces the
        // decor view's whole flag set, so any other system UI flags are cleared.
        final View decor = getWindow().getDecorView();
        if (null != decor) {
            LogUtils.debug(LOG_TAG, "[showSystemUI]----->");
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }

        // Only a launch extra editorOpenType equal to openByLockScreen keeps the activity allowed
        // over the keyguard; any other value, or no extra, turns that off. In lock-screen mode the
        // display listener is registered so onDisplayChanged can finish the screen when the
        // display turns off.
        String openType = getIntent().getStringExtra("editorOpenType");
        if (!"openByLockScreen".equals(openType)) {
            setShowWhenLocked(false);
        }

        openByLockScreen = "openByLockScreen".equals(openType);
        if (openByLockScreen) {
            displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
            if (displayManager != null) {
                displayManager.registerDisplayListener(this, null);
            }
        }

        // Push is turned on from the task executor rather than on the main thread, and onCreate
        // does not wait for it.
        TaskExecutor.getInstance().execute(() -> {
            PushManager.getInstance(WallpaperApplication.getAppContext()).turnOnPush();
            LogUtils.debug(LOG_TAG, "[onCreate] turnOnPush");
        });
        // Order matters: initViews creates the adapter and staging lists that the observers fill,
        // and observeViewModel assigns friendsViewModel, which onReceive dereferences, so the
        // receiver is registered last.
        setContentView(R.layout.activity_friends_layout);
        initViews();
        observeViewModel();
        registerFriendReceiver();

    }

    @Override
    public void onDisplayAdded(int i) {

    }

    /**
     * Reacts only to real ON/OFF transitions of the default display. Other displays, a display
     * that cannot be read, repeats of the current state and other states such as doze are all
     * ignored. On OFF, a screen launched from the lock screen finishes. A screen that only entered
     * lock mode through onNewIntent stops showing over the keyguard, clears newIntentByLock and
     * drops its display listener, so later screen-off events leave it open.
     */
    @Override
    public void onDisplayChanged(int displayId) {
        if (displayId != Display.DEFAULT_DISPLAY) {
            return;
        }
        Display display = null;
        if (displayManager != null) {
            display = displayManager.getDisplay(displayId);
        }
        if (display == null) {
            return;
        }
        final int state = display.getState();
        if (state == displayState) {
            return;
        }
        // States other than ON or OFF return before displayState is updated, so they are never
        // remembered as the last state.
        if (state != Display.STATE_ON && state != Display.STATE_OFF) {
            return;
        }
        displayState = state;
        if (displayState == Display.STATE_OFF) {
            LogUtils.debug(LOG_TAG,
                    "[onDisplayChanged] on display screen off: isOpenByLock=" + openByLockScreen + ", isNewIntentByLock="
                            + newIntentByLock);
            if (openByLockScreen) {
                finish();
            } else if (newIntentByLock) {
                LogUtils.debug(LOG_TAG, "--isNewIntentByLock--");
                setShowWhenLocked(false);
                newIntentByLock = false;
                if (displayManager != null) {
                    displayManager.unregisterDisplayListener(this);
                    displayManager = null;
                }
            }
        }
        displayState = state;
    }

    @Override
    public void onDisplayRemoved(int displayId) {

    }

    /**
     * Only an activity that was not launched from the lock screen can switch into lock mode here.
     * displayState is reset to ON so the next OFF counts as a transition in onDisplayChanged.
     * setUnityVisible(true) runs for every intent, even when reading the intent throws.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug(LOG_TAG, "[onNewIntent]");
        try {
            if (!openByLockScreen && intent != null) {
                String action = intent.getStringExtra("editorOpenType");
                LogUtils.debug(LOG_TAG, "--onNewIntent-- openType = " + action);
                newIntentByLock = "openByLockScreen".equals(action);
                if (newIntentByLock) {
                    displayState = Display.STATE_ON;
                    setShowWhenLocked(true);
                    displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
                    if (displayManager != null) {
                        displayManager.registerDisplayListener(this, null);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable(LOG_TAG, "[onNewIntent]  Exception e:", e);
        }
        friendsViewModel.setUnityVisible(true);
    }

    /**
     * Tears down what onCreate set up: first the receiver and display listener, then each open
     * dialog. While a dialog's window still exists, its stored listeners are passed to
     * bindToDialog, and then the dialog is dismissed. Clearing mainHandler drops a pending 250 ms
     * send-light post, so that window cannot open after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(LOG_TAG, "[onDestroy]");
        unregisterFriendReceiver();
        if (displayManager != null) {
            displayManager.unregisterDisplayListener(this);
        }
        if (confirmDialog != null) {
            if (confirmDialog.getWindow() != null) {
                if (positiveListener != null) {
                    LogUtils.debug(LOG_TAG, "clearOnDetach mPositiveListener");
                    positiveListener.bindToDialog(confirmDialog);
                }
                if (negativeListener != null) {
                    negativeListener.bindToDialog(confirmDialog);
                }
            }
            confirmDialog.dismiss();
        }
        if (messageDialog != null) {
            if (messageDialog.getWindow() != null) {
                if (okListener != null) {
                    LogUtils.debug(LOG_TAG, "clearOnDetach mOkListener");
                    okListener.bindToDialog(messageDialog);
                }
            }
            messageDialog.dismiss();
        }
        if (mNetworkSettingListener != null) {
            mNetworkSettingListener = null;
        }
        friendsViewModel.setUnityVisible(false);
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Polling and setUnityVisible are paired with onResume. Open dialogs are dismissed on pause
     * and are not restored on resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        friendsViewModel.stopPolling();
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        friendsViewModel.setUnityVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        friendsViewModel.restartPolling();
        friendsViewModel.setUnityVisible(true);

    }

    /**
     * Handles row button presses. The type is reported to analytics before the network check, so
     * presses made offline are counted too. A network state code of 101 shows the settings prompt
     * and skips every action. position indexes items directly, so it must be the pressed row's
     * adapter position.
     */
    @Override
    public void onItemAction(int type, String openId, FriendItem item, int position) {
        DataAnalyticsManager.reportFriendsButtonByType(type);
        if (NetworkUtils.currentNetworkStateCode(this) == 101) {
            LogUtils.debug(LOG_TAG, "onButtonClick not network");
            showNetworkSettingsPrompt();
            return;
        }
        String msgOk = getString(R.string.ok);
        String msgCancel = getString(R.string.cancel);
        switch (type) {
            case 903:
                // Refuses while a walk with a pal is running that is not a single walk. During a
                // single walk, the extra analytics type 1 is reported and a request window still
                // opens for the pressed row.
                if (friendsViewModel.isWalking() && !friendsViewModel.isWalkingSingle()) {
                    showMessageDialog(getString(R.string.dialog_accompany_already_please_end), msgOk);
                } else {
                    if (friendsViewModel.isWalkingSingle()) {
                        DataAnalyticsManager.reportFriendsButtonByType(1);
                    }
                    if (starLightPopup == null) {
                        starLightPopup = new CommonPresenter();
                    }
                    // requestStarAccompany receives the bean returned under star_light_user_bean,
                    // not the one built below. A null map or bean skips the request but still
                    // clears the presenter.
                    starLightPopup.setCallback(new PresenterCallback() {
                        @Override
                        public void onShowRequested(HashMap<String, Object> data) {
                            if (data != null) {
                                StarLightUserBean bean = (StarLightUserBean) data.get("star_light_user_bean");
                                if (bean != null) {
                                    LogUtils.debug(LOG_TAG, "onRequestStarAccompany");
                                    friendsViewModel.requestStarAccompany(bean);
                                }
                            }
                            starLightPopup = null;
                        }

                        @Override
                        public void onHideRequested(HashMap<String, Object> data) {
                            starLightPopup = null;
                        }
                    });
                    StarlightRequestWindow requestWindow = new StarlightRequestWindow();
                    requestWindow.setData(starLightPopup);
                    StarLightUserBean bean = new StarLightUserBean();
                    bean.setUserName(items.get(position).name);
                    bean.setOpenId(openId);
                    bean.setPalIcon(items.get(position).palIcon);
                    requestWindow.bindUser(bean);
                }
                break;
            // Removing a friend goes through the confirmation dialog. The row is removed only
            // later, when the delete result LiveData reports a position.
            case 901:
                showActionDialog(getString(R.string.remove_friend_msg), msgOk, msgCancel, openId, position,
                        901);
                break;
            // Ends the walk at once, without a confirmation dialog.
            case 905:
                friendsViewModel.endWalking(openId);
                break;
            // Copies the row's invite time and expiry into the bean. It picks InviteOvertimeWindow
            // for an expired invitation and InviteWindow otherwise, and both windows share the
            // callback below.
            case 907:
                StarLightUserBean bean = new StarLightUserBean();
                bean.setUserName(items.get(position).name);
                bean.setOpenId(openId);
                bean.setPalIcon(items.get(position).palIcon);
                bean.setInviteTime(items.get(position).inviteTime);
                bean.setExpired(items.get(position).isExpired);
                if (starLightPopup == null) {
                    starLightPopup = new CommonPresenter();
                }
                starLightPopup.setCallback(new PresenterCallback() {
                    @Override
                    public void onShowRequested(HashMap<String, Object> data) {
                        LogUtils.debug(LOG_TAG, "invite window onConfirm");
                        // A confirmed, unexpired invitation is accepted unless a walk that is not
                        // a single walk is already running. Otherwise, when the window reports
                        // star_light_sign_disappear as a string that parses to true, the sign
                        // record is deleted through the view model, and the row is marked with
                        // signDisappear 1 and redrawn; any other value, or none, changes nothing.
                        if (data != null) {
                            StarLightUserBean bean = (StarLightUserBean) data.get("star_light_user_bean");
                            if (bean != null && !bean.isExpired()) {
                                if (!friendsViewModel.isWalkingSingle() && friendsViewModel.isWalking()) {
                                    showMessageDialog(getString(R.string.dialog_accompany_already_please_end), msgOk);
                                    LogUtils.debug(LOG_TAG, "onAcceptStarAccompany : I am start walking now");
                                } else {
                                    friendsViewModel.acceptStarAccompany(bean);
                                }
                            } else {
                                LogUtils.debug(LOG_TAG, "setSignDisappear");
                                if (BehaviorUtils.parseBooleanOrDefault((String) data.get("star_light_sign_disappear"), false)) {
                                    friendsViewModel.deleteSignRecord(FriendsViewModel.selfOpenId, openId);
                                    items.get(position).setSignDisappear(1);
                                    friendsAdapter.notifyItemChanged(position);
                                }
                            }

                        }
                        starLightPopup = null;
                    }

                    @Override
                    public void onHideRequested(HashMap<String, Object> data) {
                        starLightPopup = null;
                    }
                });
                if (bean.isExpired()) {
                    InviteOvertimeWindow window2 = new InviteOvertimeWindow();
                    window2.setData(starLightPopup);
                    window2.setData(bean);

                } else {
                    InviteWindow window1 = new InviteWindow();
                    window1.setData(starLightPopup);
                    window1.setData(bean);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Every finish plays the close transition, including the back button, a forced logout and
     * screen-off in lock-screen mode.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    /**
     * Full rebuild: items becomes walkingItems followed by friendItems, and the whole list is
     * redrawn. Neither staging list holds request rows (types 2 and 3), so a rebuild leaves them
     * out. Does nothing while the view model is not refresh-idle.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updateAdapterList() {
        if (friendsViewModel.isRefreshIdle()) {
            LogUtils.debug(LOG_TAG, "--updateAdapterList--");
            items.clear();
            items.addAll(walkingItems);
            items.addAll(friendItems);
            friendsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the walking section in place. The walking title is removed, together with the next
     * row if that row is a walking friend, and then walkingItems is inserted at the top. Example:
     * [0,1,4,5] with a new pal becomes [0,1',4,5]; with an empty walkingItems it becomes [4,5].
     */
    public void updateFriendsWalking() {
        LogUtils.debug(LOG_TAG, "--updateFriendsWalking--");
        int indexWalking = indexOfType(0);
        if (indexWalking > -1) {
            LogUtils.debug(LOG_TAG, "Delete walking item.");
            if (items.get(indexWalking + 1).type == 1) {
                items.remove(indexWalking + 1);
            }
            items.remove(indexWalking);
        }
        items.addAll(0, walkingItems);
        friendsAdapter.notifyDataSetChanged();
    }

    /**
     * Swaps everything from the My Friends title down for friendItems and reports the difference
     * as ranges. Example: a title at 3 in a six-row list gives oldCount 3, and five new items give
     * newCount 5, so rows 3 to 5 are marked changed and two rows are inserted at 6. Without a My
     * Friends title, nothing changes.
     */
    public void updateFriendsList() {
        LogUtils.debug(LOG_TAG, "--updateFriendsList--");
        int indexFriend = indexOfType(4);
        if (indexFriend > -1) {
            int oldCount = items.size() - indexFriend;
            if (items.size() > indexFriend) {
                items.subList(indexFriend, items.size()).clear();
            }
            items.addAll(friendItems);
            int newCount = friendItems.size();
            if (indexFriend <= items.size() - 1) {
                friendsAdapter.notifyItemRangeChanged(indexFriend, Math.min(oldCount, newCount));
            }
            if (newCount > oldCount) {
                friendsAdapter.notifyItemRangeInserted(indexFriend + oldCount, newCount - oldCount);
            } else if (newCount < oldCount) {
                friendsAdapter.notifyItemRangeRemoved(indexFriend + newCount, oldCount - newCount);
            }
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.friends_back);
        backButton.setOnClickListener(view -> finish());
        // Mirrors the back arrow horizontally in right-to-left layouts.
        boolean isRtL = getResources().getConfiguration().getLayoutDirection() == android.util.LayoutDirection.RTL;
        if (isRtL) {
            backButton.setScaleX(-1F);
        }
        // initialize view settings
        friendItems = new ArrayList<FriendItem>();
        walkingItems = new ArrayList<FriendItem>();
        friendsList = findViewById(R.id.friends_list);
        friendsList.setItemAnimator(new FriendItemAnimator());
        // The adapter is given items itself, so edits to items are what the adapter renders.
        friendsAdapter = new FriendsAdapter(this, items);
        friendsList.setAdapter(friendsAdapter);
        friendsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        friendsAdapter.setListener(this);
    }

    /**
     * ViewModelProvider(this) scopes the view model to this activity. onReset is called before any
     * observer is attached.
     */
    private void observeViewModel() {
        // initialize viewModel settings
        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        friendsViewModel = viewModelProvider.get(FriendsViewModel.class);
        friendsViewModel.onReset();
        // The icon is loaded only when the user info carries a URL; otherwise only the name is set
        // and the current avatar stays.
        friendsViewModel.getUserInfoLiveData().observe(this, userInfo -> {
            URL image = userInfo.getIcon();
            TextView text = findViewById(R.id.friends_user_name);
            text.setText(userInfo.getName());
            if (image != null) {
                LogUtils.debug(LOG_TAG, image.toString());
                PhotoEngine.loadImage(R.drawable.vd_avatar_placeholder, R.drawable.vd_avatar_error, this,
                        image.toString(), findViewById(R.id.friends_user_icon));
            }
        });

        // Rebuilds walkingItems as a title row plus the walking pal, or leaves it empty. It
        // records the walking ID in the view model and then patches the top of the list through
        // updateFriendsWalking.
        friendsViewModel.getWalkingLiveData().observe(this, palInfo -> {
            if (walkingItems.size() > 0) {
                walkingItems.clear();
            }
            if (palInfo != null) {
                LogUtils.debug(LOG_TAG, "getWalking palInfo:" + palInfo.getName() + palInfo.isSignVisible());
                friendsViewModel.setWalkingId(palInfo.getVivoId());
                walkingItems.add(new FriendItem(0));
                walkingItems.add(new FriendItem(palInfo, 1));
            } else {
                LogUtils.debug(LOG_TAG, "getWalking null.");
                friendsViewModel.setWalkingId(null);
            }
            updateFriendsWalking();
        });

        // friendItems always starts with the My Friends title, followed by one row per pal, or by
        // a single placeholder when the list is null or empty. Example: three pals give four
        // items, and none give two. When refresh-idle, the whole list is rebuilt; otherwise only
        // the friends section is replaced.
        friendsViewModel.getFriends().observe(this, palInfoList -> {
            if (friendItems.size() > 0) {
                friendItems.clear();
            }
            friendItems.add(new FriendItem(4));
            if (palInfoList != null && palInfoList.size() > 0) {
                for (int i = 0; i < palInfoList.size(); i++) {
                    friendItems.add(new FriendItem(palInfoList.get(i), 5));
                }
            } else {
                friendItems.add(new FriendItem(6));
            }
            if (friendsViewModel.isRefreshIdle()) {
                updateAdapterList();
            } else {
                updateFriendsList();
            }
        });

        // Only a true value triggers the end animation.
        friendsViewModel.getWalkingEndedLiveData().observe(this, isEnded -> {
            if (isEnded) {
                animateEndWalking();
            }
        });

        // A search result without an ID is treated as a failed walk start.
        friendsViewModel.getSearchResultLiveData().observe(this, palInfo -> {
            if (palInfo != null && !TextUtils.isEmpty(palInfo.getVivoId())) {
                animateStartWalking(palInfo);
            } else {
                showErrorDialog(getString(R.string.failed_walking));
            }
        });

        // Both position LiveData values reuse animateAgreeAddFriend: the walking state moves the
        // row into My Friends, while the accompany type only removes it. Negative positions are
        // ignored.
        friendsViewModel.getWalkingStateLiveData().observe(this, position -> {
            if (position >= 0) {
                animateAgreeAddFriend(position, false);
            }
        });

        friendsViewModel.getAccompanyTypeLiveData().observe(this, position -> {
            if (position >= 0) {
                animateAgreeAddFriend(position, true);
            }
        });

        // A negative position marks a failed delete and shows the failure dialog.
        friendsViewModel.getDeleteResultLiveData().observe(this, position -> {
            LogUtils.debug(LOG_TAG, "getDeleteFriendFlag");
            if (position >= 0) {
                animateDeleteFriend(position);
            } else {
                showErrorDialog(getString(R.string.delete_wallpaper_fail));
            }
        });

        friendsViewModel.getPartnerLiveData().observe(this, palInfo -> {
            if (palInfo != null && !TextUtils.isEmpty(palInfo.getVivoId())) {
                animateBeAgreedFriend(palInfo);
            }
        });
        friendsViewModel.getPendingPartnerLiveData().observe(this, palInfo -> {
            if (palInfo != null && !TextUtils.isEmpty(palInfo.getVivoId())) {
                animateFriendRequestAdd(palInfo);
            }
        });
        friendsViewModel.getFailedMessageLiveData().observe(this, msg -> {
            if (!TextUtils.isEmpty(msg)) {
                showErrorDialog(msg);
            }

        });
        // Search IDs set the matching friend row to state 202, and toast IDs set it to state 200;
        // the values are passed through to the row unchanged.
        friendsViewModel.getSearchIdLiveData().observe(this, openId -> {
            if (!TextUtils.isEmpty(openId)) {
                updateFriendState(openId, 202);

            }
        });
        friendsViewModel.getToastLiveData().observe(this, openId -> {
            if (!TextUtils.isEmpty(openId)) {
                updateFriendState(openId, 200);
            }
        });
        // The send-light window opens 250 ms after the bean arrives, and the null check runs
        // inside the delayed task. The shared presenter is created if missing, and its background
        // window is shown first.
        friendsViewModel.getStarUserLiveData().observe(this, bean -> {
            mainHandler.postDelayed(() -> {
                if (bean != null) {
                    LogUtils.debug(LOG_TAG, "requestStarAccompany onCreateSuccess show window");
                    if (starLightPopup == null) {
                        starLightPopup = new CommonPresenter();
                    }
                    starLightPopup.showBackgroundWindow();
                    SendLightWalkingWindow window = new SendLightWalkingWindow();
                    window.setData(starLightPopup);
                    window.bindUser(bean);
                }
            }, 250);

        });
    }

    /**
     * Builds a new NoNetworkDialog on each call, wired to mNetworkSettingListener.
     */
    private void showNetworkSettingsPrompt() {
        NoNetworkDialog dialog = new NoNetworkDialog(this, mNetworkSettingListener);
        dialog.show();

    }

    /**
     * Removes adapter position 1, the pal row under the walking title, only when a walking section
     * exists and the friends section holds its title plus at least one more row.
     */
    private void animateEndWalking() {
        LogUtils.debug(LOG_TAG, "--endWalkingAnimation--");
        if (walkingItems.size() > 0 && friendItems.size() >= 2) {
            friendsAdapter.removeItem(1);
        }
    }

    /**
     * Refuses to add a second walking section: when a walking title already exists, the new pal is
     * only logged. Otherwise the title and pal rows go in at positions 0 and 1, and the list
     * scrolls to the top.
     */
    private void animateStartWalking(PalInfo palInfo) {
        LogUtils.debug(LOG_TAG, "--startWalkingAnimation--");
        int viewType = indexOfType(0);
        if (viewType > -1) {
            LogUtils.error(LOG_TAG, "Had walking item, return. New is:" + palInfo.getName() + " Old is:"
                    + items.get(viewType).name);
            return;
        }

        friendsAdapter.insertItem(0, new FriendItem(0));
        friendsAdapter.insertItem(1, new FriendItem(palInfo, 1));
        friendsList.scrollToPosition(0);
    }

    /**
     * Adds a newly accepted friend right under the My Friends title, first removing the
     * placeholder row if it is there. The pending request for the same ID is looked up after the
     * insert, so its index matches the current list; if found, it is dropped from the view model
     * and from the list.
     */
    private void animateBeAgreedFriend(PalInfo palInfo) {
        LogUtils.debug(LOG_TAG, "--beAgreedFriendAnimation--");
        int indexMyFriends = indexOfType(4);
        if (indexMyFriends >= 0 && items.get(indexMyFriends + 1).type == 6) {
            friendsAdapter.removeItem(indexMyFriends + 1);
        }
        if (indexMyFriends >= 0) {
            friendsAdapter.insertItem(indexMyFriends + 1, new FriendItem(palInfo, 5));
        }
        LogUtils.debug(LOG_TAG, "isContainFriendRequest:" + indexOfInvitation(palInfo.getVivoId()));
        int position = indexOfInvitation(palInfo.getVivoId());
        if (position > -1) {
            friendsViewModel.removeRequest(palInfo.getVivoId());
            friendsAdapter.removeItem(position);
        }
    }

    /**
     * Inserts a request row just above the My Friends title, first adding the request title there
     * when none exists. Example: [4,5] becomes [2,4,5], the index moves to 1, and the result is
     * [2,3,4,5]. With [2,3,4,5], the new request lands at 2, after the existing requests.
     */
    private void animateFriendRequestAdd(PalInfo palInfo) {
        LogUtils.debug(LOG_TAG, "--friendRequestAddAnimation--");
        int indexMyFriends = indexOfType(4);
        int indexRequest = indexOfType(2);
        LogUtils.debug(LOG_TAG, "indexMyFriends=" + indexMyFriends + " , indexFriendRequest=" + indexRequest);
        if (indexMyFriends >= 0) {
            if (indexRequest < 0) {
                friendsAdapter.insertItem(indexMyFriends, new FriendItem(2));
                ++indexMyFriends;
            }
            friendsAdapter.insertItem(indexMyFriends, new FriendItem(palInfo, 3));
        }
    }

    /**
     * Shows the accepted message, removes the placeholder under My Friends if present, and retypes
     * the row at position as a friend. isOnlyRemove drops that row; otherwise moveFriends
     * relocates it using the My Friends title index. When there is no My Friends title, nothing
     * changes after the message.
     */
    private void animateAgreeAddFriend(int position, boolean isOnlyRemove) {
        LogUtils.debug(LOG_TAG, "--agreeAddFriendAnimation--");
        showErrorDialog(getString(R.string.agree_friend_request));
        int indexMyFriends = indexOfType(4);
        if (indexMyFriends < 0) {
            LogUtils.error(LOG_TAG, "No 'My Friends' in list!");
            return;
        }
        if (items.get(indexMyFriends + 1).type == 6) {
            friendsAdapter.removeItem(indexMyFriends + 1);
        }
        LogUtils.debug(LOG_TAG, "onlyRemove:" + isOnlyRemove + " , position:" + position);
        items.get(position).type = 5;
        if (isOnlyRemove) {
            friendsAdapter.removeItem(position);
        } else {
            friendsAdapter.moveFriends(position, indexMyFriends);
        }
    }

    /**
     * items.size() - 1 - index + 1 counts the title and every row below it. Above two, the friend
     * row is removed. At two, only the title and this last friend remain, so the row becomes the
     * No Friend placeholder instead. Example: six rows with the title at 3 give 3, so the row is
     * removed; five rows give 2, so it is replaced.
     */
    private void animateDeleteFriend(int position) {
        LogUtils.debug(LOG_TAG, "--deleteFriendAnimation-- position=" + position);
        int indexMyFriends = indexOfType(4);
        if (indexMyFriends == -1) {
            LogUtils.error(LOG_TAG, "Not found TYPE_MY_FRIENDS_TITLE!");
            return;
        }

        if (items.size() - 1 - indexMyFriends + 1 > 2) {
            LogUtils.debug(LOG_TAG, "removeItem");
            friendsAdapter.removeItem(position);
        } else {
            LogUtils.debug(LOG_TAG, "replaceItem to 'No Friend'");
            friendsAdapter.replaceItem(position, new FriendItem(6));
        }
    }

    // item types: 0 walking title, 1 walking friend, 2 friend request title, 3 friend request,
    // 4 "My Friends" title, 5 friend, 6 "No Friend" placeholder
    private int indexOfType(int type) {
        // Returns the position of the first row of the given type, or -1 when the loop runs off
        // the end without a match.
        int index = 0;
        for (FriendItem item : items) {
            if (item.type == type) {
                break;
            }
            index++;
        }
        if (index >= items.size()) {
            index = -1;
        }
        return index;
    }

    /**
     * Matches only friend-request rows. openId must not be null, since equals is called on it.
     */
    private int indexOfInvitation(String openId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type == 3 && openId.equals(items.get(i).palVivoId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clears signDisappear on the first row whose pal ID equals the given ID, whatever its row
     * type, and redraws only that row.
     */
    private void updateReceiveInvitation(String vivoId) {
        LogUtils.debug(LOG_TAG, "updateReceiveInvitation: " + vivoId);
        int index = 0;
        for (FriendItem item : items) {
            if (item.palVivoId.equals(vivoId)) {
                LogUtils.debug(LOG_TAG, "updateReceiveInvitation: " + item.getInviteTime());
                item.setSignDisappear(0);
                friendsAdapter.notifyItemChanged(index);
                break;
            }
            index++;
        }

    }

    /**
     * Only friend rows (type 5) are updated. A row already in the requested state is skipped so it
     * is not redrawn, and the first change ends the scan.
     */
    private void updateFriendState(String openId, int state) {
        LogUtils.debug(LOG_TAG, "updateFriendState: " + openId + ", to: " + state);
        int index = 0;
        for (FriendItem friend : items) {
            if (friend.type == 5 && openId.equals(friend.palVivoId) && friend.state != state) {
                friend.state = state;
                friendsAdapter.notifyItemChanged(index);
                break;
            }
            index++;
        }

    }

    /**
     * Error messages reuse the message dialog, with the timeout button label as its only button.
     */
    private void showErrorDialog(String errorString) {
        showMessageDialog(errorString, getString(R.string.toast_accompany_timeout_button));
    }

    /**
     * Only one message dialog is kept: the previous one is dismissed before the new one is built.
     * The positive button colour is set in onShow because AlertDialog buttons exist only once the
     * dialog is shown. Touching outside the dialog cancels it.
     */
    private void showMessageDialog(String info, String todo) {
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                51314692);
        // add a button
        okListener = MultiDialogListener.create((dialog, which) -> {
            dialog.dismiss();
        });
        builder.setMessage(info).setPositiveButton(todo, okListener);
        messageDialog = builder.create();
        messageDialog.setCanceledOnTouchOutside(true);
        messageDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AlertDialog d = (AlertDialog) dialog;
                Button buttonPositive = d.getButton(AlertDialog.BUTTON_POSITIVE);
                buttonPositive.setTextColor(getResources().getColorStateList(R.color.vigour_alert_dialog_btn_text_ok,
                        null));

            }
        });
        messageDialog.show();
    }

    /**
     * Shared confirmation dialog keyed by type. On confirm, 900 drops the request and its row at
     * once, 901 asks the view model to delete and waits for its result, and 902 and 903 start a
     * walk; other types do nothing. Types 900 and 901 get the delete button styling, and all
     * others get the ok styling.
     */
    private void showActionDialog(String info, String todo, String action, String openId, int position, int type) {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                51314692);
        positiveListener = MultiDialogListener.create((dialog, which) -> {
            switch (type) {
                case 900:
                    friendsViewModel.removeRequest(openId);
                    friendsAdapter.removeItem(position);
                    break;
                case 901:
                    friendsViewModel.deleteFriend(openId, position);
                    break;
                case 902:
                case 903:
                    friendsViewModel.startWalking(openId);
                    break;
                default:
                    break;
            }
        });
        negativeListener = MultiDialogListener.create((dialog, which) -> {
            dialog.dismiss();
        });
        builder.setTitle(info)
                .setPositiveButton(todo, positiveListener)
                .setNegativeButton(action, negativeListener);
        confirmDialog = builder.create();
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AlertDialog alertDialog = (AlertDialog) dialog;
                Button buttonPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                if (type == 900 || type == 901) {
                    buttonPositive.setBackground(getResources().getDrawable(
                            R.drawable.vigour_alert_dialog_btn_background_del, null));
                    buttonPositive
                            .setTextColor(getResources().getColorStateList(R.color.vigour_alert_dialog_btn_text_del,
                                    null));
                } else {
                    buttonPositive.setBackground(getResources().getDrawable(
                            R.drawable.vigour_alert_dialog_btn_background_ok, null));
                    buttonPositive
                            .setTextColor(getResources().getColorStateList(R.color.vigour_alert_dialog_btn_text_ok,
                                    null));
                }
                Button buttonNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                buttonNegative.setTextColor(
                        getResources().getColorStateList(R.color.vigour_alert_dialog_btn_text_cancel, null));
            }
        });
        confirmDialog.show();
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this app's process reach the
     * receiver. The add-friend-request and agree-add-friends actions have no branch in onReceive,
     * so they are only logged.
     */
    private void registerFriendReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_END_WALK);
        filter.addAction("vivo.behaviorskylight.broadcast.add_friend_request");
        filter.addAction("vivo.behaviorskylight.broadcast.agree_add_friends");
        filter.addAction(BROADCAST_START_WALK);
        filter.addAction(BROADCAST_OPEN_AGENT);
        filter.addAction(BROADCAST_INVITATION);
        filter.addAction(BROADCAST_AGREE_WALK);
        filter.addAction(BROADCAST_ACCEPT_STAR_ACCOMPANY);
        filter.addAction(BROADCAST_END_SINGLE_WALK);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Called from onDestroy; it is the pair of registerFriendReceiver in onCreate.
     */
    private void unregisterFriendReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }
}
