/*
 * Drives the friends page of a wallpaper window, which lists friends horizontally and lets the
 * user start, accept or end walking with a selected friend. The holder renders state that a
 * FriendsPresenter pushes back through callback methods; the presenter learns of the holder
 * through setReferent in the constructor and lets it go through clearReferent in onWindowExit.
 * Local broadcasts and near-field scan and connection events change the shared mFriendsList, and
 * most list and view work is posted to the main-thread handler. Calls must run in order:
 * construct, initView, onFriendsPageSelected, then onWindowExit to stop scanning and unregister
 * both receivers.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.livewallpaper.model.PalInfo;
import com.vivo.livewallpaper.util.DisplayUtil;
import com.vivo.livewallpaper.behavior.analytics.DataAnalyticsManager;
import com.vivo.livewallpaper.behavior.bridge.BehaviorDataStore;
import com.vivo.livewallpaper.behavior.util.BehaviorUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behavior.util.SystemUtils;
import com.vivo.livewallpaper.behaviorskylight.LiveWallpaperService;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.WallpaperApplication;
import com.vivo.livewallpaper.behaviorskylight.beans.AccompanyBean;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.GsonUtil;
import com.vivo.livewallpaper.behaviorskylight.immersion.beans.StarLightUserBean;
import com.vivo.livewallpaper.behaviorskylight.immersion.friends.CommonPresenter;
import com.vivo.livewallpaper.behaviorskylight.immersion.friends.DismissListener;
import com.vivo.livewallpaper.behaviorskylight.immersion.friends.FriendsPresenter;
import com.vivo.livewallpaper.behaviorskylight.immersion.friends.PresenterCallback;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.widget.WindowFriendSpacesDecoration;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.BlackAnimButton;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.DeleteFriendWindow;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.FriendEndWorkingWindow;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.InviteOvertimeWindow;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.InviteWindow;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.SendLightWalkingWindow;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.StarlightRequestWindow;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.base.FriendWalkListener;
import com.vivo.livewallpaper.common.net.NetworkUtils;
import com.vivo.livewallpaper.discover.BleMatchingManager;
import com.vivo.livewallpaper.discover.DeviceEventListener;
import com.vivo.livewallpaper.discover.LogListener;
import com.vivo.livewallpaper.discover.NearFieldConnectionManager;
import com.vivo.livewallpaper.discover.NearFriendSearchManager;
import com.vivo.livewallpaper.discover.model.BleActionModel;
import com.vivo.livewallpaper.vivoaccount.VivoAccountManager;
import com.vivo.livewallpaper.vivoaccount.data.UserInfoEntry;
import com.vivo.springkit.nestedScroll.NestedDragLayout;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Implements the adapter's click listener and the presenter's FriendWalkListener callbacks. Most
 * entry lookups are linear scans of mFriendsList keyed by openId or by deviceId, and the bottom
 * panel below the list is redrawn for one entry at a time through updateStartLightWalkingView.
 */
