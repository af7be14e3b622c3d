/*
 * Tracks the one partner the user is walking with and feeds a FriendWalkListener the friend list,
 * combining server requests, device connections and state persisted in BehaviorDataStore.
 * updateStartWalking ends any current walk and, one second later on commonTimer, loads the new
 * partner's profile through searchPalInNet. endWalking ends a walk either by disconnecting a
 * device directly or by deleting the partner on the server and arming a ten-second re-query.
 * walkingId, single, walkingDeviceId, localPalLogin and walkingPalInfo form the shared walking
 * state; walkingPalInfo is often set or cleared a second late on the timer thread. getFriendList
 * loads the list from the server or, offline, from PartnerCache, and then restores the walk with
 * loadWalking or loadWalkingLocal.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.friends;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vivo.livewallpaper.behavior.analytics.DataAnalyticsManager;
import com.vivo.livewallpaper.behavior.bridge.BehaviorDataStore;
import com.vivo.livewallpaper.behavior.unity.UnityPlayerExtension;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.LiveWallpaperUnityAPI;
import com.vivo.livewallpaper.behaviorskylight.WallpaperApplication;
import com.vivo.livewallpaper.behaviorskylight.beans.AccompanyBean;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.GsonUtil;
import com.vivo.livewallpaper.behaviorskylight.immersion.beans.StarLightUserBean;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.base.FriendWalkListener;
import com.vivo.livewallpaper.behaviorskylight.util.TimerFactory;
import com.vivo.livewallpaper.common.cache.PartnerCache;
import com.vivo.livewallpaper.common.thread.TaskExecutor;
import com.vivo.livewallpaper.common.net.NetworkUtils;
import com.vivo.livewallpaper.model.PalInfo;
import com.vivo.livewallpaper.discover.BleMatchingManager;
import com.vivo.livewallpaper.discover.NearFieldConnectionManager;
import com.vivo.livewallpaper.discover.NearFriendSearchManager;
import com.vivo.livewallpaper.discover.OperationCallback;
import com.vivo.livewallpaper.friend.request.DeleteFriendCallback;
import com.vivo.livewallpaper.friend.request.DeleteFriendRequest;
import com.vivo.livewallpaper.friend.request.FriendRedpointCallback;
import com.vivo.livewallpaper.friend.request.FriendRedpointUpdateRequest;
import com.vivo.livewallpaper.friend.request.FriendsListCallback;
import com.vivo.livewallpaper.friend.request.GetFriendsListRequest;
import com.vivo.livewallpaper.partner.CreatePartnerCallback;
import com.vivo.livewallpaper.partner.CreatePartnerV2Request;
import com.vivo.livewallpaper.partner.DeletePartnerCallback;
import com.vivo.livewallpaper.partner.DeletePartnerRecordCallback;
import com.vivo.livewallpaper.partner.DeletePartnerRecordRequest;
import com.vivo.livewallpaper.partner.DeletePartnerRequest;
import com.vivo.livewallpaper.partner.PartnerReplyCallback;
import com.vivo.livewallpaper.partner.PartnerReplyRequest;
import com.vivo.livewallpaper.partner.QueryPartnerCallback;
import com.vivo.livewallpaper.partner.QueryPartnerRequest;
import com.vivo.livewallpaper.lightmeet.request.UserInfoRequest;
import com.vivo.livewallpaper.vivoaccount.VivoAccountManager;
import com.vivo.livewallpaper.vivoaccount.data.UserInfoEntry;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the listener through WeakReferenceHolder. Every callback fetches it with getReferent and
 * skips the notification when it is null, so responses that arrive after the view is gone only
 * update state.
 */
public class FriendsPresenter extends WeakReferenceHolder<FriendWalkListener> {
    /**
     * Static, so the open id read by the most recently constructed presenter is shared by all
     * instances and by the timeout task in endWalking. It is empty when the account is not logged
     * in, which makes getFriendList skip its request.
     */
    protected static String OPEN_ID;
    /**
     * Id of the current partner, or null when no walk is known. updateStartWalking checks it for
     * null and compares it with the new id to decide whether the current walk must be ended first.
     */
    private String walkingId = null;
    private PalInfo walkingPalInfo;
    /**
     * True when the current walk runs over a device connection. Together with walkingDeviceId it
     * decides whether updateStartWalking ends the walk through endBluetoothWalking.
     */
    private boolean single = false;
    private String walkingDeviceId = null;
    /**
     * One background thread for the one-second delayed steps: starting searchPalInNet and
     * publishing or clearing walkingPalInfo. Those tasks run after the calling method has
     * returned, so walkingPalInfo can change later on this thread.
     */
    private Timer commonTimer;
    /**
     * Created anew by each endWalking call for its ten-second partner re-query. updateEndWalking,
     * clearWalking and endBluetoothWalking cancel it, so the re-query does not run once a walk has
     * ended locally.
     */
    private Timer endTimer;
    private TimerTask endTimerTask;
    /**
     * When true, updateStartWalking passes isFriend true to endBluetoothWalking instead of false.
     * updateWalkingInfo sets it from the entry, and clearWalking resets it.
     */
    private boolean localPalLogin;
    private final long[] timestamps = new long[7];
    private final String[] labels = new String[7];
    private boolean isAppLogin;
    private int retryCount = 0;
    private int maxRetryCount = 10;

