/*
 * Backs the friends screen of a live wallpaper. It loads the friend list, the current walking
 * partner and the user's own profile, first from a local store and then from server requests, and
 * publishes them through LiveData objects that are created on first use. Two one-shot timer tasks
 * poll the friend list and IM presence, and each run schedules the next; pollingEnabled stops both
 * chains. Starting or ending a walk sends a partner request, then a 10-second timer asks the
 * server to confirm the result; walkingId, walkingSingle and walkingDeviceId hold the active walk
 * across these flows. Timer and callback threads publish with postValue, while the lazy getters
 * and onReset use setValue and so must run on the main thread.
 */
package com.vivo.livewallpaper.behaviorskylight.friends;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vivo.livewallpaper.im.manager.ImManager;
import com.vivo.livewallpaper.behaviorskylight.WallpaperApplication;
import com.vivo.livewallpaper.behavior.analytics.DataAnalyticsManager;
import com.vivo.livewallpaper.behavior.bridge.BehaviorDataStore;
import com.vivo.livewallpaper.behavior.unity.UnityPlayerExtension;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.LiveWallpaperUnityAPI;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.beans.AccompanyBean;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.GsonUtil;
import com.vivo.livewallpaper.behaviorskylight.immersion.beans.StarLightUserBean;
import com.vivo.livewallpaper.behaviorskylight.util.TimerFactory;
import com.vivo.livewallpaper.friend.request.DeleteFriendCallback;
import com.vivo.livewallpaper.friend.request.DeleteFriendRequest;
import com.vivo.livewallpaper.friend.request.FriendsListCallback;
import com.vivo.livewallpaper.friend.request.GetFriendsListRequest;
import com.vivo.livewallpaper.lightmeet.request.UserInfoRequest;
import com.vivo.livewallpaper.common.cache.PartnerCache;
import com.vivo.livewallpaper.common.thread.TaskExecutor;
import com.vivo.livewallpaper.discover.NearFieldConnectionManager;
import com.vivo.livewallpaper.model.PalInfo;
import com.vivo.livewallpaper.model.UserInfo;
import com.vivo.livewallpaper.partner.CreatePartnerCallback;
import com.vivo.livewallpaper.partner.CreatePartnerRequest;
import com.vivo.livewallpaper.partner.CreatePartnerV2Request;
import com.vivo.livewallpaper.partner.DeletePartnerCallback;
import com.vivo.livewallpaper.partner.DeletePartnerRecordCallback;
import com.vivo.livewallpaper.partner.DeletePartnerRecordRequest;
import com.vivo.livewallpaper.partner.DeletePartnerRequest;
import com.vivo.livewallpaper.partner.PartnerReplyCallback;
import com.vivo.livewallpaper.partner.PartnerReplyRequest;
import com.vivo.livewallpaper.partner.QueryPartnerCallback;
import com.vivo.livewallpaper.partner.QueryPartnerRequest;
import com.vivo.livewallpaper.vivoaccount.VivoAccountManager;
import com.vivo.livewallpaper.vivoaccount.data.UserInfoEntry;

import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each LiveData is created by its getter on first use. Code that reads friendsLiveData or
 * walkingLiveData directly assumes that getter has already run.
 */
public class FriendsViewModel extends ViewModel {

    private static final String TAG = "FriendsViewModel";

    /**
     * Sizes the per-task throttling arrays. Slots are indexed by the TASK_ constants, so every
     * such constant must stay below 6.
     */
    private static final int NUM_TASKS = 6;

    private static final int TASK_END_WALKING = 1;

    private static final int TASK_START_WALKING = 2;

    private static final int TASK_DELETE_FRIEND = 4;

    private static final int TASK_DELETE_REQUEST = 5;

    /**
     * Window in milliseconds within which isRepeatCall drops a second call that has the same id
     * and task slot.
     */
    private static final long WALKING_TASK_MIN_INTERVAL = 5000L;

    /**
     * Delay in milliseconds, not a count. clearWalking and searchPalInNet wait this long before
     * publishing the new walking value, so observers get the toast or search result a second
     * before the walking change.
     */
    private static final int TOAST_AFTER_MATCH = 1000;

    /**
     * Static, so one pending IM poll task is shared by all instances; createImPollTask cancels the
     * previous task before replacing it.
     */
    private static TimerTask imPollTask;

    /**
     * Static and shared like imPollTask; createFriendsPollTask cancels the previous task before
     * replacing it.
     */
    private static TimerTask friendsPollTask;

    /**
     * Holds the most recent friends-poll request; releaseTasks only drops this reference.
     */
    private static GetFriendsListRequest friendsListRequest;
    /**
     * For each task slot, the elapsed-realtime time of the last accepted call, paired with
     * lastCallIds by isRepeatCall.
     */
    private final long[] lastCallTimes = new long[NUM_TASKS];
    private final String[] lastCallIds = new String[NUM_TASKS];
    private MutableLiveData<List<PalInfo>> friendsLiveData;
    private MutableLiveData<PalInfo> walkingLiveData;
    private MutableLiveData<Boolean> walkingEndedLiveData;
    private MutableLiveData<Integer> walkingStateLiveData;
    private MutableLiveData<Integer> accompanyTypeLiveData;
    private MutableLiveData<PalInfo> partnerLiveData;
    private MutableLiveData<PalInfo> pendingPartnerLiveData;
    private MutableLiveData<Integer> deleteResultLiveData;
    private MutableLiveData<PalInfo> searchResultLiveData;
    private MutableLiveData<String> searchIdLiveData;
    private MutableLiveData<String> toastLiveData;
    private MutableLiveData<String> failedMessageLiveData;
    private MutableLiveData<UserInfo> userInfoLiveData;
    private MutableLiveData<StarLightUserBean> starUserLiveData;
    private TimerTask endWalkingTask;
    private TimerTask startWalkingTask;
    private Timer pollingFriendsTimer;
    private Timer pollingImTimer;
    private Timer endWalkingTimer;
    private Timer startWalkingTimer;
    /**
     * True right after a fresh load and set false whenever polling or a walk change alters the
     * friend list; read through isRefreshIdle.
     */
    private boolean refreshIdle = true;
    /**
     * Set while startWalking waits for an old walk to end; while true, endWalking and the resumed
     * startWalking skip their repeat-call guard.
     */
    private boolean endingWalk = false;
    /**
     * Default poll delays in milliseconds; loadFriendsRemote replaces both with the server's
     * values, given in seconds, times 1000.
     */
    private int friendsPollPeriod = 5 * 1000;
    private int imPollPeriod = 60 * 1000;
    /**
     * Cleared by stopPolling and set by restartPolling. While false, the poll chains do not
     * reschedule, IM results are ignored and poll results are not posted.
     */
    private boolean pollingEnabled = true;
    /**
     * Id of the current walking partner, or null when no walk is active; isWalking reports on this
     * field alone.
     */
    private String walkingId = null;
    private boolean walkingSingle = false;
    private String walkingDeviceId = null;
    /**
     * Target that startWalking remembers while a previous walk is being ended; restartStartWalking
     * resumes with it.
     */
    private String pendingStartId;
    /**
     * Last target accepted by startWalking; a different target cancels the confirmation timer left
     * by the earlier start.
     */
    private String lastStartId = "";
    /**
     * Soft reference to the application context; getContext refills it when it has been cleared.
     */
    private SoftReference<Context> contextRef;

    /**
     * Shared timer for the short one-shot delays: building the loaded list and the delayed walking
     * updates.
     */
    private final Timer taskTimer;

    /**
     * Static own account id, read in the constructor and cleared in onCleared. Most requests here
     * use it as the caller id, and isRepeatCall rejects every call while it is empty.
     */
    protected static String selfOpenId;