class FriendsPagerViewHolder extends RecyclerView.ViewHolder implements
        FriendListAdapter.FriendActionListener, FriendWalkListener {
    private static final String TAG = "FriendsPagerViewHolder";

    /**
     * Local broadcast actions handled by broadcastReceiver. All of them go through
     * LocalBroadcastManager, so only senders inside this process reach the receiver.
     */
    private static final String BROADCAST_END_FRIEND_WALK = "vivo.behaviorskylight.broadcast.end_friend_walk";
    private static final String BROADCAST_START_FRIEND_WALK = "vivo.behaviorskylight.broadcast.start_friend_walk";
    private static final String BROADCAST_REQUEST_ACCOMPANY = "vivo.behaviorskylight.broadcast.request_accompany";
    private static final String BROADCAST_LOGIN_SUCCESS = "vivo.behaviorskylight.broadcast.action.login_success";
    private static final String BROADCAST_AGREE_WALK = "vivo.behaviorskylight.broadcast.agree_friend_walk";
    private static final String BROADCAST_ACCEPT_STAR_ACCOMPANY = "vivo.behaviorskylight.broadcast.action.accept.star.accompany";
    private static final String BROADCAST_SINGLE_SUCCESS = "vivo.behaviorskylight.broadcast.action.single_success";
    private static final String BROADCAST_END_SINGLE_WALK = "vivo.behaviorskylight.broadcast.end_single_friend_walk";

    /**
     * Action names that come in through BleActionModel.getAction() in nearFieldReceiver.
     * updateStatusTips also takes them as tipsPosition values to choose the status text.
     */
    private static final String ACTION_CONNECT_SUCCESS = "ACTION_CONNECT_SUCCESS";
    private static final String ACTION_CONNECT_ERROR = "ACTION_CONNECT_ERROR";
    private static final String ACTION_DISCONNECT = "ACTION_DISCONNECT";
    private static final String ACTION_DISCONNECT_MISS = "ACTION_DISCONNECT_MISS";

    private final Context mContext;
    /**
     * The entries shown in the list. The same instance is handed to FriendListAdapter in initView
     * and is then changed in place: added to, cleared, and edited field by field, with matching
     * notify calls on the adapter.
     */
    private ArrayList<UserInfoEntry> mFriendsList = new ArrayList<>();
    private FriendListAdapter mFriendsAdapter;
    private final RecyclerView mFriendsListView;
    private final TextView mNearInfoView;
    private final ImageView mEmptyFriendIcon;
    private final View mEmptyView;
    private final NestedDragLayout mFriendsScrollLayout;
    /**
     * Bound to the main looper. Scan callbacks, presenter callbacks and delayed tasks all post
     * their UI and list work here, and onWindowExit drops every pending message.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Carries the dismiss listener and the confirm and cancel callback for whichever popup window
     * is open. Every callback sets it back to null, so the next window builds a fresh one.
     */
    private CommonPresenter windowManager;
    /**
     * Held weakly so this holder does not keep the dismiss listener alive. It is set in initView,
     * and each popup reads it through get(), so windows must not open before initView.
     */
    private Reference<DismissListener> viewListenerRef;
    /**
     * Index of the selected friend. scrollToCenterItem uses it to find the child view, and
     * updateTipsTask and onFriendRequested use it to redraw the panel. It is reset to 0 when the
     * list becomes empty.
     */
    private int selectPosition;
    private final BlackAnimButton mEndWalkingButton;
    private final BlackAnimButton mStartLightWalkingButton;
    private final TextView mNearConnectStatusView;
    private final View mStartLightWalkingView;
    /**
     * The entry that the start button and the popup windows act on. updateWalking,
     * notifyItemSelected and onFriendsLoaded keep it in step with selectPosition.
     */
    private UserInfoEntry selectedEntry;
    private FriendsPresenter walkingManager;
    /**
     * Set once ACTION_CONNECT_SUCCESS has been handled, so repeated success events are ignored
     * until an error or a disconnect clears it.
     */
    private boolean isConnected = false;
    private boolean isNightMode;

    /**
     * Read once in the constructor. Nothing in this class updates it later, including the login
     * broadcast handler, which only logs.
     */
    private boolean isLogin;
    public static boolean isEnabled = true;
    /**
     * Device ids that the near-friend scan has already marked as near. It blocks repeated found
     * events for the same device and lets a lost event reverse the flag only once.
     */
    private HashSet<String> nearDeviceIds;
    /**
     * Taken when the start_walking_short button is pressed. The connect success and error reports
     * subtract it from the current time to give the elapsed time.
     */
    private long connectStartTime;
    /**
     * True once this side has asked to end a single walk (the end button, or onRefresh). The
     * END_SINGLE_WALK broadcast then skips its own endWalking call so the walk is not ended twice.
     * Page selection, initView and the start button reset it.
     */
    private boolean selfSingleEnd;

    /**
     * Static, so the locale flags describe whichever holder was built last. The constructor
     * compares a "language-country" string against fixed patterns: "de-DE" sets isCompactLocale,
     * and "en-GB" or "en-US" sets isEnglishLocale.
     */
    public static boolean isCompactLocale;
    public static boolean isEnglishLocale;


    /**
     * Binds the presenter before anything else so it can call back into this holder, then reads
     * locale, night mode and login state and looks up the views. The adapter and the listeners are
     * not created until initView.
     */
    public FriendsPagerViewHolder(View itemView, FriendsPresenter presenter) {
        super(itemView);
        setWalkingManager(presenter);
        mContext = itemView.getContext();
        // Builds the tag as language plus country, for example "fr" and "FR" give "fr-FR". That
        // matches the compact pattern and selects the smaller 14dip start button text. Any other
        // string keeps 16sp.
        String str = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        isCompactLocale = Pattern.matches("ru-RU|de-DE|it-IT|fr-FR|ar-EG|es-ES",
                str);
        isEnglishLocale = Pattern.matches("^en-[A-Za-z]+$", str);

        Configuration config = WallpaperApplication.getAppContext().getResources().getConfiguration();
        // 33 = UI_MODE_NIGHT_YES | UI_MODE_TYPE_NORMAL
        isNightMode = (config.uiMode == 33);
        // Login state is taken from the account manager with the application context. It decides
        // whether the panel offers walking actions or the no-login state.
        isLogin = VivoAccountManager.getInstance((WallpaperApplication.getAppContext())).isLoggedIn();
        LogUtils.debug(TAG, "[onCreate] Language:" + str + " isLogin " + isLogin);
        mFriendsListView = itemView.findViewById(R.id.light_window_friends_list);
        mEmptyView = itemView.findViewById(R.id.light_window_empty_view);
        mEmptyFriendIcon = itemView.findViewById(R.id.light_window_empty_friend_icon);
        mNearInfoView = itemView.findViewById(R.id.is_near_info);
        mFriendsScrollLayout = itemView.findViewById(R.id.light_window_friends_nestscroll);
        mNearConnectStatusView = itemView.findViewById(R.id.near_connect_status);
        mStartLightWalkingView = itemView.findViewById(R.id.start_lightwalking_view);
        mEndWalkingButton = itemView.findViewById(R.id.start_walking_button);
        mStartLightWalkingButton = itemView.findViewById(R.id.start_light_walking_button);
        // Compact and English locales get a fixed 14dip size, which does not follow the user's
        // font scale. Every other locale gets 16sp, which does.
        if (isCompactLocale || isEnglishLocale) {
            mStartLightWalkingButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        } else {
            mStartLightWalkingButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        }
        // The empty-list icon follows the night flag computed above, and it is set only once, at
        // construction.
        mEmptyFriendIcon.setBackgroundResource(isNightMode ? R.mipmap.ic_night_firend_iv : R.mipmap.ic_firend_iv);
    }

    /**
     * Registers broadcastReceiver for all eight actions on the application-wide
     * LocalBroadcastManager. initView calls it; onWindowExit undoes it through
     * unregisterBroadcastReceiver, and that call must happen before the holder is dropped.
     */
    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_END_FRIEND_WALK);
        filter.addAction(BROADCAST_START_FRIEND_WALK);
        filter.addAction(BROADCAST_REQUEST_ACCOMPANY);
        filter.addAction(BROADCAST_LOGIN_SUCCESS);
        filter.addAction(BROADCAST_AGREE_WALK);
        filter.addAction(BROADCAST_ACCEPT_STAR_ACCOMPANY);
        filter.addAction(BROADCAST_SINGLE_SUCCESS);
        filter.addAction(BROADCAST_END_SINGLE_WALK);
        LocalBroadcastManager.getInstance(WallpaperApplication.getAppContext()).registerReceiver(broadcastReceiver, filter);
    }


    private void unregisterBroadcastReceiver() {
        LocalBroadcastManager.getInstance(WallpaperApplication.getAppContext()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Handles the walking broadcasts. Each branch reads its own extras: "targetId", "deviceId",
     * "status", "fromService" and, for END_FRIEND_WALK, the key spelled "targetID".
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // The whole body sits in a try block, so any exception from a branch is logged under
        // "mBroadcastReceiver" and none escapes to the broadcast manager.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                LogUtils.info(TAG, "FriendsPagerViewHolder broadcastReceiver action: " + action);
                // A status of 0 is logged as a forced logout and any other value, including the -1
                // default, is logged as nothing to do. No state changes here.
                if (BROADCAST_LOGIN_SUCCESS.equals(action)) {
                    int forceLogout = intent.getIntExtra("status", -1);
                    if (forceLogout == 0) {
                        LogUtils.info(TAG, "force logout ");
                    } else {
                        LogUtils.debug(TAG, "force  nothing to do");
                    }
                } else if (BROADCAST_REQUEST_ACCOMPANY.equals(action)) {
                    String targetID = intent.getStringExtra("targetId");
                    updateReceiveInvitation(targetID);
                } else if (BROADCAST_AGREE_WALK.equals(action)) {
                    String targetId = intent.getStringExtra("targetId");
                    LogUtils.info(TAG, "BROADCAST_AGREE_WALK：" + targetId);
                    if (walkingManager == null) {
                        return;
                    }
                    walkingManager.updateStartWalking(targetId, true);
                } else if (BROADCAST_ACCEPT_STAR_ACCOMPANY.equals(action)) {
                    boolean comeFromServer = intent.getBooleanExtra("fromService", true);
                    if (!comeFromServer) {
                        return;
                    }
                    String targetId = intent.getStringExtra("targetId");
                    LogUtils.info(TAG, "BROADCAST_ACCEPT_STAR_ACCOMPANY：" + targetId);
                    if (walkingManager == null) {
                        return;
                    }
                    walkingManager.updateStartWalking(targetId, true);
                } else if (BROADCAST_END_SINGLE_WALK.equals(action)) {
                    String deviceId = intent.getStringExtra("deviceId");
                    LogUtils.info(TAG, "BROADCAST_END_SINGLE_WALK：" + deviceId + " isLogin " + isLogin);
                    AccompanyBean accompanyBean = BehaviorDataStore.getInstance().getAccompanyBean();
                    if (!isLogin || accompanyBean.isPalLogin() || accompanyBean.isBothLogin()) {
                        if (isLogin || accompanyBean.isBothLogin() || walkingManager == null) {
                            if (accompanyBean.isBothLogin()) {
                                LogUtils.info(TAG, "BROADCAST_END_SINGLE_WALK：BothLogin true " + "isFriendViewMatch =" + intent.getBooleanExtra("isFriendViewMatch", false) + ", isSelfSingleEnd =" + selfSingleEnd);

                                if (!selfSingleEnd) {
                                    walkingManager.endWalking(accompanyBean.getOpenId());
                                }
                            }
                        } else {
                            walkingManager.endBluetoothWalking(deviceId, false);
                            LogUtils.info(TAG, "BROADCAST_END_SINGLE_WALK：" + "isLogin false");
                        }
                    } else {
                        // Logged in with a pal that is not logged in: remove the locally built pal
                        // entry. showSingleAccompanyView inserts such entries at index 0, so index
                        // 0 is checked first. Otherwise the list is scanned for the accompany
                        // device id.
                        int finalTempIndex = -1;
                        if (mFriendsList != null && mFriendsList.size() > 0) {
                            UserInfoEntry tempEntry = mFriendsList.get(0);
                            if (tempEntry.isLocalPalLogin() && tempEntry.getDeviceId().equals(accompanyBean.getDeviceId())) {
                                mFriendsAdapter.removeItem(0);
                            } else {

                                // The flag keeps the index at -1 when no entry has the device id,
                                // so removeItem runs only for a real match.
                                boolean flag = false;
                                for (int i = 0; i < mFriendsList.size(); i++) {
                                    tempEntry = mFriendsList.get(i);
                                    String tempId = tempEntry.getDeviceId();
                                    String checkId = accompanyBean.getDeviceId();
                                    if (checkId.equals(tempId)) {
                                        flag = true;
                                        finalTempIndex = i;
                                        break;
                                    }
                                }

                                if (finalTempIndex < mFriendsList.size() && flag) {
                                    mFriendsAdapter.removeItem(finalTempIndex);
                                }
                                LogUtils.info(TAG, "BROADCAST_END_SINGLE_WALK：" + "finalTempIndex " + finalTempIndex);
                            }

                        } else {
                            LogUtils.debug(TAG, "BROADCAST_END_SINGLE_WALK：" + "mFriendsList size");
                        }
                    }
                } else if (BROADCAST_END_FRIEND_WALK.equals(action)) {
                    String targetID = intent.getStringExtra("targetID");
                    PalInfo info = walkingManager.getWalkingPalInfo();
                    LogUtils.info(TAG, "BROADCAST_END_WALK：" + "targetID=" + targetID + " , info=" + info);
                    if (info != null && targetID != null && targetID.equals(info.getVivoId())) {
                        LogUtils.debug(TAG, "to updateEndWalking");
                        if (walkingManager.hasWalkingId()) {
                            walkingManager.updateEndWalking(info, true);
                        } else {
                            LogUtils.debug(TAG, "******I have ended Walking!");
                        }
                        return;
                    }
                    LogUtils.debug(TAG, "BROADCAST_END_WALK !ID.equals");
                } else if (BROADCAST_SINGLE_SUCCESS.equals(action)) {
                    LogUtils.info(TAG, "broadcastReceiver action " + action);
                    AccompanyBean accompanyBean = BehaviorDataStore.getInstance().getAccompanyBean();
                    showSingleAccompanyView(accompanyBean, isLogin);

                }
            } catch (Exception e) {
                LogUtils.errorWithThrowable(TAG, "mBroadcastReceiver", e);
            }
        }
    };

    /**
     * Shows the message telling the user a walk is already running, hiding the action buttons.
     * Because auto-hide is on, the panel comes back after 3000 ms through updateTipsTask.
     */
    private void showWalkingCodeTips() {
        updateStatusTips("", "", -1, false, true, "showHasWalkingCode");
    }

    /**
     * Opens the request popup for selectedEntry. It relies on the start button handler having
     * created windowManager first. While the presenter holds a walking id for a walk that is not
     * single, only the tip is shown.
     */
    private void showRequestAccompanyWindow() {
        if (walkingManager.hasWalkingId() && !walkingManager.isSingle()) {
            showWalkingCodeTips();
            return;
        }
        windowManager.setDismissListener(viewListenerRef.get());
        windowManager.setCallback(new PresenterCallback() {
            @Override
            public void onShowRequested(HashMap<String, Object> hashMap) {
                if (hashMap != null) {
                    StarLightUserBean bean = (StarLightUserBean) hashMap.get("star_light_user_bean");
                    if (bean != null) {
                        walkingManager.requestStarAccompany(bean);
                        DataAnalyticsManager.reportPopupButtonClick(2, 1);
                    }
                }
                // Confirming passes the bean from the window to requestStarAccompany and reports
                // button 1 for popup type 2, while cancelling reports button 0. Both paths clear
                // windowManager.
                windowManager = null;
            }

            @Override
            public void onHideRequested(HashMap<String, Object> hashMap) {
                DataAnalyticsManager.reportPopupButtonClick(2, 0);

                windowManager = null;
            }
        });
        // The window takes the presenter before the user bean. Without a selected entry, the bean
        // stays empty.
        StarlightRequestWindow window = new StarlightRequestWindow(601);
        window.setData(windowManager);
        StarLightUserBean userBean = new StarLightUserBean();
        if (selectedEntry != null) {
            userBean.setUserName(selectedEntry.getNickName());
            userBean.setOpenId(selectedEntry.getOpenId());
            userBean.setPalIcon(selectedEntry.getAvartar());
        }
        window.bindUser(userBean);
    }

    /**
     * Copies selectedEntry, including invite time and expiry, into a bean. The expiry flag picks
     * InviteOvertimeWindow or InviteWindow, and analytics are reported only for invitations that
     * have not expired.
     */
    private void showInviteWindow() {
        final StarLightUserBean inviteBean = new StarLightUserBean();
        if (selectedEntry != null) {
            inviteBean.setUserName(selectedEntry.getNickName());
            inviteBean.setOpenId(selectedEntry.getOpenId());
            inviteBean.setPalIcon(selectedEntry.getAvartar());
            inviteBean.setInviteTime(selectedEntry.getInviteTime());
            inviteBean.setExpired(selectedEntry.isExpired());
        }
        if (windowManager == null) {
            windowManager = new CommonPresenter();
        }
        windowManager.setDismissListener(viewListenerRef.get());
        windowManager.setCallback(new PresenterCallback() {
            @Override
            public void onShowRequested(HashMap<String, Object> hashMap) {
                LogUtils.debug(TAG, "invite window onConfirm");
                // The result map carries one of two keys. "star_light_user_bean" accepts a live
                // invitation. "star_light_red_point" clears an expired one, and only when the
                // "star_light_sign_disappear" string parses to true; a missing value counts as
                // false.
                if (hashMap != null) {
                    if (hashMap.containsKey("star_light_user_bean")) {
                        LogUtils.debug(TAG, "params  containsKey : star light user bean");
                        StarLightUserBean bean = (StarLightUserBean) hashMap.get("star_light_user_bean");
                        if (bean != null && !bean.isExpired() && walkingManager != null) {
                            // Accepting is refused with the tip while a walk that is not single is
                            // active, the same guard the request path uses.
                            if (!walkingManager.isSingle() && walkingManager.hasWalkingId()) {
                                showWalkingCodeTips();
                                LogUtils.debug(TAG, "onAcceptStarAccompany : I am start walking now");
                            } else {
                                walkingManager.acceptStarAccompany(bean);
                            }
                        }
                    } else if (hashMap.containsKey("star_light_red_point")) {
                        LogUtils.debug(TAG, "params  containsKey : star light red point");
                        StarLightUserBean bean = (StarLightUserBean) hashMap.get("star_light_red_point");
                        if (bean != null && bean.isExpired()
                                && BehaviorUtils.parseBooleanOrDefault((String) hashMap.get("star_light_sign_disappear"), false)) {
                            walkingManager.updateFriendRedPoint(bean.getOpenId(), false);
                            // Clearing the invite time makes the panel read
                            // friends_start_light_walking again. The index is looked up on the
                            // main thread, so removals made since the window opened are taken into
                            // account.
                            mainHandler.post(() -> {
                                int findIndex = indexOfOpenId(bean.getOpenId());
                                if (findIndex != -1 && findIndex < mFriendsList.size()) {
                                    mFriendsList.get(findIndex).setInviteTime(0);
                                    mFriendsAdapter.notifyItemChanged(findIndex);
                                    if (findIndex < mFriendsAdapter.getEntries().size() && findIndex == mFriendsAdapter.getSelectedPosition()) {
                                        updateStartLightWalkingView(mFriendsList.get(findIndex));
                                    }
                                }
                            });
                        }
                    }
                }
                if (!inviteBean.isExpired()) {
                    DataAnalyticsManager.reportPopupButtonClick(3, 1);
                }
                windowManager = null;
            }

            @Override
            public void onHideRequested(HashMap<String, Object> hashMap) {
                LogUtils.debug(TAG, "invite window onCancel");
                if (!inviteBean.isExpired()) {
                    DataAnalyticsManager.reportPopupButtonClick(3, 0);
                }
                windowManager = null;
            }
        });
        if (inviteBean.isExpired()) {
            InviteOvertimeWindow inviteOvertimeWindow = new InviteOvertimeWindow(601);
            inviteOvertimeWindow.setData(windowManager);
            inviteOvertimeWindow.setData(inviteBean);
        } else {
            InviteWindow inviteWindow = new InviteWindow(601);
            inviteWindow.setData(windowManager);
            inviteWindow.setData(inviteBean);
        }
    }

    /**
     * Opens the confirmation window for ending a walk that is not single. On confirm, endWalking
     * gets the openId of the UserInfoEntry returned under "light_end_working".
     */
    private void showEndWorkingWindow() {
        FriendEndWorkingWindow endWorkingWindow = new FriendEndWorkingWindow(601);
        if (windowManager == null) {
            windowManager = new CommonPresenter();
        }
        windowManager.setDismissListener(viewListenerRef.get());
        endWorkingWindow.setData(windowManager);
        windowManager.setCallback(new PresenterCallback() {
            @Override
            public void onShowRequested(HashMap<String, Object> hashMap) {
                LogUtils.debug(TAG, "invite window onConfirm");
                if (hashMap != null) {
                    UserInfoEntry endUserInfo = (UserInfoEntry) hashMap.get("light_end_working");
                    if (endUserInfo != null) {
                        LogUtils.debug(TAG, "invite window onConfirm FriendEndWorkingWindow" + endUserInfo.getOpenId());
                        walkingManager.endWalking(endUserInfo.getOpenId());
                    }
                }
                windowManager = null;
            }

            @Override
            public void onHideRequested(HashMap<String, Object> hashMap) {
                LogUtils.debug(TAG, "invite window onCancel");

                windowManager = null;
            }

        });
        // The entry is bound after the callback is set, so the window has both before the user can
        // press anything.
        endWorkingWindow.setData(selectedEntry);
    }

    /**
     * Builds a list entry for the device in the stored accompany bean, with state 202, no invite
     * and near set. When both sides are logged in, the entry is added only after 200 ms and only
     * when the network is down. Otherwise it is inserted at index 0 when either side is logged
     * out. A logged-out user then gets the new entry selected on the main thread.
     */
    private void showSingleAccompanyView(AccompanyBean accompanyBean, boolean isLogin) {
        LogUtils.info(TAG, "[showSingleAccompanyView] startAccompanyBean " + accompanyBean.toString() + ",isSelfLogin=" + isLogin);

        if (accompanyBean != null) {
            UserInfoEntry userInfoEntry = new UserInfoEntry();
            userInfoEntry.setDeviceId(accompanyBean.getDeviceId());
            userInfoEntry.setPalState(202);
            userInfoEntry.setInviteTime(0);
            if (!TextUtils.isEmpty(accompanyBean.getOpenId())) {
                userInfoEntry.setOpenId(accompanyBean.getOpenId());
            }
            userInfoEntry.setNear(true);
            // A pal that is not logged in is shown by device name and flagged localPalLogin, which
            // makes the panel show the no-login state for it. A logged-in pal keeps its own
            // nickname only when this side is logged out.
            if (!accompanyBean.isPalLogin()) {
                userInfoEntry.setNickName(accompanyBean.getDeviceName());
                userInfoEntry.setLocalPalLogin(true);
            } else {
                if (!isLogin) {
                    userInfoEntry.setNickName(accompanyBean.getPalNickName());
                }
                userInfoEntry.setLocalPalLogin(false);
            }
            // Both logged in: the delayed task sets the presenter's walking id, single flag and
            // PalInfo from the bean, whether or not the pal is already in the list. The entry is
            // appended only when no existing entry has the bean's openId; a found entry just gets
            // the panel redrawn.
            if (accompanyBean.isBothLogin()) {
                mainHandler.postDelayed(() -> {
                    if (!NetworkUtils.isNetworkAvailable(WallpaperApplication.getAppContext())) {
                        boolean hasUserInfo = false;
                        UserInfoEntry entry = null;
                        for (int j = 0; j < mFriendsList.size(); j++) {
                            if (accompanyBean.getOpenId().equals(mFriendsList.get(j).getOpenId())) {
                                entry = mFriendsList.get(j);
                                hasUserInfo = true;
                                break;
                            }
                        }
                        walkingManager.setWalkingId(userInfoEntry.getOpenId());
                        walkingManager.setSingle(accompanyBean.isSingle());
                        PalInfo info = new PalInfo();
                        info.setSignVisible(accompanyBean.isSingle());
                        info.setDeviceId(accompanyBean.getDeviceId());
                        info.setVivoId(userInfoEntry.getOpenId());
                        walkingManager.setWalkingPalInfo(info);
                        LogUtils.info(TAG, "[showSingleAccompanyView] hasUserInfo " + hasUserInfo + ",userInfoEntry=" + userInfoEntry);
                        if (!hasUserInfo) {
                            userInfoEntry.setNickName(accompanyBean.getDeviceName());
                            mFriendsList.add(userInfoEntry);
                            mainHandler.post(() -> {
                                mEmptyView.setVisibility(View.GONE);
                                mFriendsListView.setVisibility(View.VISIBLE);
                                mFriendsAdapter.notifyDataSetChanged();
                                selectedEntry = userInfoEntry;
                                updateStartLightWalkingView(userInfoEntry);
                            });
                            return;
                        }
                        if (entry != null) {
                            updateStartLightWalkingView(entry);
                        }
                    }
                }, 200);
            } else {
                // Insertion at position 0 is what lets the END_SINGLE_WALK handler and
                // onFriendChecked find this entry by looking at index 0 first.
                if (!isLogin || !accompanyBean.isPalLogin()) {
                    mFriendsList.add(0, userInfoEntry);
                    mFriendsAdapter.notifyItemInserted(0);
                }
                if (!accompanyBean.isPalLogin()) {
                    walkingManager.updateWalkingInfo(accompanyBean.getOpenId(), userInfoEntry, accompanyBean.getDeviceId());
                }
            }
            // A logged-out user gets no friend list from the server, so the single-walk entry
            // becomes the only row and is selected directly.
            if (!isLogin) {
                mainHandler.post(() -> {
                    mEmptyView.setVisibility(View.GONE);
                    mFriendsListView.setVisibility(View.VISIBLE);
                    mFriendsAdapter.notifyDataSetChanged();
                    selectedEntry = userInfoEntry;
                    updateStartLightWalkingView(userInfoEntry);
                });
            }
        }
    }

    /**
     * Opens the delete confirmation for one friend and keeps the adapter position so deleteFriend
     * can be told which row to remove. onAction calls it only when logged in.
     */
    private void showDeleteFriendWindow(UserInfoEntry userInfoEntry, final int position) {
        DeleteFriendWindow window = new DeleteFriendWindow(601);
        if (windowManager == null) {
            windowManager = new CommonPresenter();
        }
        windowManager.setDismissListener(viewListenerRef.get());
        window.setData(windowManager);
        windowManager.setCallback(new PresenterCallback() {
            @Override
            public void onShowRequested(HashMap<String, Object> hashMap) {
                LogUtils.debug(TAG, "invite window delete friend");
                if (hashMap != null) {
                    UserInfoEntry entry = (UserInfoEntry) hashMap.get("light_delete_friend");
                    if (entry != null) {
                        LogUtils.debug(TAG, "invite window onConfirm DeleteFriendWindow" + entry.getOpenId());
                        walkingManager.deleteFriend(entry.getOpenId(), position);
                    }
                }
                windowManager = null;
            }

            @Override
            public void onHideRequested(HashMap<String, Object> hashMap) {
                LogUtils.debug(TAG, "invite window onCancel");
                windowManager = null;
            }

        });
        window.bindUserInfo(userInfoEntry);
    }

    /**
     * Runs when a popup closes. If the list is still empty, the empty view replaces both the list
     * and the bottom panel.
     */
    @Override
    public void onDismiss() {
        LogUtils.info(TAG, "onfails");
        mainHandler.post(() -> {
            if (mFriendsList == null || mFriendsList.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
                mFriendsListView.setVisibility(View.GONE);
                mStartLightWalkingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Tears down in this order: pending tasks (the tips task first, then every message), the
     * presenter's reference to this holder, the list contents, the near-friend advertising and
     * scan with its event listener, and the local broadcast receiver. The weak dismiss listener is
     * cleared last.
     */
    public void onWindowExit() {
        LogUtils.debug(TAG, "onWindowExit");
        if (mainHandler != null) {
            mainHandler.removeCallbacks(updateTipsTask);
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (walkingManager != null) {
            walkingManager.clearReferent();
        }
        mFriendsList.clear();
        NearFriendSearchManager.getInstance().stopAdvertise();
        NearFriendSearchManager.getInstance().stopScan();
        NearFriendSearchManager.getInstance().unregisterReceiver(nearFieldReceiver);
        unregisterBroadcastReceiver();
        if (viewListenerRef != null) {
            viewListenerRef.clear();
        }
    }

    /**
     * Turns off advertising and scanning on the BLE matching and near-field managers when they are
     * active, then starts advertising and scanning on the near-friend manager and listens for its
     * connection events. The near-device set is created on first selection and kept across later
     * selections.
     */
    public void onFriendsPageSelected() {
        LogUtils.debug(TAG, "onFriendsPageSelected");
        selfSingleEnd = false;
        if (nearDeviceIds == null) {
            nearDeviceIds = new HashSet<>();
        }
        if (BleMatchingManager.getInstance().isConnected()) {
            LogUtils.debug("connection_" + TAG, "stop BleMatchingImpl advertise");
            BleMatchingManager.getInstance().stopAdvertise();
        }
        if (BleMatchingManager.getInstance().isScanning()) {
            LogUtils.debug("connection_" + TAG, "stop BleMatchingImpl scan");
            BleMatchingManager.getInstance().stopScan();
        }
        if (NearFieldConnectionManager.getInstance().isConnected()) {
            LogUtils.debug("connection_" + TAG, "stop NearFieldCommunicationImpl advertise");
            NearFieldConnectionManager.getInstance().stopAdvertise();
        }
        if (NearFieldConnectionManager.getInstance().isScanning()) {
            LogUtils.debug("connection_" + TAG, "stop NearFieldCommunicationImpl scan");
            NearFieldConnectionManager.getInstance().stopScan();
        }
        NearFriendSearchManager.getInstance().startAdvertise(null);
        // onMessage handles a device that is no longer seen and onMessageWithInfo a device that is
        // found. Both run their list work on the main handler, so the list is not changed during a
        // scan thread callback.
        NearFriendSearchManager.getInstance().startScan(new LogListener() {
            @Override
            public void onMessage(String s) {
                mainHandler.post(() -> {
                    // Only devices marked near earlier are reversed. Each is set not near, removed
                    // from the set and redrawn, and selectedEntry is updated too because it may
                    // not be the same object as the list entry.
                    if (nearDeviceIds.contains(s) && mFriendsList != null && mFriendsList.size() > 0) {
                        // ends on the last index when no entry matches
                        int findIndex = 0;
                        for (int j = 0; j < mFriendsList.size(); j++) {
                            findIndex = j;
                            UserInfoEntry userInfoEntry = mFriendsList.get(j);
                            if (s.equals(userInfoEntry.getDeviceId())) {
                                LogUtils.debug(TAG, String.format("附近好友信号丢失 deviceId:%s，name:%s", s, mFriendsList.get(j).getNickName()));
                                mFriendsList.get(j).setNear(false);
                                mFriendsAdapter.notifyItemChanged(j);
                                nearDeviceIds.remove(s);
                                break;
                            }
                        }
                        if (!TextUtils.isEmpty(s) && selectedEntry != null && s.equals(selectedEntry.getDeviceId())) {
                            LogUtils.debug(TAG, "mSelectUserInfoEntry equals deviceId");
                            selectedEntry.setNear(false);
                        }
                        if (findIndex < mFriendsList.size() && findIndex == mFriendsAdapter.getSelectedPosition()) {
                            updateStartLightWalkingView(mFriendsList.get(findIndex));
                        }
                    }
                });

            }

            @Override
            public void onMessageWithInfo(String s, com.vivo.connect.options.ScanInfo scanInfo) {
                LogUtils.debug(TAG, String.format("onfound " + "deviceId:%s", s));
                mainHandler.post(() -> {
                    if (nearDeviceIds.contains(s)) {
                        return;
                    }
                    if (mFriendsList != null && mFriendsList.size() > 0) {
                        LogUtils.debug(TAG, "好友列表:" + GsonUtil.bean2Json(mFriendsList));
                        int finalTempIndex = 0;
                        boolean flag = false;
                        for (int j = 0; j < mFriendsList.size(); j++) {
                            UserInfoEntry userInfoEntry = mFriendsList.get(j);
                            if (userInfoEntry != null && s.equals(userInfoEntry.getDeviceId())) {
                                LogUtils.debug(TAG, String.format("存在附近好友" +
                                        " deviceId:%s，name:%s", s, userInfoEntry.getNickName()));
                                if (walkingManager.hasWalkingId() && userInfoEntry.getPalState() == 202 && !userInfoEntry.isNotNetworkAccompany()) {
                                    LogUtils.debug(TAG, String.format("存在附近好友" +
                                            " deviceId:%s，name:%s", s, userInfoEntry.getNickName()) + "foundNearFriends  星光同行中");
                                } else {
                                    finalTempIndex = j;
                                    mFriendsList.get(j).setNear(true);
                                    mFriendsAdapter.notifyItemChanged(j);
                                    flag = true;
                                    nearDeviceIds.add(s);
                                }
                                break;
                            }
                        }
                        // The panel is redrawn only when the matched entry is the adapter's
                        // selected row and was actually changed. The flag stops index 0 being
                        // redrawn when nothing matched.
                        if (finalTempIndex < mFriendsList.size() && finalTempIndex == mFriendsAdapter.getSelectedPosition() && flag) {
                            updateStartLightWalkingView(mFriendsList.get(finalTempIndex));
                        }
                    }
                });

            }
        }, null);
        NearFriendSearchManager.getInstance().registerReceiver(nearFieldReceiver);
        DataAnalyticsManager.reportFriendPreview();
    }

    /**
     * Sets selfSingleEnd, so the next END_SINGLE_WALK broadcast skips its endWalking call.
     */
    @Override
    public void onRefresh() {
        LogUtils.debug(TAG, "onUpdateSelfSingleEnd: ");
        selfSingleEnd = true;
    }

    /**
     * Linear search for the first entry whose non-empty openId equals the argument. It returns -1
     * when a non-empty openId matches nothing, and callers check for -1 before indexing.
     */
    public int indexOfOpenId(String openId) {
        int finalTempIndex = 0;
        boolean flag = false;
        if (TextUtils.isEmpty(openId)) {
            LogUtils.info(TAG, "onFriendListsIndex openId null");
            return finalTempIndex;
        }
        if (mFriendsList != null && mFriendsList.size() > 0) {
            for (int j = 0; j < mFriendsList.size(); j++) {
                UserInfoEntry userInfoEntry = mFriendsList.get(j);
                if (!TextUtils.isEmpty(userInfoEntry.getOpenId())
                        && userInfoEntry.getOpenId().equals(openId)) {
                    finalTempIndex = j;
                    flag = true;
                    break;
                }
            }
        }
        if (!flag) {
            LogUtils.error(TAG, "onFriendListsIndex deviceId error");
            finalTempIndex = -1;
        }
        return finalTempIndex;
    }

    /**
     * Click codes from the adapter: 10 opens the delete window, but only when logged in. 11
     * selects the entry and redraws the panel without scrolling. Any other code selects, cancels a
     * pending tips reset, scrolls the item into view and marks it selected on the adapter.
     */
    @Override
    public void onAction(int action, String openId, UserInfoEntry userInfoEntry, int pos) {
        LogUtils.info(TAG, "nButtonClick: " + GsonUtil.bean2Json(userInfoEntry) + " mode " + action);
        if (action == 10) {
            if (!isLogin) {
                return;
            }
            showDeleteFriendWindow(userInfoEntry, pos);
        } else if (action == 11) {
            mainHandler.post(() -> {
                // Copies the current layout params and sets CENTER_HORIZONTAL gravity, then
                // applies them on the main thread before the selection changes.
                FrameLayout.LayoutParams oldParams = new FrameLayout.LayoutParams(mFriendsScrollLayout.getLayoutParams());
                oldParams.gravity = Gravity.CENTER_HORIZONTAL;
                mFriendsScrollLayout.setLayoutParams(oldParams);
                selectPosition = pos;
                this.selectedEntry = userInfoEntry;
                updateStartLightWalkingView(userInfoEntry);
            });
        } else {
            selectPosition = pos;
            selectedEntry = userInfoEntry;
            if (mainHandler != null) {
                mainHandler.removeCallbacks(updateTipsTask);
            }
            scrollToCenterItem(pos);
            notifyItemSelected(pos);
        }

    }

    /**
     * Also called from the constructor. Passing null leaves no presenter and skips setReferent,
     * which later code expects to be non-null in several places.
     */
    public void setWalkingManager(FriendsPresenter walkingManager) {
        this.walkingManager = walkingManager;
        if (this.walkingManager != null) {
            this.walkingManager.setReferent(this);
        }
    }

    /**
     * Creates the adapter over mFriendsList, registers the broadcast receiver, sets a horizontal
     * list with start and end spacing, and asks the presenter for friends; they come back through
     * onFriendsLoaded. It then wires the start button and restores an active single walk.
     */
    public void initView(DismissListener dismissListener) {
        mFriendsAdapter = new FriendListAdapter(mContext, mFriendsList);
        mFriendsAdapter.setActionListener(this);

        registerBroadcastReceiver();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mFriendsListView.setLayoutManager(linearLayoutManager);
        WindowFriendSpacesDecoration decoration = new WindowFriendSpacesDecoration(0,
                (int) mFriendsListView.getContext().getResources().getDimension(R.dimen.light_window_friend_item_start_end_space));
        mFriendsListView.addItemDecoration(decoration);
        mFriendsListView.setAdapter(mFriendsAdapter);
        walkingManager.getFriendList();
        if (viewListenerRef != null) {
            viewListenerRef.clear();
        }

        viewListenerRef = new WeakReference<>(dismissListener);
        // The start button opens the request window when the selected friend has no invite time,
        // or the invite window when one is pending, clearing the red point in that case. Codes 903
        // and 907 tell the two apart in analytics.
        mStartLightWalkingButton.setOnClickListener(v -> {
            if (windowManager == null) {
                windowManager = new CommonPresenter();
            }
            if (selectedEntry != null) {
                LogUtils.debug(TAG, "mStartLightWalkingButton mSelectUserInfoEntry  " + selectedEntry.toString());
                int buriedCode;
                if (selectedEntry.getInviteTime() == 0) {
                    showRequestAccompanyWindow();
                    buriedCode = 903;
                } else {
                    showInviteWindow();
                    if (selectedEntry.isShowRedPoint()) {
                        walkingManager.updateFriendRedPoint(selectedEntry.getOpenId(), false);
                    }
                    buriedCode = 907;
                }
                DataAnalyticsManager.reportFriendsButtonByType(buriedCode);
            }
            // The label on the button picks the analytics value: empty text or
            // friends_start_light_walking gives 6, the invitation label gives 7, and
            // end_walking_short gives 8.
            String tips = mStartLightWalkingButton.getText().toString();
            int dataLabel = 6;
            if (TextUtils.isEmpty(tips)
                    || mContext.getString(com.vivo.livewallpaper.behaviorskylight.R.string.friends_start_light_walking).equals(tips)) {
                dataLabel = 6;
            } else if (mContext.getString(com.vivo.livewallpaper.behaviorskylight.R.string.friends_check_light_walking_invitation).equals(tips)) {
                dataLabel = 7;
            } else if (mContext.getString(com.vivo.livewallpaper.behaviorskylight.R.string.end_walking_short).equals(tips)) {
                dataLabel = 8;
            }
            DataAnalyticsManager.reportEditorButton(5, LiveWallpaperService.interactionMode, 4, dataLabel, -1, 0);

        });
        AccompanyBean accompanyBean = BehaviorDataStore.getInstance().getAccompanyBean();
        LogUtils.debug(TAG, "initView onSuccessFriendLists isLogin = " + isLogin + ", isAccompany =" + accompanyBean.isAccompany() + ", isSingle =" + accompanyBean.isSingle() + "isBothLogin =" + accompanyBean.isBothLogin());
        // Only an accompany that is both active and single is rebuilt into the list here; other
        // walks come back through the presenter's callbacks.
        if (accompanyBean.isAccompany() && accompanyBean.isSingle()) {
            showSingleAccompanyView(accompanyBean, isLogin);
        }
        selfSingleEnd = false;
    }

    @Override
    public void onUserSelected(final StarLightUserBean bean) {
        mainHandler.postDelayed(() -> {
            if (bean != null) {
                LogUtils.debug(TAG, "requestStarAccompany onCreateSuccess show window");
                if (windowManager == null) {
                    windowManager = new CommonPresenter();
                }
                windowManager.setDismissListener(viewListenerRef.get());
                SendLightWalkingWindow sendLightWalkingWindow = new SendLightWalkingWindow(601);
                sendLightWalkingWindow.setData(windowManager);
                sendLightWalkingWindow.bindUser(bean);
            }
        }, 250);
    }

    /**
     * Runs only when more than three friends are listed. It looks up the view at selectPosition,
     * so callers set that field to pos first. A child whose local visible width equals its full
     * width is left in place. Otherwise the list scrolls by one item width plus item spacing
     * toward the side the child's right edge lies on. For example, width 200, spacing 16 and a
     * right edge past the middle of the screen give scrollBy(216, 0).
     */
    private void scrollToCenterItem(int pos) {
        mainHandler.post(() -> {
            if (mFriendsList.size() > 3) {
                boolean isStarOrEnd = false;
                // The first and last rows sit next to the start and end padding added by
                // WindowFriendSpacesDecoration, so they scroll by their visible edge plus that
                // padding instead of a full item step.
                if (pos == 0 || pos == mFriendsList.size() - 1) {
                    isStarOrEnd = true;
                }

                RecyclerView.LayoutManager layoutManager = mFriendsListView.getLayoutManager();
                if (layoutManager != null) {
                    View childView = layoutManager.findViewByPosition(selectPosition);
                    Rect r1 = new Rect();

                    Rect r2 = new Rect();
                    if (childView != null) {
                        int childWidth = childView.getWidth();
                        childView.getLocalVisibleRect(r1);
                        childView.getGlobalVisibleRect(r2);
                        LogUtils.debug(TAG, r2.left + "right" + r2.right + "view.getWidth()" + SystemUtils.getScreenWidth() + " isStartEndSpace " + isStarOrEnd);
                        // the item is already fully visible
                        if (r1.right - r1.left == childWidth) {
                            return;
                        }
                        // Compares against half the screen width. A right edge exactly at the
                        // middle matches neither branch and does not scroll.
                        if (r2.right > SystemUtils.getScreenWidth() / 2) {
                            LogUtils.info(TAG, "item-right");
                            if (isStarOrEnd) {
                                mFriendsListView.scrollBy(
                                        (r1.right +
                                                (int) mFriendsListView.getContext().getResources().getDimension(R.dimen.light_window_friend_item_start_end_space)), 0);
                            } else {
                                mFriendsListView.scrollBy(
                                        childWidth + (int) mFriendsListView.getContext().getResources().getDimension(R.dimen.light_window_friend_item_space), 0);
                            }
                        } else if (r2.right < SystemUtils.getScreenWidth() / 2) {
                            LogUtils.info(TAG, "item--left");
                            if (isStarOrEnd) {
                                mFriendsListView.scrollBy(
                                        -r1.left - (int) mFriendsListView.getContext().getResources().getDimension(R.dimen.light_window_friend_item_start_end_space), 0);
                            } else {
                                mFriendsListView.scrollBy(
                                        -childWidth - (int) mFriendsListView.getContext().getResources().getDimension(R.dimen.light_window_friend_item_space), 0);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Redraws the bottom panel for one entry, choosing by login, then near, then pal state. Logged
     * out, or near with a locally built pal, gives the no-login layout. State 202 offers
     * end_walking_short, and state 2 shows friend_walking_desc with no end button. The end
     * button's click handler is replaced on each call and holds this entry. Null input changes
     * nothing.
     */
    public void updateStartLightWalkingView(UserInfoEntry userInfoEntry) {
        LogUtils.info(TAG, "updateStartLightWalkingView    " + GsonUtil.bean2Json(userInfoEntry));

        if (userInfoEntry != null) {
            if (isLogin) {
                mStartLightWalkingView.setVisibility(View.VISIBLE);
                if (userInfoEntry.isNear()) {
                    LogUtils.info(TAG, "updateStartLightWalkingView   isNear isLocalPalLogin =" + userInfoEntry.isLocalPalLogin());
                    if (userInfoEntry.isLocalPalLogin()) {
                        showNoLoginState(mContext.getString(com.vivo.livewallpaper.behaviorskylight.R.string.no_login_desc1));
                    } else {
                        // The start button is lifted 53dp above the end button when both are
                        // shown, and kept at 0 for state 2, where the end button is hidden.
                        ConstraintLayout.LayoutParams startLightWalkingButtonParams = (ConstraintLayout.LayoutParams) mStartLightWalkingButton.getLayoutParams();
                        startLightWalkingButtonParams.setMargins(0, 0, 0,
                                (userInfoEntry.getPalState() == 2 ?
                                        0 : (int) DisplayUtil.dpToPx(53.0F)));
                        mStartLightWalkingButton.setLayoutParams(startLightWalkingButtonParams);
                        mEndWalkingButton.setShowLineBg(false);
                        mEndWalkingButton.setTextColor(mContext.getResources().getColorStateList(com.vivo.livewallpaper.behaviorskylight.R.color.button_black, null));
                        if (userInfoEntry.getPalState() == 2) {
                            mNearInfoView.setVisibility(View.VISIBLE);
                            mNearInfoView.setText(mContext.getString(com.vivo.livewallpaper.behaviorskylight.R.string.friend_walking_desc));
                            mNearConnectStatusView.setVisibility(View.GONE);
                            mEndWalkingButton.setVisibility(View.GONE);
                        } else if (userInfoEntry.getPalState() == 202) {
                            mNearConnectStatusView.setVisibility(View.GONE);
                            mNearInfoView.setVisibility(View.GONE);
                            mEndWalkingButton.setText(mContext.getString(com.vivo.livewallpaper.behaviorskylight.R.string.end_walking_short));
                            mEndWalkingButton.setVisibility(View.VISIBLE);
                            mStartLightWalkingButton.setVisibility(View.VISIBLE);
                        } else if (userInfoEntry.getPalState() != 202 || userInfoEntry.getPalState() != 2) {
                            mStartLightWalkingButton.setVisibility(View.VISIBLE);
                            mEndWalkingButton.setVisibility(View.VISIBLE);
                            mEndWalkingButton.setText(mContext.getString(com.vivo.livewallpaper.behaviorskylight.R.string.start_walking_short));
                            mNearConnectStatusView.setVisibility(View.GONE);
                            mNearInfoView.setVisibility(View.GONE);
                        }
                        // An invite time other than 0 means an invitation is waiting, so the
                        // button offers to view it instead of sending one.
                        if (userInfoEntry.getInviteTime() != 0) {
                            mStartLightWalkingButton.setText(mContext.getString(com.vivo.livewallpaper.behaviorskylight.R.string.friends_check_light_walking_invitation));
                        } else {
                            mStartLightWalkingButton.setText(mContext.getString(com.vivo.livewallpaper.behaviorskylight.R.string.friends_start_light_walking));
                        }
                    }
                } else {
                    mEndWalkingButton.setShowLineBg(false);
                    mEndWalkingButton.setTextColor(mContext.getResources().getColorStateList(com.vivo.livewallpaper.behaviorskylight.R.color.button_black, null));
                    mNearInfoView.setText(mContext.getString(com.vivo.livewallpaper.behaviorskylight.R.string.friend_content_desc));
                    mNearConnectStatusView.setVisibility(View.GONE);
                    ConstraintLayout.LayoutParams startLightWalkingButtonParams = (ConstraintLayout.LayoutParams) mStartLightWalkingButton.getLayoutParams();
                    startLightWalkingButtonParams.setMargins(0, 0, 0, 0);
                    mStartLightWalkingButton.setLayoutParams(startLightWalkingButtonParams);
                    mStartLightWalkingButton.setVisibility(View.VISIBLE);
                    LogUtils.info(TAG, "updateStartLightWalkingView   isNotNear getPalState =" + userInfoEntry.getPalState() + ",");
                    if (userInfoEntry.getPalState() == 202) {
                        mNearInfoView.setVisibility(View.GONE);
                        if (!userInfoEntry.isNotNetworkAccompany()) {
                            mStartLightWalkingButton.setVisibility(View.GONE);
                        } else {
                            startLightWalkingButtonParams = (ConstraintLayout.LayoutParams) mStartLightWalkingButton.getLayoutParams();
                            startLightWalkingButtonParams.setMargins(0, 0, 0, (int) DisplayUtil.dpToPx(53.0F));
                            mStartLightWalkingButton.setLayoutParams(startLightWalkingButtonParams);
                        }
                        mEndWalkingButton.setText(mContext.getString(com.vivo.livewallpaper.behaviorskylight.R.string.end_walking_short));
                        mEndWalkingButton.setVisibility(View.VISIBLE);
                    } else {
                        mNearInfoView.setVisibility(View.VISIBLE);
                        mStartLightWalkingButton.setVisibility(View.VISIBLE);
                        mEndWalkingButton.setVisibility(View.GONE);
                        if (userInfoEntry.getInviteTime() != 0) {
                            mStartLightWalkingButton.setText(mContext.getString(com.vivo.livewallpaper.behaviorskylight.R.string.friends_check_light_walking_invitation));
                        } else {
                            mStartLightWalkingButton.setText(mContext.getString(com.vivo.livewallpaper.behaviorskylight.R.string.friends_start_light_walking));
                        }
                    }
                }
            } else {
                showNoLoginState(mContext.getString(com.vivo.livewallpaper.behaviorskylight.R.string.no_login_desc));
            }

            // The click does different things depending on the button's current text, so these
            // strings are the state the click relies on. end_walking_short ends the walk and
            // start_walking_short starts a near connection. Analytics report 8 for end and 5
            // otherwise.
            mEndWalkingButton.setOnClickListener(v -> {
                String tips = mEndWalkingButton.getText().toString();
                int dataLabel = 5;
                if (!TextUtils.isEmpty(tips)) {
                    if (mContext.getString(com.vivo.livewallpaper.behaviorskylight.R.string.end_walking_short).equals(tips)) {
                        dataLabel = 8;
                    } else if (mContext.getString(com.vivo.livewallpaper.behaviorskylight.R.string.start_walking_short).equals(tips)) {
                        dataLabel = 5;
                    }
                }
                DataAnalyticsManager.reportEditorButton(5, LiveWallpaperService.interactionMode, 4, dataLabel, -1, 0);
                if (tips.equals(mContext.getString(com.vivo.livewallpaper.behaviorskylight.R.string.end_walking_short))) {
                    // Set before the presenter ends the walk so that the END_SINGLE_WALK broadcast
                    // that may follow does not end it a second time.
                    selfSingleEnd = true;
                    DataAnalyticsManager.reportFriendsButtonByType(905);
                    AccompanyBean wlkBean = BehaviorDataStore.getInstance().getAccompanyBean();
                    LogUtils.info(TAG, "wlkBean" + wlkBean.toString());
                    if (wlkBean != null) {
                        // A logged-out user can only be in a single Bluetooth walk. The connected
                        // device id is read before disconnectDevice runs, and that read id is what
                        // endBluetoothWalking receives.
                        if (!isLogin) {
                            LogUtils.info(TAG, "WalkingButton isAccompany");
                            if (wlkBean.isAccompany() && wlkBean.isSingle()) {
                                String connectDeviceId = BleMatchingManager.getInstance().getConnectedDeviceId();
                                BleMatchingManager.getInstance().disconnectDevice(wlkBean.getDeviceId());
                                walkingManager.endBluetoothWalking(connectDeviceId, false);
                            }
                        } else {
                            // For a locally built pal entry, the Bluetooth walk is ended with true
                            // as the second argument. Otherwise a single walk ends at once by
                            // openId, and any other walk asks for confirmation in
                            // FriendEndWorkingWindow.
                            if (userInfoEntry.isLocalPalLogin()) {
                                String connectDeviceId = BleMatchingManager.getInstance().getConnectedDeviceId();
                                LogUtils.info(TAG, "WalkingButton isLocalPalLogin");
                                BleMatchingManager.getInstance().disconnectDevice(wlkBean.getDeviceId());
                                walkingManager.endBluetoothWalking(connectDeviceId, true);
                                return;
                            } else {
                                LogUtils.info(TAG, "light  walking isSingle" + wlkBean.isSingle());
                                if (wlkBean.isSingle()) {
                                    LogUtils.info(TAG, "WalkingButton disconnectDevice");
                                    if (!TextUtils.isEmpty(userInfoEntry.getOpenId())) {
                                        walkingManager.endWalking(userInfoEntry.getOpenId());
                                    }
                                } else {
                                    LogUtils.info(TAG, "light   walking");
                                    showEndWorkingWindow();
                                }
                            }
                        }
                    }
                } else if (tips.equals(mContext.getString(com.vivo.livewallpaper.behaviorskylight.R.string.start_walking_short))) {
                    DataAnalyticsManager.reportFriendsButtonByType(1);
                    // Marks the connect start for the elapsed time reported by nearFieldReceiver,
                    // and clears selfSingleEnd so the next end broadcast is handled in full.
                    connectStartTime = System.currentTimeMillis();
                    LogUtils.info(TAG, "connectDevice");
                    selfSingleEnd = false;
                    AccompanyBean accompanyBeantemp = BehaviorDataStore.getInstance().getAccompanyBean();

                    if (walkingManager != null) {
                        // A new connection is refused with the tip when the stored accompany is
                        // active and single, or when the presenter holds a walk that is not
                        // single.
                        if (((accompanyBeantemp.isAccompany() && accompanyBeantemp.isSingle()) || (!walkingManager.isSingle() && walkingManager.hasWalkingId()))) {
                            showWalkingCodeTips();
                            LogUtils.debug(TAG, "onAcceptStarAccompany : I am start walking now");
                        } else {
                            walkingManager.nearFriendConnectDevice(userInfoEntry.getDeviceId());
                        }
                    }
                }
            });


        }
    }

    @Override
    public void onFriendStatus(String openId, int pos) {
        if (mFriendsList != null && mFriendsList.size() > 0) {
            LogUtils.debug(TAG, "removeItem");
            mainHandler.post(() -> {
                mFriendsAdapter.removeItem(pos);
                if (mFriendsAdapter.getEntries() != null && mFriendsAdapter.getEntries().size() == 0) {
                    LogUtils.debug(TAG, "replaceItem to 'No Friend'");
                    mEmptyView.setVisibility(View.VISIBLE);
                    mFriendsListView.setVisibility(View.INVISIBLE);
                    mStartLightWalkingView.setVisibility(View.INVISIBLE);
                    selectedEntry = null;
                    selectPosition = 0;
                }
            });

        }
    }


    /**
     * Shows one status message in place of the action buttons and, when deviceId is non-empty,
     * writes palState and the near flag into the first entry with that device id. On connect
     * success the presenter's walking info is updated too. With auto-hide on, updateTipsTask
     * restores the panel 3000 ms later.
     */
    public void updateStatusTips(String deviceId, String openId, int palState, boolean isNearDevice, boolean isNeedAutoHide, String tipsPosition) {
        LogUtils.info(TAG, "updateStatusTips   friendOpenId " + openId + "  deviceId  " + deviceId + "  type  " + tipsPosition);
        // Cancelling first means only the latest message's timer runs. Two calls 1 s apart keep
        // the second message for its full 3000 ms.
        if (mainHandler != null) {
            mainHandler.removeCallbacks(updateTipsTask);
        }
        mainHandler.post(() -> {
            mNearConnectStatusView.setVisibility(View.VISIBLE);
            // tipsPosition must not be null, since a switch on a null String throws. An unknown
            // value leaves the old text while still hiding the buttons.
            switch (tipsPosition) {
                case ACTION_CONNECT_SUCCESS:
                    mNearConnectStatusView.setText(mContext.getString(com.vivo.livewallpaper.behaviorskylight.R.string.connetct_success_to_walking));
                    break;
                case ACTION_CONNECT_ERROR:
                    mNearConnectStatusView.setText(mContext.getString(com.vivo.livewallpaper.behaviorskylight.R.string.connection_fail_summary));
                    break;
                case ACTION_DISCONNECT_MISS:
                case ACTION_DISCONNECT:
                    mNearConnectStatusView.setText(mContext.getString(com.vivo.livewallpaper.behaviorskylight.R.string.friend_has_endwalking));
                    break;
                case "onRequestStarAccompanyFail":
                    mNearConnectStatusView.setText(mContext.getString(com.vivo.livewallpaper.behaviorskylight.R.string.star_walk_not_friend_request_desc));
                    break;
                case "onAcceptStarAccompanyFail":
                    mNearConnectStatusView.setText(mContext.getString(com.vivo.livewallpaper.behaviorskylight.R.string.star_walk_not_friend_agree_desc));
                    break;
                case "onAcceptStarAccompanyNoNet":
                    mNearConnectStatusView.setText(mContext.getString(com.vivo.livewallpaper.behaviorskylight.R.string.no_net_starwalk_faild));
                    break;
                case "deleteFriendErrorCode":
                    mNearConnectStatusView.setText(mContext.getString(com.vivo.livewallpaper.behaviorskylight.R.string.delete_wallpaper_fail));
                    break;
                case "showHasWalkingCode":
                    mNearConnectStatusView.setText(mContext.getString(com.vivo.livewallpaper.behaviorskylight.R.string.dialog_accompany_already_please_end));
                    break;
                default:
                    break;
            }
            mStartLightWalkingButton.setVisibility(View.GONE);
            mEndWalkingButton.setVisibility(View.GONE);
            mNearInfoView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(deviceId) && mFriendsList != null && mFriendsList.size() > 0) {
                for (int j = 0; j < mFriendsList.size(); j++) {
                    UserInfoEntry oldEntry = mFriendsList.get(j);
                    if (deviceId.equals(oldEntry.getDeviceId())) {
                        oldEntry.setPalState(palState);
                        oldEntry.setNear(isNearDevice);
                        if (tipsPosition.equals(ACTION_CONNECT_SUCCESS)) {
                            walkingManager.updateWalkingInfo(oldEntry.getOpenId(), oldEntry, deviceId);
                        }
                        // Only ACTION_DISCONNECT redraws the row, so the connect callers rely on
                        // updateTipsTask's notifyDataSetChanged to show the new state.
                        if (tipsPosition.equals(ACTION_DISCONNECT)) {
                            mFriendsAdapter.notifyItemChanged(j);
                        }
                        break;

                    }
                }
            } else {
                LogUtils.error(TAG, "updateStatusTips:  mFriendsList.size() ");
            }
            if (isNeedAutoHide) {
                mainHandler.postDelayed(updateTipsTask, 3000);
            }
        });
    }


    /**
     * Restores the panel for the entry at selectPosition after a status message, or only logs when
     * that index is out of range, then redraws every row.
     */
    Runnable updateTipsTask = new Runnable() {
        @Override
        public void run() {
            if (mFriendsList != null && mFriendsList.size() > 0 && selectPosition < mFriendsList.size()) {
                updateStartLightWalkingView(mFriendsList.get(selectPosition));
            } else {
                LogUtils.error(TAG, "updateTips: mSelectPosition mFriendsList.size() ");
            }
            mFriendsAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onFriendToggled(String openId, boolean isSelf) {
        LogUtils.info(TAG, "onWalkingWithMe openId " + openId);
        if (isSelf) {
            if (mFriendsList != null && !mFriendsList.isEmpty()) {
                int finalTempIndex = indexOfOpenId(openId);
                if (selectedEntry != null && openId.equals(selectedEntry.getOpenId()) && selectedEntry.isNear()) {
                    LogUtils.debug(TAG, "onWalkingWithMe");
                    selectedEntry.setNear(false);
                }
                if (finalTempIndex != -1 && mFriendsList.get(finalTempIndex).isNear()) {
                    LogUtils.debug(TAG, "onWalkingWithMe：update near");
                    mFriendsList.get(finalTempIndex).setNear(false);
                }
            }
            Intent intent = new Intent("vivo.behaviorskylight.broadcast.action.friend.walking.me.notice");
            LocalBroadcastManager.getInstance(WallpaperApplication.getAppContext()).sendBroadcast(intent);
        }

        updateWalking(openId, true);
    }

    @Override
    public void onFriendsLoaded(ArrayList<UserInfoEntry> userInfoEntries, boolean isFromNet) {
        LogUtils.info(TAG, "onSuccessFriendLists ：" + GsonUtil.bean2Json(userInfoEntries) + " isNetOk " + isFromNet);
        mainHandler.post(() -> {
            mFriendsList.addAll(userInfoEntries);
            AccompanyBean accompanyBean = BehaviorDataStore.getInstance().getAccompanyBean();
            LogUtils.debug(TAG, "onSuccessFriendLists isLogin = " + isLogin + ", isAccompany =" + accompanyBean.isAccompany() + ", isSingle =" + accompanyBean.isSingle());
            if (mFriendsList != null && !mFriendsList.isEmpty()) {
                mEmptyView.setVisibility(View.GONE);
                mFriendsListView.setVisibility(View.VISIBLE);
                mFriendsAdapter.notifyDataSetChanged();
                // The adapter's selected position must be a valid index; with a fresh adapter the
                // shown code never sets it before this point.
                selectedEntry = mFriendsList.get(mFriendsAdapter.getSelectedPosition());
                updateStartLightWalkingView(mFriendsList.get(mFriendsAdapter.getSelectedPosition()));
                if (mFriendsList != null && !mFriendsList.isEmpty()) {
                    int ret = indexOfOpenId(accompanyBean.getOpenId());
                    if (ret > 2 && ret != -1 && ret < mFriendsList.size()) {
                        mFriendsListView.scrollToPosition(ret);
                    }
                }
            }
        });
    }

    /**
     * Same search as indexOfOpenId but on deviceId. It returns -1 for an empty deviceId or when
     * nothing matches.
     */
    public int indexOfDeviceId(String deviceId) {
        int finalTempIndex = -1;
        boolean flag = false;
        if (TextUtils.isEmpty(deviceId)) {
            LogUtils.info(TAG, "onFriendListsIndex deviceId null");
            return finalTempIndex;
        }
        if (mFriendsList != null && mFriendsList.size() > 0) {
            for (int j = 0; j < mFriendsList.size(); j++) {
                UserInfoEntry userInfoEntry = mFriendsList.get(j);
                if (!TextUtils.isEmpty(userInfoEntry.getDeviceId()) && userInfoEntry.getDeviceId().equals(deviceId)) {
                    flag = true;
                    finalTempIndex = j;
                    break;
                }
            }
        }
        if (!flag) {
            LogUtils.error(TAG, "onFriendListsIndex deviceId error");
            finalTempIndex = -1;
        }
        return finalTempIndex;
    }

    @Override
    public void onStatusUpdated(String openId, int errorCode) {
        LogUtils.debug(TAG, "onAcceptStarAccompanyFail: " + openId);
        mainHandler.post(() -> {
            for (int i = 0; i < mFriendsList.size(); i++) {
                UserInfoEntry userInfoEntry = mFriendsList.get(i);
                if (!TextUtils.isEmpty(userInfoEntry.getOpenId()) && userInfoEntry.getOpenId().equals(openId)) {
                    LogUtils.debug(TAG, "updateReceiveInvitation getInviteTime: " + userInfoEntry.getInviteTime());
                    mFriendsList.get(i).setInviteTime(0);
                    mFriendsList.get(i).setShowRedPoint(false);
                    mFriendsAdapter.notifyItemChanged(i);
                    break;
                }
            }
        });
        updateStatusTips("", openId, -1, false, true, "onAcceptStarAccompanyFail");
    }

    /**
     * Sets the matching entry to state 202 and, when asked, clears its invite time, then makes it
     * the selection and redraws the panel. An empty openId or a miss leaves the selection
     * unchanged.
     */
    public void updateWalking(String openId, boolean deleteInvitation) {
        mainHandler.post(() -> {
            int finalTempIndex = 0;
            boolean flag = false;
            if (TextUtils.isEmpty(openId)) {
                LogUtils.info(TAG, "updateWalking openId " + openId + " mFriendsList ");
                return;
            }
            if (mFriendsList != null && mFriendsList.size() > 0) {
                for (int i = 0; i < mFriendsList.size(); i++) {
                    UserInfoEntry userInfoEntry = mFriendsList.get(i);
                    if (!TextUtils.isEmpty(userInfoEntry.getOpenId())) {
                        if (userInfoEntry.getOpenId().equals(openId)) {
                            finalTempIndex = i;
                            userInfoEntry.setPalState(202);
                            if (deleteInvitation) {
                                userInfoEntry.setInviteTime(0);
                            }
                            mFriendsAdapter.notifyItemChanged(i);
                            flag = true;
                            LogUtils.debug(TAG, "updateWalking success userInfoEntry " + userInfoEntry.toString());
                            break;
                        }
                    } else {
                        LogUtils.debug(TAG, "updateWalking UserInfoEntry " + userInfoEntry.toString());
                    }
                }
            } else {
                LogUtils.info(TAG, "updateWalking openId " + openId + " mFriendsList ");
            }
            if (finalTempIndex < mFriendsList.size() && flag) {
                selectPosition = finalTempIndex;
                selectedEntry = mFriendsList.get(finalTempIndex);
                notifyItemSelected(finalTempIndex);
            }

        });
    }

    @Override
    public void onFriendRemoved(String openId) {
        LogUtils.info(TAG, "onloadWalkingLocal openId " + openId);
        if (mFriendsList != null && !mFriendsList.isEmpty()) {
            int finalTempIndex = indexOfOpenId(openId);
            if (selectedEntry != null && openId.equals(selectedEntry.getOpenId()) && !selectedEntry.isNear()) {
                LogUtils.debug(TAG, "onloadWalkingLocal update near");
                selectedEntry.setNear(true);
            }
            if (finalTempIndex != -1 && !mFriendsList.get(finalTempIndex).isNear()) {
                LogUtils.debug(TAG, "onloadWalkingLocal update near");
                mFriendsList.get(finalTempIndex).setNear(true);
            }
        }
        updateWalking(openId, false);
    }

    @Override
    public void onCountUpdated(String openId, int errorCode) {
        LogUtils.debug(TAG, "onRequestStarAccompanyFail: " + openId);
        // 50507 is reported when the request fails for lack of network
        updateStatusTips("", openId, -1, false, true, errorCode == 50507 ? "onAcceptStarAccompanyNoNet" : "onRequestStarAccompanyFail");
    }

    @Override
    public void onFriendChecked(final String driverId, boolean isSelf) {
        LogUtils.info(TAG, " onEndSingleWalking  driverId " + driverId + " isLocal " + isSelf);
        mainHandler.post(() -> {
            if (!isLogin) {
                mFriendsList.clear();
                mFriendsAdapter.notifyDataSetChanged();
                if (mFriendsAdapter.getEntries() != null && mFriendsAdapter.getEntries().size() == 0) {
                    LogUtils.debug(TAG, "replaceItem to 'No Friend'");
                    mEmptyView.setVisibility(View.VISIBLE);
                    mFriendsListView.setVisibility(View.INVISIBLE);
                    mStartLightWalkingView.setVisibility(View.INVISIBLE);
                    selectedEntry = null;
                    selectPosition = 0;
                }
            } else {
                if (isSelf && isLogin) {
                    if (mFriendsList != null && mFriendsList.size() > 0 &&
                            mFriendsList.get(0).getDeviceId().equals(driverId)) {
                        mFriendsAdapter.removeItem(0);
                        walkingManager.setLocalPalLogin(false);
                    }
                }
            }

        });
    }

    @Override
    public void onFriendAdded(String openId) {
        LogUtils.debug(TAG, "onFriendRedPointUpdate: " + openId);
        if (!TextUtils.isEmpty(openId)) {
            mainHandler.post(() -> {
                for (int i = 0; i < mFriendsList.size(); i++) {
                    UserInfoEntry userInfoEntry = mFriendsList.get(i);
                    if (!TextUtils.isEmpty(userInfoEntry.getOpenId()) && userInfoEntry.getOpenId().equals(openId)) {
                        userInfoEntry.setShowRedPoint(false);
                        mFriendsAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            });
        }
    }

    @Override
    public void onFriendRequested(String openId) {
        LogUtils.debug(TAG, "onUpdateEndWalking:" + openId);
        if (!TextUtils.isEmpty(openId)) {
            Intent intent = new Intent("vivo.behaviorskylight.broadcast.action.end.friend.walk.notice");
            LocalBroadcastManager.getInstance(WallpaperApplication.getAppContext()).sendBroadcast(intent);
            mainHandler.post(() -> {
                for (int i = 0; i < mFriendsList.size(); i++) {
                    UserInfoEntry userInfoEntry = mFriendsList.get(i);
                    if (!TextUtils.isEmpty(userInfoEntry.getOpenId()) && userInfoEntry.getOpenId().equals(openId)) {
                        LogUtils.debug(TAG, "updateReceiveInvitation: " + userInfoEntry.getInviteTime());
                        userInfoEntry.setPalState(1);
                        mFriendsAdapter.notifyItemChanged(i);
                        break;
                    }
                }
                if (mFriendsList != null && mFriendsList.size() > 0 && selectPosition < mFriendsList.size()) {
                    updateStartLightWalkingView(mFriendsList.get(selectPosition));
                } else {
                    LogUtils.error(TAG, "onUpdateEndWalking: mSelectPosition mFriendsList.size() " + mFriendsList.size());
                }
            });

        }
    }

    @Override
    public void onFriendRejected(String openId) {
        LogUtils.debug(TAG, "onDeleteFriendFail friendId" + openId);
        updateStatusTips("", openId, -1, false, true, "deleteFriendErrorCode");
    }


    /**
     * Stamps the inviter's entry with the current time and a red point. The panel is redrawn when
     * the last index checked is the selected row, except for an entry in state 202 that is not
     * near, whose panel stays as it is.
     */
    private void updateReceiveInvitation(String openId) {
        LogUtils.debug(TAG, "updateReceiveInvitation: " + openId);
        if (!TextUtils.isEmpty(openId)) {
            mainHandler.post(() -> {
                // ends on the last index when no entry matches
                int finalTempIndex = 0;
                for (int i = 0; i < mFriendsList.size(); i++) {
                    finalTempIndex = i;
                    UserInfoEntry userInfoEntry = mFriendsList.get(i);
                    if (!TextUtils.isEmpty(userInfoEntry.getOpenId()) && userInfoEntry.getOpenId().equals(openId)) {
                        LogUtils.debug(TAG, "updateReceiveInvitation getInviteTime: " + userInfoEntry.getInviteTime());
                        mFriendsList.get(i).setInviteTime(new Date().getTime());
                        mFriendsList.get(i).setShowRedPoint(true);
                        mFriendsAdapter.notifyItemChanged(i);
                        break;
                    }
                }

                if (finalTempIndex < mFriendsList.size() && finalTempIndex == mFriendsAdapter.getSelectedPosition()) {
                    UserInfoEntry userInfoEntry = mFriendsList.get(finalTempIndex);
                    if (userInfoEntry != null && !userInfoEntry.isNear() && userInfoEntry.getPalState() == 202) {
                        LogUtils.debug(TAG, "updateReceiveInvitation isNear and 202 ");
                    } else {
                        updateStartLightWalkingView(userInfoEntry);
                    }
                }

            });
        }
    }

    /**
     * Posted so the panel uses selectedEntry as it stands when the task runs; the adapter's
     * selected row is then moved to pos.
     */
    private void notifyItemSelected(int pos) {
        mainHandler.post(() -> {
            updateStartLightWalkingView(selectedEntry);
            if (null != mFriendsAdapter) {
                mFriendsAdapter.setSelectedPosition(pos);
            }
        });
    }


    /**
     * Hides the start button and shows end_walking_short in red with no bottom margin, and the
     * given text in the near info view. Pressing that button goes through the end branch of the
     * click handler.
     */
    private void showNoLoginState(String desc) {
        mStartLightWalkingView.setVisibility(View.VISIBLE);
        mStartLightWalkingButton.setVisibility(View.GONE);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mEndWalkingButton.getLayoutParams();
        params.setMargins(0, 0, 0, (int) DisplayUtil.dpToPx(0.0F));
        mEndWalkingButton.setLayoutParams(params);
        mEndWalkingButton.setVisibility(View.VISIBLE);
        mEndWalkingButton.setText(mContext.getString(com.vivo.livewallpaper.behaviorskylight.R.string.end_walking_short));
        mNearInfoView.setVisibility(View.VISIBLE);
        mNearInfoView.setText(desc);
        mNearConnectStatusView.setVisibility(View.GONE);
        mEndWalkingButton.applyColorRes(mContext, com.vivo.livewallpaper.behaviorskylight.R.color.red);
    }


    /**
     * Handles connection events from the near-friend manager. The local named vivoId holds the
     * source's device id and deviceId holds its vivo id, and they are passed in that order into
     * updateStatusTips' deviceId and openId parameters.
     */
    private final DeviceEventListener nearFieldReceiver = new DeviceEventListener() {
        @Override
        public void onReceiver(BleActionModel bleActionModel) {
            if (bleActionModel != null && bleActionModel.getAction() != null) {
                LogUtils.info(TAG, "NearFieldCommunicationReceiver onReceiver:" + bleActionModel.toString());
                String deviceId = bleActionModel.getSource().getVivoId();
                String vivoId = bleActionModel.getSource().getDeviceId();
                switch (bleActionModel.getAction()) {
                    case ACTION_CONNECT_SUCCESS:
                        // A success already handled is ignored. The first one marks the entry
                        // state 202 and near, reports the elapsed connect time with login as 1 or
                        // 0, and stops advertising.
                        if (isConnected) {
                            return;
                        }
                        updateStatusTips(vivoId, deviceId, 202, true,
                                true, ACTION_CONNECT_SUCCESS);
                        DataAnalyticsManager.reportMatchFriendResultDetail(4, 1
                                , System.currentTimeMillis() - connectStartTime, 0, bleActionModel.getSource().getNearConnectType(), VivoAccountManager.getInstance(mContext).isLoggedIn() ? 1 : 0);
                        NearFieldConnectionManager.getInstance().stopAdvertise();
                        isConnected = true;
                        break;
                    case ACTION_CONNECT_ERROR:
                        try {
                            DataAnalyticsManager.reportMatchFriendResultDetail(4, 0,
                                    System.currentTimeMillis() - connectStartTime, 0, bleActionModel.getSource().getNearConnectType(), isLogin ? 1 : 0);
                            // While a walk that is not single is running, a failed connect only
                            // clears the near flag on the entry and on selectedEntry, so no error
                            // message covers the walk's panel. The try block logs anything this
                            // branch throws.
                            if (walkingManager.hasWalkingId() && !walkingManager.isSingle()) {
                                LogUtils.info(TAG, "nearFieldCommunicationReceiver walking and isSingle ");

                                int finalTempIndex = indexOfDeviceId(vivoId);
                                if (finalTempIndex != -1) {
                                    if (finalTempIndex < mFriendsList.size()) {
                                        mFriendsList.get(finalTempIndex).setNear(false);
                                    }
                                }
                                if (vivoId.equals(selectedEntry.getDeviceId())) {
                                    LogUtils.debug(TAG, "mSelectUserInfoEntry equals deviceId");
                                    selectedEntry.setNear(false);
                                }
                            } else {
                                isConnected = false;
                                updateStatusTips(vivoId, deviceId, 0, false,
                                        true, ACTION_CONNECT_ERROR);
                            }
                        } catch (Exception e) {
                            LogUtils.errorWithThrowable(TAG, "case NearCommAction.ACTION_CONNECT_ERROR", e);
                        }
                        break;
                    case ACTION_DISCONNECT_MISS:
                    case ACTION_DISCONNECT:
                        // Both disconnect actions go to updateStatusTips as ACTION_DISCONNECT with
                        // state 1, so the row is redrawn and the connect flag is cleared for the
                        // next attempt.
                        isConnected = false;
                        updateStatusTips(vivoId, deviceId, 1, false,
                                true, ACTION_DISCONNECT);
                        break;
                    default:
                        break;
                }
            } else {
                LogUtils.info(TAG, "NearFieldCommunicationReceiver onReceiver null");
            }

        }
    };


}