    public FriendsPresenter() {
        // Read once here; logging in later does not refresh isAppLogin or OPEN_ID for this
        // presenter.
        isAppLogin = VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).isLoggedIn();
        OPEN_ID = isAppLogin ? VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).getOpenId() : "";
        commonTimer = TimerFactory.createNamedTimer("CommonTimer");
        LogUtils.info("FriendsPresenter", "  OPEN_ID : " + OPEN_ID + " isAppLogin " + isAppLogin + "  OPEN_ID 2 : " + VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).getOpenId());
    }

    /**
     * Builds a fresh PalInfo whose vivo id comes from the entry's own open id, because fillPalInfo
     * gets a null override.
     */
    private PalInfo createPalInfo(boolean friend, UserInfoEntry entry) {
        PalInfo palInfo = new PalInfo();
        palInfo.setFriends(friend);
        fillPalInfo(palInfo, entry, (String) null);
        return palInfo;
    }

    /**
     * Copies profile and walk fields from a server entry; a non-null vivoId replaces the entry's
     * open id. A gender that is not a decimal integer, such as "abc" or null, makes parseInt throw
     * NumberFormatException, and sex falls back to 0.
     */
    private void fillPalInfo(PalInfo palInfo, UserInfoEntry entry, String vivoId) {
        palInfo.setName(entry.getNickName());
        palInfo.setVivoId(vivoId == null ? entry.getOpenId() : vivoId);
        palInfo.setIcon(entry.getAvartar());
        try {
            palInfo.setSex(Integer.parseInt(entry.getGender()));
        } catch (NumberFormatException e) {
            LogUtils.error("FriendsPresenter", e.getMessage());
            palInfo.setSex(0);
        }

        palInfo.setState(entry.getPalState());
        palInfo.setWalkCount(entry.getPalWalkCount());
        palInfo.setOnlySelf(entry.isPalOnlySelf());
        palInfo.setInviteTime(entry.getInviteTime());
        palInfo.setExpired(entry.isExpired());
        LogUtils.debug("FriendsPresenter", "==userEntry2PalInfo==  Entry:" + entry.toString());
    }

    /**
     * Fetches the partner's profile, fills the passed PalInfo in place and records it as the
     * current walk. walkingId takes the id returned with the response, while the listener is told
     * with pId. walkingPalInfo is only published one second later on commonTimer, so
     * getWalkingPalInfo still returns the previous value during that gap.
     */
    private void searchPalInNet(String pId, final PalInfo palInfo) {
        new UserInfoRequest(WallpaperApplication.getAppContext(), pId).setCallback((vivoId, entry) -> {
            fillPalInfo(palInfo, entry, vivoId);
            LogUtils.debug("FriendsPresenter", "..searchPalInNet..  " + palInfo.getName() + " ," + palInfo.getVivoId());
            walkingId = vivoId;
            single = palInfo.isSignVisible();
            walkingDeviceId = palInfo.getDeviceId();
            FriendWalkListener iFriendWalkView = getReferent();
            if (iFriendWalkView != null) {
                iFriendWalkView.onFriendToggled(pId, true);
            }
            if (commonTimer != null) {
                commonTimer.schedule(new TimerTask() {
                    public void run() {
                        walkingPalInfo = palInfo;
                    }
                }, 1000L);
            }
        }).start();
    }

    /**
     * Tears down accompany state. It resets the stored type to -1, disconnects a single walk's
     * device, clears the accompany and single flags in the stored bean, tells Unity and drops the
     * connected device. With isShowDelTaking false, the device id is passed to
     * addRecenterConnectOpenId before the disconnect; with true, the device is only disconnected.
     */
    private void closeAccompany(boolean isFriend, boolean isShowDelTaking) {
        BehaviorDataStore.getInstance().setAccompanyType(-1);
        AccompanyBean bean = BehaviorDataStore.getInstance().getAccompanyBean();
        LogUtils.debug("connection_FriendsPresenter", bean.toString());
        // Only a single walk with a non-empty device id is disconnected here; a server-only walk
        // goes straight to resetting the bean.
        if (bean.isSingle() && !TextUtils.isEmpty(bean.getDeviceId())) {
            if (!isShowDelTaking) {
                LogUtils.info("connection_FriendsPresenter", "friend list end work disconnect Device");
                NearFieldConnectionManager.getInstance().addRecenterConnectOpenId(bean.getDeviceId());
            }

            NearFieldConnectionManager.getInstance().disconnectDevice(bean.getDeviceId());
        }

        bean.setAccompany(false);
        bean.setSingle(false);
        // The bean is written back so the cleared flags are what getFriendList and
        // loadWalkingLocal read later.
        BehaviorDataStore.getInstance().setAccompanyBean(bean);
        LiveWallpaperUnityAPI api = UnityPlayerExtension.getLiveWallpaperUnityAPI();
        if (api != null) {
            api.sendAccompany(false, isFriend);
        }

        NearFieldConnectionManager.getInstance().clearConnectedDevice();
    }

    /**
     * A new walk may overwrite the stored accompany type only when it is -1, as left by
     * closeAccompany, or already 3 or 4. For example, a stored 1 or 2 is kept, and the new PalInfo
     * gets no walking way.
     */
    private boolean canStartWalking() {
        int type = BehaviorDataStore.getInstance().getAccompanyType();
        return type == -1 || type == 3 || type == 4;
    }

    /**
     * Restores a walk from the persisted bean rather than asking the server who the partner is. It
     * proceeds only when the bean says a walk is active and its open id has exactly 16 characters.
     * It then fetches that user's profile and rebuilds walkingId, single, walkingDeviceId and
     * walkingPalInfo from the bean and the response.
     */
    private void loadWalkingLocal() {
        AccompanyBean bean = BehaviorDataStore.getInstance().getAccompanyBean();
        String bluetoothId = bean.getOpenId();
        boolean isWalking = bean.isAccompany();
        LogUtils.debug("FriendsPresenter", "==loadWalkingLocal== UserInfoRequest & id：" + bluetoothId + " isAccompany:" + isWalking);
        if (isWalking && !TextUtils.isEmpty(bluetoothId) && bluetoothId.length() == 16) {
            new UserInfoRequest(WallpaperApplication.getAppContext(), bluetoothId).setCallback((vivoId, entry) -> {
                // A null entry, or one whose open id is not 16 characters, leaves the walking
                // state untouched and the listener unnotified.
                if (entry != null && entry.getOpenId().length() == 16) {
                    walkingId = vivoId;
                    single = bean.isSingle();
                    walkingDeviceId = bean.getDeviceId();
                    PalInfo palInfo = createPalInfo(bean.isFriend(), entry);
                    palInfo.setSignVisible(bean.isSingle());
                    walkingPalInfo = palInfo;
                    FriendWalkListener iFriendWalkView = getReferent();
                    if (iFriendWalkView != null) {
                        iFriendWalkView.onFriendRemoved(bluetoothId);
                    }
                }
            }).start();
        }
    }

    /**
     * Resets the walk held in walkingPalInfo: it cancels the pending end timeout, tells the
     * listener, and nulls walkingPalInfo a second later. When walkingPalInfo is already null it
     * only logs.
     */
    private void clearWalking() {
        if (walkingPalInfo != null) {
            if (endTimer != null) {
                endTimer.cancel();
            }
            LogUtils.debug("FriendsPresenter", "--clearWalking--");
            String vivoId = walkingPalInfo.getVivoId();
            FriendWalkListener iFriendWalkView = getReferent();
            if (iFriendWalkView != null) {
                iFriendWalkView.onFriendRequested(vivoId);
            }

            // The id fields are reset only if they still refer to the same partner. For example,
            // with walkingPalInfo for "A" and walkingId already switched to "B" by
            // updateStartWalking, B's state is kept.
            if (vivoId.equals(walkingId)) {
                walkingId = null;
                single = false;
                walkingDeviceId = null;
                localPalLogin = false;
            }

            // Clearing a second later keeps getWalkingPalInfo returning the ended partner in the
            // meantime. If stopTimers has nulled commonTimer, walkingPalInfo is not cleared here
            // at all.
            if (commonTimer != null) {
                commonTimer.schedule(new TimerTask() {
                    public void run() {
                        walkingPalInfo = null;
                    }
                }, 1000L);
            }
        } else {
            LogUtils.info("FriendsPresenter", "--onWalkingPalInfo--   null");
        }

    }

    /**
     * Asks the server to pair the logged-in account with userInfo, reading the open id from the
     * account manager rather than OPEN_ID. On success the listener gets onUserSelected. On failure
     * only reasons 20007 and 50507 reach it, through onCountUpdated; other reasons are only
     * logged.
     */
    public void requestStarAccompany(StarLightUserBean userInfo) {
        LogUtils.debug("FriendsPresenter", "[requestStarAccompany] userInfo.name=" + userInfo.getUserName());
        (new CreatePartnerV2Request(WallpaperApplication.getAppContext(), VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).getOpenId(), userInfo.getOpenId())).setCallback(new CreatePartnerCallback() {
            public void onCreateSucceeded(String pInviteeVivoId, String pInviterVivoId, boolean pHasInviter) {
                LogUtils.debug("FriendsPresenter", "[requestStarAccompany] onCreateSuccess");
                FriendWalkListener iFriendWalkView = getReferent();
                if (iFriendWalkView != null) {
                    iFriendWalkView.onUserSelected(userInfo);
                }
            }

            public void onCreateFailed(String pInviteeVivoId, String pInviterVivoId, int pFailReason) {
                LogUtils.debug("FriendsPresenter", "[requestStarAccompany] onCreateFailed");
                FriendWalkListener iFriendWalkView = getReferent();
                if (iFriendWalkView != null) {
                    if (pFailReason == 20007 || pFailReason == 50507) {
                        iFriendWalkView.onCountUpdated(userInfo.getOpenId(), pFailReason);
                    }
                }
            }
        }).start();
    }

    /**
     * Replaces walkingPalInfo at once, unlike the delayed publish in searchPalInNet; the id fields
     * are not touched.
     */
    public void setWalkingPalInfo(PalInfo palInfo) {
        walkingPalInfo = palInfo;
    }

    /**
     * Ends the current walk locally: it cancels the pending timeout, runs closeAccompany with
     * isFriend true, then clearWalking. isDevice is passed as isShowDelTaking, so a false value
     * also registers a single walk's device id before disconnecting.
     */
    public void updateEndWalking(PalInfo palInfo, boolean isDevice) {
        LogUtils.debug("FriendsPresenter", "--updateEndWalking--");
        if (endTimer != null) {
            endTimer.cancel();
        }
        LogUtils.debug("FriendsPresenter", "closeAccompanyBean 3");
        closeAccompany(true, isDevice);
        clearWalking();
    }

    public void setWalkingId(String pWalkingId) {
        walkingId = pWalkingId;
    }

    /**
     * Deletes a friend on the server. On success the listener is told and the friend is removed
     * from PartnerCache on TaskExecutor. Error 20003 gets the same listener call but leaves the
     * cache as it is, and other errors go to onFriendRejected.
     */
    public void deleteFriend(final String pFriendId, final int itemPosition) {
        LogUtils.debug("FriendsPresenter", "--deleteFriend-- friendId=" + pFriendId);
        (new DeleteFriendRequest(WallpaperApplication.getAppContext(), OPEN_ID, pFriendId,
                new DeleteFriendCallback() {
                    public void onSuccess() {
                        LogUtils.debug("FriendsPresenter", "onDeleteSuccess");
                        FriendWalkListener iFriendWalkView = getReferent();
                        if (iFriendWalkView != null) {
                            iFriendWalkView.onFriendStatus(pFriendId, itemPosition);
                        }

                        TaskExecutor.getInstance().execute(() -> {
                            // Iterates over a copy and stops at the first match. Removing from the
                            // list being iterated therefore never reaches another iterator step,
                            // which would throw ConcurrentModificationException. Only the first
                            // entry with that id is removed.
                            List<UserInfoEntry> partners = new ArrayList<>(PartnerCache.partners);

                            for (UserInfoEntry user : partners) {
                                String id = user.getOpenId();
                                if (!TextUtils.isEmpty(id) && id.equals(pFriendId)) {
                                    partners.remove(user);
                                    PartnerCache.replacePartners(partners);
                                    LogUtils.debug("FriendsPresenter", "delete CommonData Friend in  list!");
                                    LogUtils.debug("FriendsPresenter", "friend list:" + GsonUtil.bean2Json(PartnerCache.partners));
                                    break;
                                }
                            }

                        });
                    }

                    public void onFailure(int pErrorCode) {
                        LogUtils.debug("FriendsPresenter", "onDeleteFailed:" + pErrorCode);
                        if (pErrorCode == 20003) {
                            FriendWalkListener iFriendWalkView = getReferent();
                            if (iFriendWalkView != null) {
                                iFriendWalkView.onFriendStatus(pFriendId, itemPosition);
                            }
                        } else {
                            FriendWalkListener iFriendWalkView = getReferent();
                            if (iFriendWalkView != null) {
                                iFriendWalkView.onFriendRejected(pFriendId);
                            }
                        }

                    }
                })).start();
    }

    /**
     * Records a walk whose partner is already known, without any request. single comes from the
     * stored bean, not from the entry. When the entry reports a local pal login, only
     * localPalLogin is set and walkingPalInfo keeps its old value. Otherwise the new sign-visible
     * PalInfo becomes walkingPalInfo at once.
     */
    public void updateWalkingInfo(String friendId, UserInfoEntry entry, String deviceID) {
        AccompanyBean bean = BehaviorDataStore.getInstance().getAccompanyBean();
        walkingId = friendId;
        single = bean.isSingle();
        walkingDeviceId = deviceID;
        PalInfo palInfo = createPalInfo(true, entry);
        palInfo.setSignVisible(true);
        if (entry.isLocalPalLogin()) {
            localPalLogin = entry.isLocalPalLogin();
        } else {
            walkingPalInfo = palInfo;
        }

    }

    /**
     * Sends the red-point status for friendId. The listener gets onFriendAdded only on success,
     * and failures are only logged. The constructor receives a null callback, and the handler is
     * attached with setCallback.
     */
    public void updateFriendRedPoint(String friendId, boolean friendRedStatus) {
        LogUtils.debug("FriendsPresenter", "updateFriendRedPoint friendId " + friendId);
        (new FriendRedpointUpdateRequest(WallpaperApplication.getAppContext(), OPEN_ID, friendId, friendRedStatus, (FriendRedpointCallback) null)).setCallback(new FriendRedpointCallback() {
            public void onSuccess(String pResult) {
                FriendWalkListener iFriendWalkView = getReferent();
                if (iFriendWalkView != null) {
                    LogUtils.debug("FriendsPresenter", "updateFriendRed Success");
                    iFriendWalkView.onFriendAdded(friendId);
                }

            }

            public void onFailure(int pErrorCode) {
                LogUtils.debug("FriendsPresenter", "updateFriendRedPointononFailed");
            }
        }).start();
    }

    public void setLocalPalLogin(boolean localPalLogin) {
        this.localPalLogin = localPalLogin;
    }

    /**
     * Replies "1" to a pending partner invitation from userInfo. On success it starts the walk as
     * a friend through updateStartWalking, sends a local broadcast with the target id and
     * fromService false, and reports the time elapsed since the invite. On failure only error
     * 20007 reaches the listener, and the failure is reported too.
     */
    public void acceptStarAccompany(StarLightUserBean userInfo) {
        LogUtils.debug("FriendsPresenter", "[acceptStarAccompany] userInfo.name=" + userInfo.getUserName());
        new PartnerReplyRequest(WallpaperApplication.getAppContext(), VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).getOpenId(), userInfo.getOpenId(), "1").setCallback(new PartnerReplyCallback() {
            public void onReplySucceeded() {
                LogUtils.debug("FriendsPresenter", "[acceptStarAccompany] onSuccess");
                updateStartWalking(userInfo.getOpenId(), true);
                Intent intent = new Intent("vivo.behaviorskylight.broadcast.action.accept.star.accompany");
                intent.putExtra("targetId", userInfo.getOpenId());
                intent.putExtra("fromService", false);
                LocalBroadcastManager.getInstance(WallpaperApplication.getAppContext()).sendBroadcast(intent);
                DataAnalyticsManager.reportMatchFriendResultDetail(4, 1, System.currentTimeMillis() - userInfo.getInviteTime(), 0, 3, 1);
            }

            public void onReplyFailed(int pErrorCode) {
                LogUtils.debug("FriendsPresenter", "[acceptStarAccompany] onFailed");
                FriendWalkListener iFriendWalkView = getReferent();
                if (iFriendWalkView != null) {
                    if (pErrorCode == 20007) {
                        iFriendWalkView.onStatusUpdated(userInfo.getOpenId(), pErrorCode);
                    }
                }
                DataAnalyticsManager.reportMatchFriendResultDetail(4, 0, System.currentTimeMillis() - userInfo.getInviteTime(), 0, 3, 0);

            }
        }).start();
    }

    /**
     * isDevice is false here, so closeAccompany also registers a single walk's device id before
     * disconnecting.
     */
    public void endWalkingPal(PalInfo palInfo) {
        updateEndWalking(palInfo, false);
    }

    /**
     * Starts a connection to the pal's device with no callback, so this presenter never sees the
     * outcome.
     */
    public void nearFriendConnectDevice(String palId) {
        LogUtils.debug("FriendsPresenter", "nearFriendConnectDevice " + palId);
        NearFriendSearchManager.getInstance().connectDevice(palId, (OperationCallback) null);
    }

    /**
     * Switches the current walk to friendId. With no walk, the id is taken as is. A single walk is
     * ended through endBluetoothWalking, a non-single walk with another id through endWalking, and
     * the same id returns at once. The stored type may then become 3 for a friend or 4 otherwise,
     * and searchPalInNet runs one second later.
     */
    public void updateStartWalking(final String friendId, final boolean isFriend) {

        LogUtils.info("FriendsPresenter","-----updateStartWalking-----");

        if (walkingId == null) {
            walkingId = friendId;
        } else {
            LogUtils.debug("FriendsPresenter","immediatelyWalkingId=" + walkingId + " , startId=" + friendId);
            if (single) {
                FriendWalkListener iFriendWalkView = getReferent();
                if (iFriendWalkView != null) {
                    iFriendWalkView.onRefresh();
                }

                // localPalLogin picks the isFriend flag for endBluetoothWalking, which reaches the
                // listener through onFriendChecked when no walkingPalInfo is set.
                if (localPalLogin) {
                    if (walkingDeviceId != null) {
                        LogUtils.info("FriendsPresenter", "my friend no login end single walking for star!");
                        endBluetoothWalking(walkingDeviceId, true);
                    }
                } else if (walkingDeviceId != null) {
                    LogUtils.info("FriendsPresenter","end single walking for star!");
                    endBluetoothWalking(walkingDeviceId, false);
                }
            } else if (walkingId.equals(friendId)) {
                LogUtils.info("FriendsPresenter","Immediately return!");
                return;
            }
            else {
                    LogUtils.error("FriendsPresenter", "More than one immediately walking pal.");
                    // endWalking may start a server delete and a ten-second timeout for the old
                    // id. Its delete handler compares walkingId with the old id, and walkingId is
                    // overwritten just below, so that success no longer ends the new walk.
                    endWalking(walkingId);
            }

            // The new walk starts as non-single; single and walkingDeviceId are set again when
            // searchPalInNet receives the profile.
            walkingId = friendId;
            single = false;
            walkingDeviceId = null;
        }

        LogUtils.debug("FriendsPresenter","--updateStartWalking-- friendId=" + friendId + ", isFriend=" + isFriend);
        final PalInfo palInfo = new PalInfo();
        if (canStartWalking()) {
            int type = isFriend ? 3 : 4;
            BehaviorDataStore.getInstance().setAccompanyType(type);
            palInfo.setWalkingWay(type);
        }

        palInfo.setFriends(isFriend);
        // If stopTimers has run, commonTimer is null and the profile is never fetched, so
        // walkingId stays set without a walkingPalInfo.
        if (commonTimer != null) {
            commonTimer.schedule(new TimerTask() {
                public void run() {
                    searchPalInNet(friendId, palInfo);
                }
            }, 1000L);
        }

    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    /**
     * Ends the walk with pFriendId by one of three paths. A single walk with a device id, a
     * matching id and a known walkingPalInfo is disconnected and ended locally. Without network, a
     * non-single walk is only cleared locally. Otherwise the partner is deleted on the server and
     * a ten-second timeout is armed; a null bean also takes this path.
     */
    public void endWalking(String pFriendId) {
        LogUtils.debug("FriendsPresenter", "endWalking =openId =" + pFriendId + ", onWalkingPalInfo =" + walkingPalInfo);
        AccompanyBean bean = BehaviorDataStore.getInstance().getAccompanyBean();
        if (bean != null) {
            String id = bean.getOpenId();
            if (bean.isSingle() && id.equals(pFriendId) && !TextUtils.isEmpty(bean.getDeviceId()) && walkingPalInfo != null) {
                NearFieldConnectionManager.getInstance().disconnectDevice(bean.getDeviceId());
                // The BLE link is dropped only while that manager reports accompanying; the
                // near-field link is dropped either way.
                if (BleMatchingManager.getInstance().isAccompanying()) {
                    BleMatchingManager.getInstance().disconnectDevice(bean.getDeviceId());
                }

                updateEndWalking(walkingPalInfo, bean.isSingle());
                LogUtils.debug("FriendsPresenter","bluetooth friend EndWalking");
                return;
            }

            // A single walk that failed the first check still falls through to the server request
            // even offline, because this branch needs isSingle to be false.
            if (!NetworkUtils.isNetworkAvailable(WallpaperApplication.getAppContext()) && !bean.isSingle()) {
                LogUtils.debug("FriendsPresenter","bluetooth not NetWork friend EndWalking onWalkingPalInfo =" + walkingPalInfo);
                if (walkingPalInfo != null) {
                    clearWalking();
                }
                return;
            }
        }

        LogUtils.debug("FriendsPresenter","--endWalking-- DeletePartnerRequest");
        // Copied because the callback's own parameter, also named pFriendId, hides the outer one.
        // The success handler ends the walk only if walkingId still equals endingId, i.e. no other
        // walk has replaced it meanwhile.
        final String endingId = pFriendId;
        (new DeletePartnerRequest(WallpaperApplication.getAppContext(), OPEN_ID)).setCallback(new DeletePartnerCallback() {
            public void onPartnerDeleted(String pFriendId) {
                LogUtils.debug("FriendsPresenter","DeletePartnerRequest onDeleteSuccess");
                if (hasWalkingId() && walkingId.equals(endingId)) {
                    endWalkingPal(walkingPalInfo);
                } else {
                    LogUtils.debug("FriendsPresenter","***** I have end walking");
                }

            }

            public void onPartnerDeleteFailed(String pFriendId) {
                LogUtils.info("FriendsPresenter","DeletePartnerRequest onDeleteFailed");
            }
        }).start();
        // Any earlier timeout is cancelled and replaced, so only the latest endWalking call
        // re-queries. updateEndWalking cancels this one if the delete succeeds first.
        if (endTimer != null) {
            endTimer.cancel();
            endTimer = null;
        }

        endTimer = TimerFactory.createNamedTimer("EndOutTimeTimer");
        // After ten seconds it asks the server for the current partner. A non-blank invitee means
        // the walk still exists, so it is restarted through updateStartWalking with that id; a
        // null or blank one ends the current walk locally. Query failures are only logged.
        endTimerTask = new TimerTask() {
            public void run() {
                (new QueryPartnerRequest(WallpaperApplication.getAppContext(), FriendsPresenter.OPEN_ID)).setCallback(new QueryPartnerCallback() {
                    public void onQueryResult(String pInviterVivoId, String pInviteeVivoId, boolean pHasInviter) {
                        if (pInviteeVivoId != null && pInviteeVivoId.trim().length() > 0) {
                            LogUtils.debug("FriendsPresenter","endWalking TIME_OUT : partnerId=" + pInviteeVivoId + ", isFriend=" + pHasInviter);
                            updateStartWalking(pInviteeVivoId, pHasInviter);
                        } else {
                            endWalkingPal(walkingPalInfo);
                        }

                    }

                    public void onQueryFailed(String pInviterVivoId, int pErrorCode, String pErrorMsg) {
                        LogUtils.debug("FriendsPresenter","endWalking TIME_OUT : onQueryPartnerFailed");
                    }
                }).start();
            }
        };
        endTimer.schedule(endTimerTask, 10000L);
    }

    /**
     * Ends a device walk: it disconnects the device and cancels the timeout first. With
     * walkingPalInfo set, only clearWalking runs. Without it, closeAccompany(false, false) resets
     * the stored accompany state and may register the device id, and the listener gets
     * onFriendChecked with the device id.
     */
    public void endBluetoothWalking(String deviceId, boolean isFriend) {
        NearFieldConnectionManager.getInstance().disconnectDevice(deviceId);
        if (endTimer != null) {
            endTimer.cancel();
        }

        if (walkingPalInfo != null) {
            LogUtils.debug("FriendsPresenter","bluetooth friend EndWalking onWalkingPalInfo " + walkingPalInfo.toString());
            clearWalking();
        } else {
            LogUtils.debug("FriendsPresenter","bluetooth friend EndWalking onWalkingPalInfo null");
            closeAccompany(false, false);
            FriendWalkListener iFriendWalkView = getReferent();
            if (iFriendWalkView != null) {
                iFriendWalkView.onFriendChecked(deviceId, isFriend);
            }
        }

        LogUtils.debug("FriendsPresenter","bluetooth friend EndWalking");
    }

    /**
     * Asks the server to delete the partner record for pFriendId; the result is only logged.
     */
    public void deleteSignRecord(String pFriendId) {
        LogUtils.debug("FriendsPresenter","--deleteSignRecord--");
        (new DeletePartnerRecordRequest(WallpaperApplication.getAppContext(), OPEN_ID, pFriendId)).setCallback(new DeletePartnerRecordCallback() {
            public void onRecordDeleted() {
                LogUtils.debug("FriendsPresenter","IDeletePartnerRecordRequest onSuccess");
            }

            public void onRecordDeleteFailed() {
                LogUtils.debug("FriendsPresenter","IDeletePartnerRecordRequest failed");
            }
        }).start();
    }

    /**
     * True as soon as updateStartWalking stores an id, which is before walkingPalInfo is
     * published, so this and getWalkingPalInfo can disagree for about a second.
     */
    public boolean hasWalkingId() {
        return walkingId != null;
    }

    public boolean isSingle() {
        return single;
    }

    public PalInfo getWalkingPalInfo() {
        return walkingPalInfo;
    }

    /**
     * Loads the friend list for OPEN_ID and passes it to the listener, with true for a server list
     * and false for the cache. Online it then rebuilds the walking state. Offline it marks the
     * cached partner of an active single walk and restores walkingPalInfo from it. Nothing happens
     * when OPEN_ID is empty.
     */
    public void getFriendList() {
        if (!TextUtils.isEmpty(OPEN_ID)) {
            if (!NetworkUtils.isNetworkAvailable(WallpaperApplication.getAppContext())) {
                if (PartnerCache.partners.size() > 0) {
                    FriendWalkListener iFriendWalkView = getReferent();
                    if (iFriendWalkView != null) {
                        LogUtils.info("FriendsPresenter","no net get friend list request");
                        List<UserInfoEntry> friendsList = new ArrayList();
                        // Dedupes cached entries by open id and keeps first-seen order; for
                        // example, cached ids A, B, A give the listener A, B.
                        Set<String> set = new LinkedHashSet<>();
                        AccompanyBean bean = BehaviorDataStore.getInstance().getAccompanyBean();

                        for (int i = 0; i < PartnerCache.partners.size(); ++i) {
                            if (!TextUtils.isEmpty(PartnerCache.partners.get(i).getOpenId()) && !TextUtils.isEmpty(bean.getOpenId())) {
                                // Only an active single walk is shown offline. Its cached entry
                                // gets state 202 and the no-network accompany flag, and becomes
                                // walkingPalInfo at once.
                                if (bean.isAccompany() && bean.isSingle() && PartnerCache.partners.get(i).getOpenId().equals(bean.getOpenId())) {
                                    (PartnerCache.partners.get(i)).setPalState(202);
                                    (PartnerCache.partners.get(i)).setNotNetworkAccompany(true);
                                    walkingPalInfo = createPalInfo(true, PartnerCache.partners.get(i));
                                    LogUtils.info("FriendsPresenter","GetFriendsListRequest No network accompany  nickName=" + (PartnerCache.partners.get(i)).getNickName());
                                }
                            }

                            if (set.add(PartnerCache.partners.get(i).getOpenId())) {
                                friendsList.add(PartnerCache.partners.get(i));
                            }
                        }

                        iFriendWalkView.onFriendsLoaded(new ArrayList(friendsList), false);
                        // After the list is delivered, the accompany partner gets onFriendRemoved,
                        // the same call loadWalkingLocal makes when it restores a single walk
                        // online.
                        if (bean.isAccompany() && bean.isSingle()) {
                            LogUtils.info("FriendsPresenter","GetFriendsListRequest 无网络同行 ");
                            iFriendWalkView.onFriendRemoved(bean.getOpenId());
                        }
                    }
                } else {
                    LogUtils.info("FriendsPresenter","no net get friend list size ==0 ");
                    FriendWalkListener iFriendWalkView = getReferent();
                    if (iFriendWalkView != null) {
                        iFriendWalkView.onDismiss();
                    }
                }
            } else {
                (new GetFriendsListRequest(WallpaperApplication.getAppContext(), OPEN_ID, new FriendsListCallback() {
                    // The user's own open id is filtered out before the listener sees the list.
                    // When the listener is gone the list is not delivered, but walking state and
                    // the cache are still updated.
                    public void onSuccess(ArrayList<UserInfoEntry> entryList, int frequency, int polling) {
                        LogUtils.info("FriendsPresenter","查询好友列表成功");
                        AccompanyBean bean = BehaviorDataStore.getInstance().getAccompanyBean();
                        ArrayList<UserInfoEntry> mEntryList = new ArrayList();
                        FriendWalkListener iFriendWalkView = getReferent();
                        if (iFriendWalkView != null) {
                            for (UserInfoEntry entry : entryList) {
                                if (!entry.getOpenId().equals(OPEN_ID)) {
                                    mEntryList.add(entry);
                                }
                            }

                            iFriendWalkView.onFriendsLoaded(mEntryList, true);
                        } else {
                            LogUtils.error("FriendsPresenter","get friend list request LightFriendsView =null ");
                        }

                        // A stored single walk is restored from the bean through loadWalkingLocal;
                        // in any other case loadWalking asks the server.
                        if (bean != null && bean.isAccompany() && bean.isSingle()) {
                            LogUtils.debug("FriendsPresenter","have bluetooth friend:" + bean.toString());
                            loadWalkingLocal();
                        } else {
                            loadWalking();
                        }

                        // An empty response leaves the cache as it was, so the offline path keeps
                        // the last non-empty list.
                        if (entryList != null) {
                            if (entryList.size() > 0) {
                                PartnerCache.replacePartners(entryList);
                            }
                        }
                    }

                    // Each failure dismisses the view. Only the first failure for this presenter
                    // re-runs getFriendList, because retryCount is then set to maxRetryCount and
                    // never lowered.
                    public void onFailure(int pErrorCode) {
                        FriendWalkListener iFriendWalkView = getReferent();
                        if (iFriendWalkView != null) {
                            iFriendWalkView.onDismiss();

                        }

                        if(retryCount == 0){
                            getFriendList();
                        }

                        LogUtils.info("FriendsPresenter","查询好友列表失败！ retryCount " + retryCount + ", errorCode = " + pErrorCode);
                        retryCount = maxRetryCount;
                    }
                })).start();
            }
        } else {
            LogUtils.error("FriendsPresenter","get friend list request OPEN_ID = null ");
        }

    }

    /**
     * Asks the server for the current partner and rebuilds the walk from it. A 16-character
     * invitee id leads to a profile request that sets the walking fields and persists the bean
     * with that id and the accompany flag. Any other id closes the accompany without registering
     * the device. Error 20004 deletes the partner and then closes the accompany; other errors fall
     * back to loadWalkingLocal.
     */
    public void loadWalking() {
        LogUtils.debug("FriendsPresenter", "==loadWalking== QueryPartnerRequest");
                (new QueryPartnerRequest(WallpaperApplication.getAppContext(), OPEN_ID)).setCallback(new QueryPartnerCallback() {
                    public void onQueryResult(String pInviterVivoId, String pInviteeVivoId, boolean pHasInviter) {
                        if (pInviteeVivoId != null && pInviteeVivoId.trim().length() == 16) {
                            LogUtils.debug("FriendsPresenter","..onQueryPartnerSuccess partnerID=" + pInviteeVivoId + " , isFriend=" + pHasInviter);
                            AccompanyBean bean = BehaviorDataStore.getInstance().getAccompanyBean();
                            // Unity is told about the accompany unless the stored bean already
                            // shows a non-single walk in progress.
                            if (bean == null || !bean.isAccompany() || bean.isSingle()) {
                                LiveWallpaperUnityAPI api = UnityPlayerExtension.getLiveWallpaperUnityAPI();
                                if (api != null) {
                                    api.sendAccompany(true, pHasInviter);
                                }
                            }

                            (new UserInfoRequest(WallpaperApplication.getAppContext(), pInviteeVivoId)).setCallback((vivoId, entry) -> {
                                walkingId = vivoId;
                                PalInfo palInfo = createPalInfo(pHasInviter, entry);
                                walkingPalInfo = palInfo;
                                single = palInfo.isSignVisible();
                                walkingDeviceId = palInfo.getDeviceId();
                                // The walking way follows the stored type. A 1 keeps way 1 and
                                // sets the wifi flag, a 2 keeps way 2. Anything else, such as -1,
                                // stores and uses 3 when pHasInviter is true or 4 otherwise. wifi
                                // was just cleared, so only type 1 leaves it set.
                                int nowSPType = BehaviorDataStore.getInstance().getAccompanyType();
                                AccompanyBean bean2 = BehaviorDataStore.getInstance().getAccompanyBean();
                                bean2.setWifi(false);
                                if (nowSPType == 1) {
                                    palInfo.setWalkingWay(1);
                                    bean2.setWifi(true);
                                } else if (nowSPType == 2) {
                                    palInfo.setWalkingWay(2);
                                } else {
                                    int type = pHasInviter ? 3 : 4;
                                    BehaviorDataStore.getInstance().setAccompanyType(type);
                                    palInfo.setWalkingWay(type);
                                }

                                FriendWalkListener iFriendWalkView = getReferent();
                                if (iFriendWalkView != null) {
                                    iFriendWalkView.onFriendToggled(pInviteeVivoId, false);
                                }

                                bean2.setOpenId(pInviteeVivoId);
                                bean2.setAccompany(true);
                                BehaviorDataStore.getInstance().setAccompanyBean(bean2);

                            }).start();
                        } else {
                            LogUtils.debug("FriendsPresenter", "closeAccompanyBean 1");
                            closeAccompany(pHasInviter, true);
                        }

                    }

                    public void onQueryFailed(final String pInviterVivoId, int pErrorCode, String pErrorMsg) {
                        LogUtils.info("FriendsPresenter", "..onQueryPartnerFailed errorCode=" + pErrorCode);
                        if (pErrorCode == 20004) {
                            (new DeletePartnerRequest(WallpaperApplication.getAppContext(), FriendsPresenter.OPEN_ID)).setCallback(new DeletePartnerCallback() {
                                public void onPartnerDeleted(String vivoId) {
                                    LogUtils.debug("FriendsPresenter", "DeletePartnerRequest onDeleteSuccess");
                                    LogUtils.debug("FriendsPresenter", "closeAccompanyBean 2");
                                    closeAccompany(true, true);
                                }

                                public void onPartnerDeleteFailed(String vivoId) {
                                    LogUtils.info("FriendsPresenter", "DeletePartnerRequest onDeleteFailed");
                                }
                            }).start();
                        } else {
                            loadWalkingLocal();
                        }

                    }
                }).start();

    }

    /**
     * Timer.cancel is permanent, so commonTimer is dropped and later one-second steps are skipped.
     * Call this only once the presenter will not start or end walks again.
     */
    public void stopTimers() {
        // endTimer is cancelled but kept, unlike commonTimer; a later endWalking still creates a
        // fresh one.
        if (endTimer != null) {
            endTimer.cancel();
        }

        if (commonTimer != null) {
            commonTimer.cancel();
            commonTimer = null;
        }

    }
}