    /**
     * Reads the signed-in account id and creates the shared task timer. No LiveData exists until
     * its getter is called.
     */
    public FriendsViewModel() {
        LogUtils.info(TAG, "New ViewModel");
        selfOpenId = VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).getOpenId();
        contextRef = new SoftReference<>(WallpaperApplication.getAppContext());
        taskTimer = TimerFactory.createNamedTimer(TAG);
    }

    /**
     * If the soft reference has been cleared, a new one to the application context is made and the
     * lookup runs again.
     */
    private Context getContext() {
        Context ctx = contextRef.get();
        if (ctx != null) {
            return ctx;
        }
        contextRef = new SoftReference<>(WallpaperApplication.getAppContext());
        return getContext();
    }

    /**
     * Builds a fresh IM poll task. Each run collects the non-empty ids of the current friends,
     * queries their IM presence and schedules the next run. When the list is null or empty the run
     * does nothing and does not reschedule, so the IM chain stops until startPollingIm is called
     * again.
     */
    private void createImPollTask() {
        if (imPollTask != null) {
            imPollTask.cancel();
            imPollTask = null;
        }

        imPollTask = new TimerTask() {
            @Override
            public void run() {
                CopyOnWriteArrayList<PalInfo> friends = getFriendsList();
                if (friends != null && friends.size() > 0) {
                    LogUtils.debug("ViewModelRefresh", "Start polling IM task. size=" + friends.size());

                    refreshIdle = false;
                    ArrayList<String> ids = new ArrayList<>();
                    for (PalInfo info : friends) {
                        if (info != null && !TextUtils.isEmpty(info.getVivoId())) {
                            ids.add(info.getVivoId());
                        }
                    }
                    refreshImState(ids);
                    startPollingIm();
                }
            }
        };
    }

    /**
     * Builds a fresh friends poll task that fetches the server list and merges it into the current
     * list in place. As with the IM task, a missing or empty list ends the chain. Both a
     * successful and a failed fetch schedule the next run.
     */
    private void createFriendsPollTask() {
        if (null != friendsPollTask) {
            friendsPollTask.cancel();
            friendsPollTask = null;
        }

        friendsPollTask = new TimerTask() {
            @Override
            public void run() {
                CopyOnWriteArrayList<PalInfo> oldFriends = getFriendsList();
                if (oldFriends == null || oldFriends.size() <= 0) {
                    return;
                }
                refreshIdle = false;
                LogUtils.debug("ViewModelRefresh", "--Start polling friends task--");

                friendsListRequest = new GetFriendsListRequest(getContext(), selfOpenId, new FriendsListCallback() {
                    @Override
                    public void onSuccess(ArrayList<UserInfoEntry> list, int imp, int fp) {
                        LogUtils.debug("ViewModelRefresh", "..GetFriendsListRequest onSuccess newSize:" + list.size() + " , oldSize = " + oldFriends.size());
                        // The walking partner is kept out of the list: a server entry with its id
                        // is given state 2 and skipped instead of merged.
                        PalInfo walking = walkingLiveData.getValue();

                        HashMap<Integer, PalInfo> waitingInsert = null;
                        boolean noRefresh = true;

                        for (int i = 0; i < list.size(); i++) { //遍历服务器返回的所有好友列表
                            UserInfoEntry entry = list.get(i);
                            String openId = entry.getOpenId();
                            // Entries with no id, or with the user's own id, are never listed.
                            if (TextUtils.isEmpty(openId) || openId.equals(selfOpenId)) {
                                continue;
                            }

                            if (walking != null && entry.getOpenId().equals(walking.getVivoId())) {
                                LogUtils.debug("ViewModelRefresh", "Mark to walking!");
                                if (entry.getPalState() != 2) {
                                    entry.setPalState(2);
                                }
                                continue;
                            }

                            for (int j = 0; j < oldFriends.size(); j++) {   //遍历旧列表比较数据变化
                                PalInfo info = oldFriends.get(j);

                                // Because the task returns early on an empty list, this inner loop
                                // always runs. A server entry counts as new only when the last old
                                // entry is reached without a match.
                                if (openId.equals(info.getVivoId())) {
                                    // compareEntry2Info returns true when nothing tracked has
                                    // changed. A single changed entry makes noRefresh false, and
                                    // the matching old PalInfo is updated in place.
                                    boolean unChanged = compareEntry2Info(info, entry);
                                    noRefresh &= unChanged;
                                    if (!unChanged) { //若列表对应位置数据变化，更新数据
                                        LogUtils.debug("ViewModelRefresh", "Refresh entry in " + j);
                                        fillPalInfo(info, entry, null);
                                    }
                                    break;
                                } else if (j == oldFriends.size() - 1) {    //旧列表中未找到，新建条目
                                    LogUtils.debug("ViewModelRefresh", "Insert entry in " + i);
                                    PalInfo newInfo = new PalInfo();
                                    fillPalInfo(newInfo, entry, null);

                                    if (walking == null || !newInfo.getVivoId().equals(walking.getVivoId())) {
                                        if (waitingInsert == null) {
                                            waitingInsert = new HashMap<>();
                                        }

                                        // Keyed by the entry's index in the server list, not its
                                        // index in the old list.
                                        waitingInsert.put(i, newInfo);
                                    }
                                }
                            }
                        }
                        // Worked example: with 3 old friends, a new entry at server index 5 gives
                        // Math.min(5, 3) = 3 and is appended. A new entry at server index 1 goes
                        // to index 1 and shifts the later entries down.
                        if (waitingInsert != null && waitingInsert.size() > 0) {
                            ArrayList<String> ids = new ArrayList<>();
                            for (Map.Entry<Integer, PalInfo> me : waitingInsert.entrySet()) {
                                int key = me.getKey();
                                PalInfo value = me.getValue();

                                // New entries are inserted at their index in the server list, or
                                // appended when that index is past the end. The ids are then
                                // queried for IM status against the same list.
                                oldFriends.add(Math.min(key, oldFriends.size()), value);

                                ids.add(value.getVivoId());
                                noRefresh = false;
                            }
                            // Only the ids just inserted are queried; their presence updates the
                            // same list objects in place.
                            queryImStatus(ids, oldFriends);
                        }

                        LogUtils.debug("ViewModelRefresh", "..Polling noRefresh:" + noRefresh
                                + " , mEnableRefresh:" + pollingEnabled);
                        // Changes are posted only while polling is enabled. A result that arrives
                        // after stopPolling still edits the list but posts nothing.
                        if (!noRefresh && pollingEnabled) {
                            friendsLiveData.postValue(oldFriends);
                        }
                        // Rescheduling here turns the one-shot task into a loop.
                        // startPollingFriends returns without scheduling when polling is disabled.
                        startPollingFriends();
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        LogUtils.error(TAG, "..GetFriendsListRequest onFailed errorCode:" + errorCode);
                        // A failed fetch still schedules the next poll.
                        startPollingFriends();
                    }
                });
                if(null != friendsListRequest) {
                    friendsListRequest.start();
                }
            }
        };
    }

    /**
     * 拉取好友列表-读取本地缓存
     */
    private void loadFriendsLocal() {
        LogUtils.debug(TAG, "==loadFriendsLocal==");

        refreshIdle = true;

        CopyOnWriteArrayList<PalInfo> friends = new CopyOnWriteArrayList<>();
        ArrayList<PalInfo> palInfoCache = BehaviorDataStore.getInstance().getTempList();
        if (palInfoCache != null) {
            // walkingLiveData is read without a null check, so getWalkingLiveData must have run
            // before this. Cached entries are filtered as server data is: empty id, own id, an id
            // that is not 16 characters long, and the walking partner are skipped.
            PalInfo walking = walkingLiveData.getValue();

            for (PalInfo infoEntry : palInfoCache) {
                if (infoEntry == null) {
                    LogUtils.error(TAG, "[loadFriendsLocal]infoEntry == null");
                    continue;
                }
                String openId = infoEntry.getVivoId();
                if (TextUtils.isEmpty(openId) || openId.equals(selfOpenId) || openId.length() != 16 || (walking != null && openId.equals(walking.getVivoId()))) {
                    continue;
                }
                friends.add(infoEntry);
            }
            // setValue requires the main thread, so getFriends must be called there.
            friendsLiveData.setValue(friends);
        } else {
            friendsLiveData.setValue(new CopyOnWriteArrayList<PalInfo>());
        }
    }

    /**
     * 拉取好友列表-请求服务器
     */
    private void loadFriendsRemote() {
        // This list object is published below while still empty. The delayed task later fills it
        // and posts it, so observers first see an empty list.
        CopyOnWriteArrayList<PalInfo> friends = new CopyOnWriteArrayList<>();
        LogUtils.debug(TAG, "==loadFriends== GetFriendsListRequest");

        refreshIdle = true;

        final GetFriendsListRequest request = new GetFriendsListRequest(getContext(), selfOpenId, new FriendsListCallback() {
            @Override
            public void onSuccess(ArrayList<UserInfoEntry> list, int imp, int fp) {
                LogUtils.debug(TAG, "..GetFriendsListRequest onSuccess size:" + list.size());
                // Server periods arrive in seconds; for example, fp = 5 gives a 5000 ms friends
                // poll.
                friendsPollPeriod = fp * 1000;
                imPollPeriod = imp * 1000;

                // The list is built on the task timer after 100 ms rather than inside the
                // callback.
                taskTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        PalInfo walking = walkingLiveData.getValue();
                        ArrayList<String> ids = new ArrayList<>();
                        for (UserInfoEntry entry : list) {
                            String openId = entry.getOpenId();
                            if (TextUtils.isEmpty(openId) || openId.equals(selfOpenId) || openId.length() != 16) {
                                continue;
                            }
                            // The walking partner's entry is marked with state 2, then left out of
                            // the list by the check just below.
                            if (walking != null && entry.getOpenId().equals(walking.getVivoId()) && entry.getPalState() != 2) {
                                LogUtils.debug(TAG, "Mark to walking!");
                                entry.setPalState(2);
                            }

                            PalInfo info;
                            if (walking == null || !openId.equals(walking.getVivoId())) {
                                info = new PalInfo();
                            } else {
                                continue;
                            }
                            info.setVivoId(openId);
                            fillPalInfo(info, entry, null);

                            ids.add(openId);
                            friends.add(info);
                        }
                        // The same filtered list goes to observers and, as a copy, to the local
                        // cache that loadFriendsLocal reads.
                        friendsLiveData.postValue(friends);
                        //保存好友列表缓存
                        BehaviorDataStore.getInstance().setTempList(new ArrayList<>(friends));
                        // Presence is queried only for the ids just added.
                        queryImStatus(ids, friends);
                    }
                }, 100);

                // Both poll chains start only after a successful first fetch, and they use the
                // periods the server just sent.
                startPollingFriends();
                startPollingIm();

                // The partner cache gets the full unfiltered server list, including any walking
                // partner. A null or empty list leaves the cache unchanged.
                if(null != list && list.size() > 0) {
                    PartnerCache.replacePartners(list);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                // On failure nothing is posted and polling does not start, so the list stays the
                // empty one set below.
                LogUtils.error(TAG, "..GetFriendsListRequest onFailed errorCode:" + errorCode);
            }
        });

        request.start();
        friendsLiveData.setValue(friends);
    }

    /**
     * 拉取搭档信息-读取本地缓存
     */
    private void loadWalkingLocal() {
        // Rebuilds the walking partner from the stored accompany bean. Nothing is fetched unless
        // the bean says a walk is active and holds a 16-character partner id.
        AccompanyBean accompanyBean = BehaviorDataStore.getInstance().getAccompanyBean();
        final String partnerId = accompanyBean.getOpenId();
        boolean isAccompany = accompanyBean.isAccompany();
        LogUtils.debug(TAG, "==loadWalkingLocal== UserInfoRequest & length：" + partnerId.length() + " isAccompany:" + isAccompany);

        refreshIdle = true;

        if (isAccompany) {
            if (!TextUtils.isEmpty(partnerId) && partnerId.length() == 16) {
                UserInfoRequest request = new UserInfoRequest(getContext(), partnerId);
                request.setCallback(((usrId, entry) -> {
                    // A reply is used only when it carries a 16-character id; otherwise the walk
                    // fields keep their values.
                    if (null != entry && entry.getOpenId().length() == 16) {
                        walkingId = usrId;
                        walkingSingle = accompanyBean.isSingle();
                        walkingDeviceId = accompanyBean.getDeviceId();
                        // Here the walk keeps the bean's single flag and device id. endWalking and
                        // updateStartWalking later use these to end the walk through the
                        // near-field connection.
                        PalInfo info = createPalInfo(accompanyBean.isFriend(), entry);

                        //设置蓝牙搭档标识状态
                        info.setSignVisible(accompanyBean.isSingle());

                        walkingLiveData.postValue(info);
                    }
                }));
                request.start();
            }
        }
    }

    /**
     * 拉取搭档信息-请求服务器
     */
    private void loadWalkingRemote() {
        LogUtils.debug(TAG, "==loadWalking== QueryPartnerRequest");

        refreshIdle = true;
        AccompanyBean accompanyBean = BehaviorDataStore.getInstance().getAccompanyBean();
        // A bean that is accompanying with the single flag set is restored from local state, and
        // the server is not queried.
        if (null != accompanyBean && accompanyBean.isAccompany() && accompanyBean.isSingle()) {
            LogUtils.debug(TAG, "have bluetooth friend:" + accompanyBean.toString());
            loadWalkingLocal();
        } else {
            final QueryPartnerRequest query = new QueryPartnerRequest(getContext(), selfOpenId);
            query.setCallback(new QueryPartnerCallback() {

                @Override
                public void onQueryFailed(String openId, int errorCode, String errorMsg) {
                    LogUtils.info(TAG, "..onQueryPartnerFailed errorCode=" + errorCode);
                    // Error code 20004 deletes the partner on the server and then resets local
                    // accompany state. Any other error falls back to the locally stored partner.
                    if (20004 == errorCode) {
                        DeletePartnerRequest delete = new DeletePartnerRequest(getContext(), selfOpenId);
                        delete.setCallback(new DeletePartnerCallback() {
                            @Override
                            public void onPartnerDeleted(String openId) {
                                LogUtils.debug(TAG, "DeletePartnerRequest onDeleteSuccess");
                                LogUtils.debug(TAG, "closeAccompanyBean 2");
                                closeAccompanyBean(true, true);
                            }

                            @Override
                            public void onPartnerDeleteFailed(String openId) {

                                LogUtils.info(TAG, "DeletePartnerRequest onDeleteFailed");
                            }
                        });
                        delete.start();
                    } else {
                        loadWalkingLocal();
                    }
                }

                @Override
                public void onQueryResult(String openId, String partnerId, boolean isFriend) {
                    // Only a partner id that is 16 characters long after trimming counts as an
                    // active walk. Anything else, including null, ends the walk locally.
                    if (null != partnerId && partnerId.trim().length() == 16) {
                        LogUtils.debug(TAG, "..onQueryPartnerSuccess partnerID=" + partnerId + " , isFriend=" + isFriend);
                        AccompanyBean accompanyBean = BehaviorDataStore.getInstance().getAccompanyBean();
                        // The scene is told a walk started only when local state does not already
                        // show a non-single walk.
                        if (null == accompanyBean || !accompanyBean.isAccompany() || accompanyBean.isSingle()) {
                            LiveWallpaperUnityAPI liveWallpaperUnityAPI = UnityPlayerExtension.getLiveWallpaperUnityAPI();
                            if (null != liveWallpaperUnityAPI) {
                                liveWallpaperUnityAPI.sendAccompany(true, isFriend);
                            }
                        }
                        UserInfoRequest request = new UserInfoRequest(getContext(), partnerId);
                        request.setCallback(((usrId, entry) -> {
                            walkingId = usrId;
                            PalInfo info = createPalInfo(isFriend, entry);
                            walkingSingle = info.isSignVisible();
                            walkingDeviceId = info.getDeviceId();
                            // The walking way follows the stored accompany type. Type 1 gives way
                            // 1 and turns the bean's wifi flag on, and type 2 gives way 2. Any
                            // other type is replaced by 3 for a friend or 4 otherwise, and that
                            // new type is saved.
                            int accompanyType=BehaviorDataStore.getInstance().getAccompanyType();
                            AccompanyBean walkingBean = BehaviorDataStore.getInstance().getAccompanyBean();
                            walkingBean.setWifi(false);
                            if (accompanyType == 1){
                                info.setWalkingWay(1);
                                walkingBean.setWifi(true);
                            } else if (accompanyType == 2) {
                                info.setWalkingWay(2);
                            } else {
                                if (isFriend) {
                                    BehaviorDataStore.getInstance().setAccompanyType(3);
                                    info.setWalkingWay(3);
                                } else {
                                    BehaviorDataStore.getInstance().setAccompanyType(4);
                                    info.setWalkingWay(4);
                                }
                            }
                            // Publishes the partner and saves the bean with the partner id and
                            // accompany flag, so later loads and endWalking see the walk.
                            walkingLiveData.postValue(info);
                            searchIdLiveData.postValue(partnerId);
                            walkingBean.setOpenId(partnerId);
                            walkingBean.setAccompany(true);
                            BehaviorDataStore.getInstance().setAccompanyBean(walkingBean);
                        }));
                        request.start();
                    } else {

                        // A partner already shown is cleared before the stored accompany state is
                        // reset.
                        PalInfo oldWalking = walkingLiveData.getValue();
                        LogUtils.debug(TAG, "onQueryPartnerSuccess isEmpty->" + ((partnerId == null) ? "null" : partnerId.trim()));
                        if (null != oldWalking) {
                            LogUtils.debug(TAG, "onQueryPartnerSuccess stop loadWalkingLocal.");
                            walkingLiveData.postValue((PalInfo) null);
                        }
                        LogUtils.debug(TAG, "closeAccompanyBean 1");
                        closeAccompanyBean(isFriend, true);
                    }
                }

            });
            query.start();
        }
    }

    /**
     * 读取保存的个人信息
     */
    private void loadUserLocal() {
        LogUtils.debug(TAG, "==loadUserLocal==");
        // The cached profile is used only when it has both an id and a name.
        UserInfo user = BehaviorDataStore.getInstance().getTempUser();
        if (user != null && !TextUtils.isEmpty(user.getVivoId()) && !TextUtils.isEmpty(user.getName())) {
            userInfoLiveData.setValue(user);
            LogUtils.debug(TAG, "get UserInfo in sp.");
        }
    }

    /**
     * 调用个人信息接口拉取信息
     */
    private void loadUserRemote() {
        LogUtils.debug(TAG, "==loadUser== UserInfoRequest OPEN_ID：" + selfOpenId);
        final UserInfoRequest request = new UserInfoRequest(getContext(), selfOpenId);
        request.setCallback((userId, result) -> {
            UserInfo info = new UserInfo();
            info.setName(result.getNickName());
            info.setVivoId(userId);
            try {
                // A malformed avatar URL stops before posting, so neither observers nor the cache
                // get this profile.
                info.setIcon(new URL(result.getAvartar()));
                LogUtils.debug(TAG, "..UserInfoRequest onResult = " + result.getAvartar());
                userInfoLiveData.postValue(info);

                BehaviorDataStore.getInstance().setTempUser(info);

            } catch (MalformedURLException e) {
                LogUtils.error(TAG, e.getMessage());
            }
        });
        request.start();// Receive when finishing request
    }

    /**
     * 获取好友信息列表
     *
     * @return 好友列表，未加载时为 null
     */
    private CopyOnWriteArrayList<PalInfo> getFriendsList() {
        // Every value this class puts into friendsLiveData is a CopyOnWriteArrayList, and this
        // cast relies on that. That list type also lets the loops here remove items while
        // iterating without a ConcurrentModificationException.
        if (friendsLiveData == null || friendsLiveData.getValue() == null) {
            return null;
        }
        return (CopyOnWriteArrayList<PalInfo>) friendsLiveData.getValue();
    }

    /**
     * Reposts the same list object so observers redraw after in-place edits.
     */
    private void notifyFriendsChanged() {
        LogUtils.debug(TAG, "--updateFriendsListAndRecyclerView--");
        refreshIdle = false;
        friendsLiveData.postValue(friendsLiveData.getValue());
    }

    /**
     * 开启 IM 轮询定时器
     */
    private void startPollingIm() {
        LogUtils.debug("ViewModelRefresh", "==pollingRefreshIM== enable:" + pollingEnabled);
        // Timer.purge only drops cancelled tasks. createImPollTask cancels the previous task, and
        // the new one runs once after imPollPeriod.
        if (!pollingEnabled) {
            return;
        }
        if (null == pollingImTimer) {
            pollingImTimer = TimerFactory.createNamedTimer("pollingRefreshIM");
        }
        pollingImTimer.purge();
        createImPollTask();
        pollingImTimer.schedule(imPollTask, imPollPeriod);
    }

    /**
     * 开启好友列表轮询定时器
     */
    private void startPollingFriends() {
        LogUtils.debug("ViewModelRefresh", "==pollingRefreshFriends== enable:" + pollingEnabled);
        if (!pollingEnabled) {
            return;
        }
        if (null == pollingFriendsTimer) {
            pollingFriendsTimer = TimerFactory.createNamedTimer("pollingRefreshIM");
        }
        // purge plus createFriendsPollTask replace the pending task, so at most one uncancelled
        // friends poll is queued at a time.
        pollingFriendsTimer.purge();
        createFriendsPollTask();
        pollingFriendsTimer.schedule(friendsPollTask, friendsPollPeriod);
    }

    /**
     * Clear the current walking pal.
     */
    private void clearWalking() {
        // Does nothing unless both a walking partner and a friend list exist.
        if (null != walkingLiveData && null != walkingLiveData.getValue() && null != friendsLiveData && null != friendsLiveData.getValue()) {
            LogUtils.debug(TAG, "--clearWalking--");

            String walkingVivoId = walkingLiveData.getValue().getVivoId();
            // The walk fields are reset only when they still refer to this partner, so a walk that
            // updateStartWalking already replaced is kept.
            if (walkingVivoId.equals(walkingId)) {
                walkingId = null;
                walkingSingle = false;
                walkingDeviceId = null;
            }

            // Polling stays stopped for TOAST_AFTER_MATCH ms while the toast carrying the partner
            // id is shown. The delayed task then clears the partner, resumes any pending start and
            // restarts polling.
            stopPolling();
            // Post Toast for Match State
            toastLiveData.postValue(walkingVivoId);

            taskTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    walkingLiveData.postValue((PalInfo) null);
                    restartStartWalking();
                    restartPolling();
                }
            }, TOAST_AFTER_MATCH);
        }
    }

    /**
     * Types -1, 3 and 4 count as idle, and only then do walk updates overwrite the stored type;
     * types 1 and 2 are kept.
     */
    private boolean isIdleWalkingState() {
        int type = BehaviorDataStore.getInstance().getAccompanyType();
        return type == -1 || type == 3 || type == 4;
    }

    /**
     * 根据个人信息接口得到的entry和entry是否为好友选择存储的接口
     *
     * @param friend 是不是好友
     * @param entry  接口数据
     * @return 存储的接口
     */
    private PalInfo createPalInfo(boolean friend, UserInfoEntry entry) {
        PalInfo info = new PalInfo();
        info.setFriends(friend);
        fillPalInfo(info, entry, null);
        return info;
    }

    /**
     * Copies the entry's fields into info, and a non-null openId overrides the entry's id. A
     * gender that is not an integer, such as "x", is logged and stored as 0.
     */
    private void fillPalInfo(PalInfo info, UserInfoEntry entry, String openId) {
        info.setName(entry.getNickName());
        info.setVivoId(openId == null ? entry.getOpenId() : openId);
        info.setIcon(entry.getAvartar());
        try {
            info.setSex(Integer.parseInt(entry.getGender()));
        } catch (NumberFormatException e) {
            LogUtils.error(TAG, e.getMessage());
            info.setSex(0);
        }
        info.setState(entry.getPalState());
        info.setWalkCount(entry.getPalWalkCount());
        info.setOnlySelf(entry.isPalOnlySelf());
        info.setInviteTime(entry.getInviteTime());
        info.setExpired(entry.isExpired());
        LogUtils.debug(TAG, "==userEntry2PalInfo==  Entry:" + entry.toString());
    }

    /**
     * Fetches the matched partner's profile and posts it as a search result. After
     * TOAST_AFTER_MATCH ms it becomes the walking partner and polling restarts. A position of 0 or
     * more, as returned by indexOfFriend, is also posted as a delete result; -1 posts nothing.
     */
    private void searchPalInNet(String openId, PalInfo info, int position) {
        UserInfoRequest request = new UserInfoRequest(getContext(), openId);
        request.setCallback(((userId, entry) -> {
            fillPalInfo(info, entry, userId);

            LogUtils.debug(TAG, "..searchPalInNet..  " + info.getName() + " ," + info.getVivoId());
            stopPolling();
            searchResultLiveData.postValue(info);
            searchIdLiveData.postValue(openId);
            if (position >= 0) {
                deleteResultLiveData.postValue(position);
            }

            taskTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    walkingLiveData.postValue(info);
                    restartPolling();
                }
            }, TOAST_AFTER_MATCH);
        }));
        request.start();
    }

    /**
     * Query IM status periodly.
     */
    private void refreshImState(ArrayList<String> ids) {
        queryImStatus(ids, getFriendsList());
    }

    /**
     * Skipped while polling is disabled. For each IM result, the matching friend moves to state 1
     * when status is 3 and to state 0 for any other status, and state 2 is never changed. Example:
     * a friend at state 0 reported with status 3 becomes 1, and the list is refreshed once.
     */
    private void queryImStatus(ArrayList<String> ids, CopyOnWriteArrayList<PalInfo> friends) {
        if (!pollingEnabled) {
            return;
        }
        ImManager.getInstance(getContext()).sendMessages(ids, (errorCode, resultMessages) -> {
            // The reply is a JSON array parsed into ImBean by field name. A null parse result, or
            // a missing friend list, ends the update here.
            ArrayList<ImBean> imBeansPalList = GsonUtil.json2List(resultMessages, ImBean.class);
            if (imBeansPalList == null || friends == null) {
                return;
            }
            boolean noRefresh = true;
            for (ImBean im : imBeansPalList) {
                for (PalInfo info : friends) {
                    String user = im.user;
                    if (user != null && user.equals(info.getVivoId())) {
                        LogUtils.debug("ViewModelRefresh", "imPalListState :" + user + ", im.status:" + im.status
                                + ", info.state:" + info.getState());
                        if (im.status == 3) {
                            if (info.getState() == 1
                                    || info.getState() == 2) {
                                // A state that does not change moves on to the next friend without
                                // marking a refresh.
                                continue;
                            }
                            info.setState(1);
                        } else {
                            if (info.getState() == 0
                                    || info.getState() == 2) {
                                continue;
                            }
                            info.setState(0);
                        }
                        noRefresh = false;
                        // Stops at the first friend whose state changed for this result.
                        break;
                    }
                }
            }
            LogUtils.debug("ViewModelRefresh", "..IM noRefresh:" + noRefresh + " , mEnableRefresh:" + pollingEnabled);
            if (!noRefresh && pollingEnabled) {
                notifyFriendsChanged();
            }
        });

    }

    /**
     * Resets accompany state: the type goes back to -1, the accompany flag is turned off, the
     * scene is notified and connected devices are cleared. For a single walk with a device id, the
     * device is disconnected; when isUnBond is false, its id is first passed to
     * addRecenterConnectOpenId.
     */
    private void closeAccompanyBean(boolean isFriend, boolean isUnBond) {
        BehaviorDataStore.getInstance().setAccompanyType(-1);
        AccompanyBean accompanyBean = BehaviorDataStore.getInstance().getAccompanyBean();

        LogUtils.debug("connection_FriendsViewModel", accompanyBean.toString());

        if (accompanyBean.isSingle() && !TextUtils.isEmpty(accompanyBean.getDeviceId())) {
            //取消蓝牙配对
            if (!isUnBond) {
                LogUtils.info("connection_FriendsViewModel", "friend list end work disconnect Device");
                NearFieldConnectionManager.getInstance().addRecenterConnectOpenId(accompanyBean.getDeviceId());
            }
            NearFieldConnectionManager.getInstance().disconnectDevice(accompanyBean.getDeviceId());
        }
        accompanyBean.setAccompany(false);
        BehaviorDataStore.getInstance().setAccompanyBean(accompanyBean);
        LiveWallpaperUnityAPI liveWallpaperUnityAPI = UnityPlayerExtension.getLiveWallpaperUnityAPI();
        if (null != liveWallpaperUnityAPI) {
            liveWallpaperUnityAPI.sendAccompany(false, isFriend);
        }
        NearFieldConnectionManager.getInstance().clearConnectedDevice();
    }

    /**
     * Returns true when entry and info match in name, id, icon, walk count and only-self flag;
     * invite time and expiry are logged but not compared. State counts only when the server says 2
     * or the local state is non-zero. Local 0 with server 1 counts as unchanged; local 1 with
     * server 0 counts as a change.
     */
    private boolean compareEntry2Info(PalInfo info, UserInfoEntry entry) {
        boolean state = info.getName().equals(entry.getNickName())
                & info.getVivoId().equals(entry.getOpenId())
                & info.getIcon().equals(entry.getAvartar());

        if (entry.getPalState() == 2 || info.getState() != 0) {
            state &= info.getState() == entry.getPalState();
        }

        state &= info.getWalkCount() == entry.getPalWalkCount()
                & info.isOnlySelf() == entry.isPalOnlySelf();

        LogUtils.debug("ViewModelRefresh", "-compareEntry2Info-  Info[name:" + info.getName()
                + " , id:" + info.getVivoId()
                + " , state:" + info.getState()
                + " , only:" + info.isOnlySelf()
                + " , walkCount:" + info.getWalkCount()
                + "] ;  Entry[name:" + entry.getNickName()
                + " , id:" + entry.getOpenId()
                + " , state:" + entry.getPalState()
                + " , only:" + entry.isPalOnlySelf()
                + " , walkCount:" + entry.getPalWalkCount()
                + " , inviteTime = " + entry.getInviteTime()
                + " , IsExpired = " + entry.isExpired()
                + "]");

        return state;
    }


    /**
     * Returns true to reject a call, and an empty id or no own id always rejects. Otherwise the
     * same id in the same slot within the window rejects. Example: with window 5000, calls at 0
     * and 3000 ms reject the second, and a call at 6000 ms passes. Only accepted calls update the
     * slot's time and id.
     */
    private boolean isRepeatCall(String vivoId, int index, long time) {
        long now = SystemClock.elapsedRealtime();
        if (TextUtils.isEmpty(vivoId) || TextUtils.isEmpty(selfOpenId)) {
            return true;
        }
        if (vivoId.equals(lastCallIds[index]) && (now - lastCallTimes[index]) <= time) {
            return true;
        }
        lastCallTimes[index] = now;
        lastCallIds[index] = vivoId;
        return false;
    }

    /**
     * Repeat-call check with the fixed 5000 ms window.
     */
    private boolean isFrequentCall(String vivoId, int index) {
        return isRepeatCall(vivoId, index, WALKING_TASK_MIN_INTERVAL);
    }

    @Override
    protected void onCleared() {
        LogUtils.debug(TAG, "[onCleared]");
        super.onCleared();
        selfOpenId = null;
        releaseTasks();
        cancelTimers();
    }

    /**
     * Sends a partner request to the chosen user with the account id read fresh. On success the
     * user bean is posted, if its LiveData exists. The match type is reported as soon as the
     * request starts, whatever the outcome.
     */
    public void requestStarAccompany(StarLightUserBean info) {
        LogUtils.debug(TAG, "[requestStarAccompany] userInfo.name=" + info.getUserName());
        final CreatePartnerV2Request req = new CreatePartnerV2Request(getContext()
                , VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).getOpenId()
                , info.getOpenId());
        req.setCallback(new CreatePartnerCallback() {
            @Override
            public void onCreateFailed(String openId, String partner_id, int errorCode) {
                LogUtils.debug(TAG, "[requestStarAccompany] onCreateFailed");
            }

            @Override
            public void onCreateSucceeded(String openId, String partnerId, boolean reversed) {
                LogUtils.debug(TAG, "[requestStarAccompany] onCreateSuccess");
                if (null != starUserLiveData) {
                    starUserLiveData.postValue(info);
                }
            }
        });
        req.start();
        //上报匹配类型
        DataAnalyticsManager.reportMatchType(4);
    }

    /**
     * 结束绑定，走回未绑定状态
     */
    public void finishWalking(final PalInfo info) {
        updateEndWalking(info, false);
    }

    /**
     * Ends a walk locally. It cancels the pending end-confirmation timer, resets accompany state,
     * signals the end, moves info to the end of the friend list and then clears the walking
     * partner. Example: friends [A, B, C] with info B become [A, C, B]; an unlisted info is simply
     * appended.
     */
    public void updateEndWalking(final PalInfo info, boolean isUnBond) {
        LogUtils.debug(TAG, "--updateEndWalking--");

        if (null != endWalkingTimer) {
            endWalkingTimer.cancel();
        }

        LogUtils.debug(TAG, "closeAccompanyBean 3");
        // The scene notification always passes isFriend as true here.
        closeAccompanyBean(true, isUnBond);

        walkingEndedLiveData.postValue(true);
        CopyOnWriteArrayList<PalInfo> friendsInfo = getFriendsList();
        if (null == friendsInfo) {
            friendsInfo = new CopyOnWriteArrayList<PalInfo>();
        }
        if (friendsInfo.contains(info)) {
            LogUtils.debug(TAG, "--contains--");
            friendsInfo.remove(info);
        }
        friendsInfo.add(friendsInfo.size(), info);
        refreshIdle = false;
        friendsLiveData.postValue(friendsInfo);

        clearWalking();
    }

    /**
     * Ends a near-field walk by disconnecting the device at address. It then moves the walking
     * partner to the end of the list and clears it as updateEndWalking does, but leaves the stored
     * accompany bean unchanged.
     */
    public void endBluetoothWalking(String address) {
        NearFieldConnectionManager.getInstance().disconnectDevice(address);

        if (null != endWalkingTimer) {
            endWalkingTimer.cancel();
        }

        walkingEndedLiveData.postValue(true);
        CopyOnWriteArrayList<PalInfo> friendsInfo = getFriendsList();
        if (null == friendsInfo) {
            friendsInfo = new CopyOnWriteArrayList<PalInfo>();
        }
        // If the walking LiveData did not exist yet, getWalkingLiveData also starts a remote load.
        PalInfo info = getWalkingLiveData().getValue();
        if (friendsInfo.contains(info)) {
            LogUtils.debug(TAG, "--contains--");
            friendsInfo.remove(info);
        }
        friendsInfo.add(friendsInfo.size(), info);
        refreshIdle = false;
        friendsLiveData.postValue(friendsLiveData.getValue());

        clearWalking();
        LogUtils.debug(TAG, "bluetooth friend EndWalking");
    }

    /**
     * 删除好友
     */
    public void deleteFriend(final String openId, final int position) {
        // A second call with the same id within 5000 ms, in the delete-friend slot, is ignored.
        if (isFrequentCall(openId, TASK_DELETE_FRIEND)) {
            return;
        }

        LogUtils.debug(TAG, "--deleteFriend-- friendId=" + openId);
        final DeleteFriendRequest delete = new DeleteFriendRequest(getContext(), selfOpenId, openId, new DeleteFriendCallback() {
            @Override
            public void onSuccess() {
                LogUtils.debug(TAG, "onDeleteSuccess");

                // The position is posted before the local lists change.
                deleteResultLiveData.postValue(position);

                // The partner cache is edited on a worker thread through a copy that then replaces
                // the cache. The break right after remove keeps the for-each loop from going on
                // over the changed list.
                TaskExecutor.getInstance().execute(() -> {
                    List<UserInfoEntry> partners = new ArrayList<UserInfoEntry>(PartnerCache.partners);

                    for (UserInfoEntry entry : partners) {
                        String desId = entry.getOpenId();
                        if (!TextUtils.isEmpty(desId) && desId.equals(openId)) {
                            partners.remove(entry);

                            PartnerCache.replacePartners(partners);

                            LogUtils.debug(TAG, "delete CommonData Friend in  list!");
                            LogUtils.debug(TAG, "friend list:" + GsonUtil.bean2Json(PartnerCache.partners));
                            break;
                        }
                    }
                });

                // The friend is removed from the in-memory list without reposting it.
                CopyOnWriteArrayList<PalInfo> friendsInfo = getFriendsList();
                if (null != friendsInfo) {
                    for (PalInfo info : friendsInfo) {
                        String desId = info.getVivoId();
                        if (!TextUtils.isEmpty(desId) && desId.equals(openId)) {
                            friendsInfo.remove(info);
                            LogUtils.debug(TAG, "deleteFriend in mFriendsInfo list!");
                            break;
                        }
                    }
                }

                // If the deleted friend is the walking partner, that partner is marked as not a
                // friend.
                changeWalkingButton(openId, false);
            }

            @Override
            public void onFailure(int errorCode) {
                LogUtils.debug(TAG, "onDeleteFailed:" + errorCode);
                // Error code 20003 is answered like success, by posting the position; other errors
                // post -1.
                if (20003 == errorCode) {
                    deleteResultLiveData.postValue(position);
                } else {
                    deleteResultLiveData.postValue(-1);
                }
            }
        });
        delete.start();
    }


    /**
     * Asks the server to delete a partner record; the result is only logged.
     */
    public void deleteSignRecord(String partnerId, String openId) {
        LogUtils.debug(TAG, "--deleteSignRecord--");
        final DeletePartnerRecordRequest record = new DeletePartnerRecordRequest(getContext(), partnerId, openId);
        record.setCallback(new DeletePartnerRecordCallback() {
            @Override
            public void onRecordDeleted() {
                LogUtils.debug(TAG, "IDeletePartnerRecordRequest sucesss");
            }

            @Override
            public void onRecordDeleteFailed() {
                LogUtils.debug(TAG, "IDeletePartnerRecordRequest failed");
            }
        });
        record.start();
    }

    /**
     * 更新匹配信息
     */
    public void updateStartWalking(final String openId, final boolean isFriend) {
        // Makes openId the walking partner. With no current walk, it is adopted directly. A
        // current single walk with a device is ended by disconnecting; the same non-single partner
        // returns at once; a different one is ended on the server first. After TOAST_AFTER_MATCH
        // ms, the partner's profile is fetched.
        LogUtils.info(TAG, "-----updateStartWalking-----");

        // Cancelling the timer drops its queued 10-second confirmation query for this walk.
        if (null != startWalkingTimer) {
            startWalkingTimer.cancel();
        }

        if (walkingId == null) {
            walkingId = openId;
        } else {
            LogUtils.debug(TAG, "immediatelyWalkingId=" + walkingId + " , startId=" + openId);

            if (walkingSingle) {
                if (null != walkingDeviceId) {
                    LogUtils.info(TAG, "end single walking for star!");
                    endBluetoothWalking(walkingDeviceId);
                }
            } else {
                if (walkingId.equals(openId)) {
                    LogUtils.info(TAG, "Immediately return!");
                    return;
                }

                LogUtils.error(TAG, "More than one immediately walking pal.");
                endWalking(walkingId);
            }

            // Set after the old walk is ended, because ending it can reset these fields through
            // clearWalking.
            walkingId = openId;
            walkingSingle = false;
            walkingDeviceId = null;
        }

        LogUtils.debug(TAG, "--updateStartWalking-- friendId=" + openId + ", isFriend=" + isFriend);
        final PalInfo info = new PalInfo();

        // The walking way and stored type are set only from an idle type; otherwise info gets no
        // walking way here.
        if(isIdleWalkingState()) {
            if (isFriend) {
                BehaviorDataStore.getInstance().setAccompanyType(3);
                info.setWalkingWay(3);
            } else {
                BehaviorDataStore.getInstance().setAccompanyType(4);
                info.setWalkingWay(4);
            }
        }

        info.setFriends(isFriend);

        // indexOfFriend runs when the task fires, and it also removes the friend from the list.
        if (null != taskTimer) {
            taskTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    searchPalInNet(openId, info, indexOfFriend(openId));
                }
            }, TOAST_AFTER_MATCH);
        }
    }

    /**
     * Shows or hides the scene when its API is available; otherwise nothing happens.
     */
    public void setUnityVisible(boolean visible) {
        LiveWallpaperUnityAPI liveWallpaperUnityAPI = UnityPlayerExtension.getLiveWallpaperUnityAPI();
        if (null != liveWallpaperUnityAPI) {
            liveWallpaperUnityAPI.setVisible(visible);
        }
    }

    /**
     * The first call creates the list, fills it from the cache and then starts the server load;
     * later calls return the same LiveData. Call it on the main thread, after getWalkingLiveData,
     * because the loaders use setValue and read walkingLiveData directly.
     */
    public LiveData<List<PalInfo>> getFriends() {
        if (friendsLiveData == null) {
            friendsLiveData = new MutableLiveData<>();
            loadFriendsLocal();
            loadFriendsRemote();
        }
        return friendsLiveData;
    }

    /**
     * Accepts a partner request with the reply value "1". On success, the sender becomes the
     * walking partner as a friend, a local broadcast carries the target id, and the result is
     * reported with the time since the invite. For example, an invite sent 8000 ms earlier reports
     * 8000. A failure reports result 0 with the same elapsed time.
     */
    public void acceptStarAccompany(StarLightUserBean info) {
        LogUtils.debug(TAG, "[acceptStarAccompany] userInfo.name=" + info.getUserName());
        final PartnerReplyRequest reply = new PartnerReplyRequest(getContext()
                , VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).getOpenId()
                , info.getOpenId(), "1");
        reply.setCallback(new PartnerReplyCallback() {
            @Override
            public void onReplySucceeded() {
                LogUtils.debug(TAG, "[acceptStarAccompany] onSuccess");
                updateStartWalking(info.getOpenId(), true);

                Intent intent = new Intent("vivo.behaviorskylight.broadcast.action.accept.star.accompany");
                intent.putExtra("targetId", info.getOpenId());
                intent.putExtra("fromService", false);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                DataAnalyticsManager.reportMatchFriendResult(4,
                        1,
                        System.currentTimeMillis() - info.getInviteTime(), 0);
            }

            @Override
            public void onReplyFailed(int errorCode) {
                DataAnalyticsManager.reportMatchFriendResult(4,
                        0,
                        System.currentTimeMillis() - info.getInviteTime(), 0);
                LogUtils.debug(TAG, "[acceptStarAccompany] onFailed");
            }
        });
        reply.start();
    }

    /**
     * Acts only when openId is the current walking partner. The friend flag changes at once; after
     * TOAST_AFTER_MATCH ms, the walking way is updated if the stored type is idle, and the partner
     * is reposted.
     */
    public void changeWalkingButton(String openId, final boolean isFriend) {
        LogUtils.debug(TAG, "--changeWalkingButton-- openid=" + openId + " , isFriend=" + isFriend);
        PalInfo info = walkingLiveData.getValue();
        if (null == info) {
            return;
        }
        String id = info.getVivoId();
        if (id.equals(openId)) {
            info.setFriends(isFriend);
            taskTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    if(isIdleWalkingState()) {
                        if (isFriend) {
                            BehaviorDataStore.getInstance().setAccompanyType(3);
                            info.setWalkingWay(3);
                        } else {
                            BehaviorDataStore.getInstance().setAccompanyType(4);
                            info.setWalkingWay(4);
                        }
                    }
                    walkingLiveData.postValue(info);
                }
            }, TOAST_AFTER_MATCH);
        }
    }

    /**
     * The first call creates the LiveData and starts loadWalkingRemote; the result arrives later
     * through postValue.
     */
    public LiveData<PalInfo> getWalkingLiveData() {
        if (walkingLiveData == null) {
            walkingLiveData = new MutableLiveData<>();
            loadWalkingRemote();
        }
        return walkingLiveData;
    }

    /**
     * Ends the walk with curWalkingId; repeats within 5000 ms are dropped unless startWalking has
     * set endingWalk. A single walk held locally with a device is disconnected and finished at
     * once. Otherwise the partner is deleted on the server, and a 10-second timer checks the
     * server: a remaining partner is adopted again through updateStartWalking, and no partner
     * finishes the walk.
     */
    public void endWalking(String curWalkingId) {
        if (!endingWalk && isFrequentCall(curWalkingId, TASK_END_WALKING)) {
            LogUtils.debug(TAG, "EndWalking Frequently!");
            return;
        }
        AccompanyBean bean = BehaviorDataStore.getInstance().getAccompanyBean();
        if (null != bean) {
            String beanId = bean.getOpenId();
            if (bean.isSingle() && beanId.equals(curWalkingId) && !TextUtils.isEmpty(bean.getDeviceId())) {
                NearFieldConnectionManager.getInstance().disconnectDevice(bean.getDeviceId());

                // The partner is finished locally without any server call.
                finishWalking(getWalkingLiveData().getValue());

                LogUtils.debug(TAG, "bluetooth friend EndWalking");
                return;
            }
        }

        LogUtils.debug(TAG, "--endWalking-- DeletePartnerRequest");
        final DeletePartnerRequest delete = new DeletePartnerRequest(getContext(), selfOpenId);
        delete.setCallback(new DeletePartnerCallback() {
            @Override
            public void onPartnerDeleted(String openId) {
                LogUtils.debug(TAG, "DeletePartnerRequest onDeleteSuccess");
                // If the walk was already ended elsewhere, walkingId is null and nothing more
                // happens here.
                if (isWalking()) {
                    finishWalking(getWalkingLiveData().getValue());
                } else {
                    LogUtils.debug(TAG, "***** I have recieved end walking brocast");
                }
            }

            @Override
            public void onPartnerDeleteFailed(String openId) {

                LogUtils.info(TAG, "DeletePartnerRequest onDeleteFailed");
                // On failure, any start waiting on this end is tried again.
                restartStartWalking();
            }
        });
        delete.start();

        // A cancelled Timer takes no new tasks, so each end creates a new timer.
        if (null != endWalkingTimer) {
            endWalkingTimer.cancel();
            endWalkingTimer = null;
        }

        endWalkingTimer = TimerFactory.createNamedTimer("endWalking");
        endWalkingTask = new TimerTask() {
            @Override
            public void run() {
                QueryPartnerRequest query = new QueryPartnerRequest(getContext(), selfOpenId);
                query.setCallback(new QueryPartnerCallback() {
                    @Override
                    public void onQueryFailed(String openId, int errorCode, String errorMsg) {
                        // A failed check resumes a pending start but does not end the walk.
                        LogUtils.debug(TAG, "endWalking TIME_OUT : onQueryPartnerFailed");
                        restartStartWalking();
                    }

                    @Override
                    public void onQueryResult(String openId, String partnerId, boolean isFriend) {
                        // Any non-blank partner id keeps the walk here, unlike the 16-character
                        // rule in loadWalkingRemote.
                        if (null != partnerId && partnerId.trim().length() > 0) {
                            LogUtils.debug(TAG, "endWalking TIME_OUT : partnerId=" + partnerId + ", isFriend=" + isFriend);
                            updateStartWalking(partnerId, isFriend);
                        } else {
                            finishWalking(getWalkingLiveData().getValue());
                        }
                    }
                });
                query.start();
            }
        };
        endWalkingTimer.schedule(endWalkingTask, 10 * 1000);
    }

    /**
     * Requests a walk with openId, then 10 seconds later asks the server to confirm the partner.
     * If another walk is active, it is ended first: endingWalk and pendingStartId are set, and
     * restartStartWalking later calls this method again. That call skips the repeat guard because
     * endingWalk is still true.
     */
    public void startWalking(final String openId) {
        if (!endingWalk && isRepeatCall(openId, TASK_START_WALKING, WALKING_TASK_MIN_INTERVAL)) {
            LogUtils.debug(TAG, "StartWalking Frequently!");
            return;
        }

        // Reset after the guard check, so only that one resumed call skips the guard.
        endingWalk = false;

        if (openId.equals(selfOpenId)) {
            LogUtils.error(TAG, "Error, walking with self!");
            return;
        }

        // Asking for the current partner again does nothing.
        if (openId.equals(walkingId)) {
            LogUtils.info(TAG, "StartWalking failed!");
            return;
        } else if (walkingId != null) {
            LogUtils.debug(TAG, "Multiple walking, old=" + walkingId + "; new=" + openId);
            endingWalk = true;
            endWalking(walkingId);
            pendingStartId = openId;
            return;
        } else if (!openId.equals(lastStartId)) {
            lastStartId = openId;
            if (null != startWalkingTimer) {
                startWalkingTimer.cancel();
                startWalkingTimer = null;
            }
        }

        LogUtils.debug(TAG, "--startWalking-- CreatePartnerRequest with:" + openId);
        final CreatePartnerRequest partner = new CreatePartnerRequest(getContext(), selfOpenId, openId, false);
        partner.setCallback(new CreatePartnerCallback() {

            @Override
            public void onCreateFailed(String openId, String partnerId, int errorCode) {
                LogUtils.debug(TAG, "onCreateFailed");
                // A failed create posts the failure text and cancels the pending confirmation
                // query.
                failedMessageLiveData.postValue(getContext().getResources().getString(R.string.failed_walking));
                startWalkingTimer.cancel();
            }

            @Override
            public void onCreateSucceeded(String openId, String partnerId, boolean friend) {
                LogUtils.debug(TAG, "onCreateSuccess");
            }
        });
        partner.start();

        startWalkingTimer = TimerFactory.createNamedTimer("startWalking");
        startWalkingTask = new TimerTask() {
            @Override
            public void run() {
                QueryPartnerRequest query = new QueryPartnerRequest(getContext(), selfOpenId);
                query.setCallback(new QueryPartnerCallback() {
                    @Override
                    public void onQueryFailed(String openId, int errorCode, String errorMsg) {
                        LogUtils.debug(TAG, "onQueryPartnerFailed");
                        failedMessageLiveData.postValue(getContext().getResources().getString(R.string.failed_walking));
                    }

                    @Override
                    public void onQueryResult(String openId, String partnerId, boolean isFriend) {
                        // A blank partner id leaves state unchanged, and no failure is shown.
                        if (null != partnerId && partnerId.trim().length() > 0) {
                            LogUtils.debug(TAG, "onQueryPartnerSuccess: openId=" + openId +
                                    ", partnerId=" + partnerId + ", isFriend=" + isFriend);
                            updateStartWalking(partnerId, isFriend);
                        }
                    }
                });
                query.start();
            }
        };
        startWalkingTimer.schedule(startWalkingTask, 10 * 1000);
    }

    /**
     * The first call publishes the cached profile, if usable, and then fetches a fresh one.
     */
    public MutableLiveData<UserInfo> getUserInfoLiveData() {
        if (userInfoLiveData == null) {
            userInfoLiveData = new MutableLiveData<>();
            loadUserLocal();
            loadUserRemote();
        }
        return userInfoLiveData;
    }

    /**
     * Sets the walk id directly; the single flag, device id and every LiveData are left unchanged.
     */
    public void setWalkingId(String id) {
        walkingId = id;
    }

    public MutableLiveData<Boolean> getWalkingEndedLiveData() {
        if (walkingEndedLiveData == null) {
            walkingEndedLiveData = new MutableLiveData<>();
        }
        return walkingEndedLiveData;
    }

    /**
     * Throttled like deleteFriend, in its own slot. Removes the first listed entry with openId and
     * its stored add-friend request; the list is not reposted.
     */
    public void removeRequest(String openId) {
        if (isFrequentCall(openId, TASK_DELETE_REQUEST)) {
            return;
        }
        LogUtils.debug(TAG, "--deleteRequest-- friendId=" + openId);
        CopyOnWriteArrayList<PalInfo> friendsInfo = getFriendsList();
        if (null != friendsInfo) {
            for (PalInfo info : friendsInfo) {
                String desId = info.getVivoId();
                if (!TextUtils.isEmpty(desId) && openId.equals(desId)) {
                    friendsInfo.remove(info);

                    //移除缓冲List中的数据
                    BehaviorDataStore.getInstance().removeAddFriendRequest(openId);
                    break;
                }
            }
        }
    }

    /**
     * 根据openId获取对应下标，并从好友列表中移除
     *
     * @return 对应下标
     */
    public int indexOfFriend(String openId) {
        boolean delete = false;
        int i = -1;
        CopyOnWriteArrayList<PalInfo> friendsInfo = getFriendsList();
        if (null != friendsInfo) {
            for (PalInfo info : friendsInfo) {
                i++;
                String desId = info.getVivoId();
                if (!TextUtils.isEmpty(desId) && desId.equals(openId)) {
                    friendsInfo.remove(info);
                    LogUtils.debug(TAG, "---deleteFriend in mFriendsInfo list!");
                    delete = true;
                    break;
                }
            }
        }

        if (delete) {
            //位置偏移 3
            return i + 3;
        } else {
            return -1;
        }

    }

    /**
     * Created on demand with no value; onReset sets it to -1 when it exists.
     */
    public MutableLiveData<Integer> getWalkingStateLiveData() {
        if (walkingStateLiveData == null) {
            walkingStateLiveData = new MutableLiveData<>();
        }
        return walkingStateLiveData;
    }

    public MutableLiveData<Integer> getAccompanyTypeLiveData() {
        if (accompanyTypeLiveData == null) {
            accompanyTypeLiveData = new MutableLiveData<>();
        }
        return accompanyTypeLiveData;
    }

    /**
     * onReset drops this LiveData, so the next call here returns a new instance and observers of
     * the old one get nothing more.
     */
    public MutableLiveData<Integer> getDeleteResultLiveData() {
        if (deleteResultLiveData == null) {
            deleteResultLiveData = new MutableLiveData<>();
        }
        return deleteResultLiveData;
    }

    /**
     * Dropped by onReset the same way as the delete-result LiveData.
     */
    public MutableLiveData<PalInfo> getSearchResultLiveData() {
        if (searchResultLiveData == null) {
            searchResultLiveData = new MutableLiveData<>();
        }
        return searchResultLiveData;
    }

    public MutableLiveData<PalInfo> getPartnerLiveData() {
        if (partnerLiveData == null) {
            partnerLiveData = new MutableLiveData<>();
        }
        return partnerLiveData;
    }

    public MutableLiveData<PalInfo> getPendingPartnerLiveData() {
        if (pendingPartnerLiveData == null) {
            pendingPartnerLiveData = new MutableLiveData<>();
        }
        return pendingPartnerLiveData;
    }

    public MutableLiveData<String> getSearchIdLiveData() {
        if (searchIdLiveData == null) {
            searchIdLiveData = new MutableLiveData<>();
        }
        return searchIdLiveData;
    }

    public MutableLiveData<String> getToastLiveData() {
        if (toastLiveData == null) {
            toastLiveData = new MutableLiveData<>();
        }
        return toastLiveData;
    }


    public MutableLiveData<String> getFailedMessageLiveData() {
        if (failedMessageLiveData == null) {
            failedMessageLiveData = new MutableLiveData<>();
        }
        return failedMessageLiveData;
    }

    /**
     * Cancels pending tasks and drops the stored friends-request reference; the request itself is
     * not stopped here. The timers can still take new tasks.
     */
    public void releaseTasks() {
        if (null != endWalkingTask) {
            endWalkingTask.cancel();
            endWalkingTask = null;
        }

        if (null != startWalkingTask) {
            startWalkingTask.cancel();
            startWalkingTask = null;
        }

        if (null != friendsPollTask) {
            friendsPollTask.cancel();
            friendsPollTask = null;
        }

        if (null != friendsListRequest) {
            friendsListRequest = null;
        }

        if (null != imPollTask) {
            imPollTask.cancel();
            imPollTask = null;
        }
    }

    /**
     * Timer.cancel is permanent. The polling timers and taskTimer are reused rather than
     * recreated, so scheduling on them after this throws IllegalStateException. endWalking and
     * startWalking create new timers.
     */
    public void cancelTimers() {
        if (null != endWalkingTimer) {
            endWalkingTimer.cancel();
        }

        if (null != startWalkingTimer) {
            startWalkingTimer.cancel();
        }

        if (null != pollingFriendsTimer) {
            pollingFriendsTimer.cancel();
        }

        if (null != pollingImTimer) {
            pollingImTimer.cancel();
        }

        if (null != taskTimer) {
            taskTimer.cancel();
        }
    }

    /**
     * Acts only once polling has started. Clearing pollingEnabled stops each chain at its next
     * reschedule. purge does not cancel a queued task, which may still run once but publishes
     * nothing.
     */
    public void stopPolling() {
        if (pollingFriendsTimer != null) {
            pollingEnabled = false;
            LogUtils.debug("ViewModelRefresh", "--stopPolling--");
            pollingFriendsTimer.purge();
            if (null != pollingImTimer) {
                pollingImTimer.purge();
            }
        }
    }

    /**
     * Acts only once polling has started; it turns polling back on and schedules a fresh task on
     * each chain.
     */
    public void restartPolling() {
        if (pollingFriendsTimer != null) {
            pollingEnabled = true;
            LogUtils.debug("ViewModelRefresh", "--restartPolling--");
            startPollingFriends();
            startPollingIm();
        }
    }

    /**
     * Resumes a start that was waiting for an old walk to end. Because endingWalk is still true,
     * startWalking skips its repeat guard.
     */
    public void restartStartWalking() {
        LogUtils.debug(TAG, "--restartStartWalking-- isEndingWalk:" + endingWalk);
        if (endingWalk && null != pendingStartId) {
            LogUtils.debug(TAG, "null != mReadyToWalking");
            startWalking(pendingStartId);
        }
    }

    public MutableLiveData<StarLightUserBean> getStarUserLiveData() {
        if (starUserLiveData == null) {
            starUserLiveData = new MutableLiveData<>();
        }
        return starUserLiveData;
    }

    public boolean isRefreshIdle() {
        return refreshIdle;
    }

    /**
     * Returns the screen state to defaults with setValue, so it must run on the main thread. The
     * search and delete results are dropped entirely, so later getters create fresh instances
     * without the old values.
     */
    public void onReset() {
        LogUtils.debug(TAG, "--onReset--");
        refreshIdle = true;
        if (null != walkingEndedLiveData) {
            walkingEndedLiveData.setValue(false);
        }
        if (null != searchResultLiveData) {
            searchResultLiveData = null;
        }
        if (null != walkingStateLiveData) {
            walkingStateLiveData.setValue(-1);
        }
        if (null != accompanyTypeLiveData) {
            accompanyTypeLiveData.setValue(-1);
        }
        if (null != deleteResultLiveData) {
            deleteResultLiveData = null;
        }
        if (null != partnerLiveData) {
            partnerLiveData.setValue((PalInfo) null);
        }
        if (null != pendingPartnerLiveData) {
            pendingPartnerLiveData.setValue((PalInfo) null);
        }
        if (null != failedMessageLiveData) {
            failedMessageLiveData.setValue((String) null);
        }
        if (null != searchIdLiveData) {
            searchIdLiveData.setValue((String) null);
        }
        if (null != toastLiveData) {
            toastLiveData.setValue((String) null);
        }
        if (null != starUserLiveData) {
            starUserLiveData.setValue((StarLightUserBean) null);
        }
    }

    /**
     * True while walkingId is set, whatever the walking LiveData holds.
     */
    public boolean isWalking() {
        return walkingId != null;
    }

    public boolean isWalkingSingle() {
        return walkingSingle;
    }

    /**
     * One IM presence result, parsed from JSON by field name. user is matched against friend ids,
     * and status 3 maps to friend state 1.
     */
    private static class ImBean {
        String user;
        int status;
        String ext;

        @Override
        public String toString() {
            return "ImBean{user='" + user + '\'' + ", status=" + status + ", ext='" + ext + '\'' + '}';
        }
    }

}
