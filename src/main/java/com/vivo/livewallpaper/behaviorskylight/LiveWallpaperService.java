package com.vivo.livewallpaper.behaviorskylight;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.ViewConfiguration;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vivo.livewallpaper.behavior.analytics.DataAnalyticsManager;
import com.vivo.livewallpaper.behavior.bridge.BehaviorDataStore;
import com.vivo.livewallpaper.behavior.bridge.BehaviorProtocol;
import com.vivo.livewallpaper.behavior.bridge.BehaviorState;
import com.vivo.livewallpaper.behavior.bridge.WallpaperChangeNotifier;
import com.vivo.livewallpaper.behavior.data.FlowerDataAdapter;
import com.vivo.livewallpaper.behavior.jobschedule.JobSchedulerManager;
import com.vivo.livewallpaper.behavior.manager.MediaManager;
import com.vivo.livewallpaper.behavior.manager.StateController;
import com.vivo.livewallpaper.behavior.manager.StepChangeManager;
import com.vivo.livewallpaper.behavior.observer.SettingsObserver;
import com.vivo.livewallpaper.behavior.settings.BehaviorProvider;
import com.vivo.livewallpaper.behavior.settings.ReflectionUtils;
import com.vivo.livewallpaper.behavior.step.ModeStepManager;
import com.vivo.livewallpaper.behavior.unity.UnityWallpaperService;
import com.vivo.livewallpaper.behavior.util.AndroidUtils;
import com.vivo.livewallpaper.behavior.util.BehaviorUtils;
import com.vivo.livewallpaper.behavior.util.SystemUtils;
import com.vivo.livewallpaper.behavior.util.DailyDateKey;
import com.vivo.livewallpaper.behavior.util.DateUtil;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behavior.util.MountainStageUtils;
import com.vivo.livewallpaper.behavior.util.PrefsUtils;
import com.vivo.livewallpaper.behavior.util.RandomNumGenerator;
import com.vivo.livewallpaper.behavior.util.ResUtils;
import com.vivo.livewallpaper.behavior.util.TaskLoader;
import com.vivo.livewallpaper.behavior.util.WriteBitmapUtil;
import com.vivo.livewallpaper.behaviorskylight.beans.AccompanyBean;
import com.vivo.livewallpaper.behaviorskylight.beans.StylesBean;
import com.vivo.livewallpaper.behaviorskylight.beans.StylesOnlineBean;
import com.vivo.livewallpaper.behaviorskylight.editor.Messenger.ClientMessenger;
import com.vivo.livewallpaper.behaviorskylight.editor.Messenger.DownloadCallback;
import com.vivo.livewallpaper.behaviorskylight.editor.data.manager.EditorLocalStyleAdapter;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.EditorItemUtils;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.GsonUtil;
import com.vivo.livewallpaper.behaviorskylight.immersion.beans.PairWalkInfoBean;
import com.vivo.livewallpaper.behaviorskylight.immersion.beans.StarLightUserBean;
import com.vivo.livewallpaper.behaviorskylight.immersion.friends.CommonPresenter;
import com.vivo.livewallpaper.behaviorskylight.immersion.friends.PairPresenter;
import com.vivo.livewallpaper.behaviorskylight.immersion.friends.PresenterCallback;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.BlueToothOpenActivity;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.BlueToothOpenWindow;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.BlueToothPairWindow;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.DeviceLoginConfirmWindow;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.HasWalkingWindow;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.InviteOvertimeWindow;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.InviteWindow;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.LightWindow;
import com.vivo.livewallpaper.behaviorskylight.util.SettingsUtils;
import com.vivo.livewallpaper.common.cache.PartnerCache;
import com.vivo.livewallpaper.common.net.NetworkUtils;
import com.vivo.livewallpaper.common.thread.TaskExecutor;
import com.vivo.livewallpaper.model.PalInfo;
import com.vivo.livewallpaper.discover.BleMatchingManager;
import com.vivo.livewallpaper.discover.ConnectManager;
import com.vivo.livewallpaper.discover.DeviceEventListener;
import com.vivo.livewallpaper.discover.NearFieldConnectionManager;
import com.vivo.livewallpaper.discover.NearFriendSearchManager;
import com.vivo.livewallpaper.discover.OperationCallback;
import com.vivo.livewallpaper.im.manager.ImManager;
import com.vivo.livewallpaper.friend.request.AddFriendRequest;
import com.vivo.livewallpaper.friend.request.FriendsListCallback;
import com.vivo.livewallpaper.friend.request.GetFriendsListRequest;
import com.vivo.livewallpaper.partner.DeletePartnerCallback;
import com.vivo.livewallpaper.partner.DeletePartnerRequest;
import com.vivo.livewallpaper.partner.PartnerReplyCallback;
import com.vivo.livewallpaper.partner.PartnerReplyRequest;
import com.vivo.livewallpaper.partner.QueryPartnerCallback;
import com.vivo.livewallpaper.partner.QueryPartnerRequest;
import com.vivo.livewallpaper.user.LoginCallback;
import com.vivo.livewallpaper.user.LoginRequest;
import com.vivo.livewallpaper.user.ModifyDressCallback;
import com.vivo.livewallpaper.user.ModifyDressRequest;
import com.vivo.livewallpaper.user.QueryDressCallback;
import com.vivo.livewallpaper.user.QueryDressRequest;
import com.vivo.livewallpaper.user.UpdateDeviceIdCallback;
import com.vivo.livewallpaper.user.UpdateDeviceIdRequest;
import com.vivo.livewallpaper.lightmeet.request.UserInfoRequest;
import com.vivo.livewallpaper.push.manager.PushManager;
import com.vivo.livewallpaper.vivoaccount.VivoAccountManager;
import com.vivo.livewallpaper.vivoaccount.data.UserInfoEntry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import vivo.contentcatcher.IActivityObserver;
import vivo.util.VLog;

public class LiveWallpaperService extends UnityWallpaperService {
    public static int interactionMode;
    private Context appContext;
    private ActivityManager activityManager;

    private String lastBehaviorDate;
    private String lastCityDate;
    private String lastStyleDate;

    private boolean activityObserverRegistered = false;

    private final IActivityObserver activityObserver = new IActivityObserver.Stub() {

        @Override
        public void activityResumed(final int userId, final int id, final ComponentName componentName) throws RemoteException {
            LogUtils.debug("SkyLightLiveWallpaperService", "[ActivityObserver] " + "activityResumed, hide window " + "PackageName =" + componentName.getPackageName());
            if ("com.android.incallui".equals(componentName.getPackageName())) {
                Intent intent = new Intent("vivo" + ".behaviorskylight.broadcast.action" + ".foreground" + ".activity.change");
                intent.putExtra("isResume", true);
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
            }
        }

        @Override
        public void activityPaused(final int userId, final int id, final ComponentName componentName) throws RemoteException {
            LogUtils.debug("SkyLightLiveWallpaperService", "[ActivityObserver] activityPaused");
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtils.info("SkyLightLiveWallpaperService", "onCreate");

        appContext = this;

        ConnectManager.getInstance().ensureAuthorized();

        NearFieldConnectionManager.getInstance();

        BehaviorProvider.init(this);
        BehaviorState.getInstance();
        BehaviorProtocol.getInstance();
        FlowerDataAdapter.getInstance().syncWallpaperListFromServer(this);
        BehaviorState.getInstance().resetCurrentState();

        if (!activityObserverRegistered) {
            ReflectionUtils.registerActivityObserver(activityObserver);
            activityObserverRegistered = true;
        }

        interactionMode = 0;

        LogUtils.debug("SkyLightLiveWallpaperService", "service created end");
    }

    @Override
    public Engine onCreateEngine() {
        LogUtils.info("SkyLightLiveWallpaperService", "onCreateEngine");
        return new LiveWallpaperEngine();
    }

    @Override
    public void onDestroy() {
        LogUtils.debug("SkyLightLiveWallpaperService", "onDestroy");

        sendBroadcast(new Intent("vivo.behaviorskylight.broadcast.action.preview.shutdown"));

        VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).release();

        final AccompanyBean accompanyBean = BehaviorDataStore.getInstance().getAccompanyBean();
        if (accompanyBean != null && accompanyBean.isWifi()) {
            NearFieldConnectionManager.getInstance().disconnectDevice(accompanyBean.getDeviceId());
        }
        NearFieldConnectionManager.getInstance().stopScan();
        NearFieldConnectionManager.getInstance().stopAdvertise();

        if (activityObserverRegistered) {
            ReflectionUtils.unregisterActivityObserver(activityObserver);
            activityObserverRegistered = false;
        }

        interactionMode = 0;

        super.onDestroy();

        Process.killProcess(Process.myPid());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        String detail = "";
        switch (level) {
            case TRIM_MEMORY_RUNNING_LOW:
                detail = "TRIM_MEMORY_RUNNING_LOW";
                break;

            case TRIM_MEMORY_RUNNING_MODERATE:
                detail = "TRIM_MEMORY_RUNNING_MODERATE";
                break;

            case TRIM_MEMORY_RUNNING_CRITICAL:
                detail = "TRIM_MEMORY_RUNNING_CRITICAL";
                break;

            default:
                return;
        }

        LogUtils.debug("SkyLightLiveWallpaperService", detail);
        checkMemoryUsage();
    }

    private void checkMemoryUsage() {
        if (activityManager == null) {
            activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        }
        if (activityManager != null) {
            int pid = Process.myPid();
            final Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(new int[]{pid});
            int totalPss = 0;
            if (memoryInfos.length > 0) {
                final Debug.MemoryInfo memoryInfo = memoryInfos[0];
                totalPss = memoryInfo.getTotalPss();
            }
            LogUtils.debug("SkyLightLiveWallpaperService", "totalPss = " + totalPss);
            // kill the process when it uses more than 600 MB
            if (totalPss > 600 * 1024) {
                LogUtils.debug("SkyLightLiveWallpaperService", "totalPss > 500");
                Process.killProcess(Process.myPid());
            }
        }
    }

    private void startJobSchedule() {
        JobSchedulerManager.start();
        startService(new Intent(this, LiveWallpaperJobService.class));
        LogUtils.debug("SkyLightLiveWallpaperService", "start JobSchedule.");
    }

    private final class LiveWallpaperEngine extends UnityWallpaperService.UnityWallpaperEngine implements DisplayManager.DisplayListener,
            SettingsObserver.PowerSaveListener, SkyLightObserver.ApplyChangedListener, SkyLightObserver.ResetProgressListener,
            SkyLightObserver.DeformClickListener, SkyLightObserver.EditorEventListener, SkyLightObserver.StylesApplyListener,
            SkyLightObserver.StylesShowListener, SkyLightObserver.TargetChangedListener {
        private int lastScreenMode = 2;

        private boolean dataUsageWarning;
        private boolean wallpaperVisible;
        private boolean pendingAccompanyStart;
        private volatile String pendingActionStyle;
        private final int defaultFlowerCount = 5;
        private RandomNumGenerator randomNumGenerator;
        private FlowerDataAdapter.FlowerItem nowFlower;
        private boolean applyEnabled = false;
        private int cityId = 1;
        private int targetMode = 2;
        private int targetStep = 0;
        private int nowStage = 0;
        private int backgroundIndex = -1;
        private int backgroundLastStage = -1;
        private boolean pluggedIn;
        private boolean wifiListeningEnabled;
        private int totalFlowerNum = 0;
        private final ArrayList<FlowerList> lisFlower = new ArrayList<>(128);
        private PairPresenter pairPresenter;
        private BlueToothPairWindow pairWindow;
        private DisplayManager displayManager;
        private SportObserver sportObserver;
        private SettingsObserver powerSaveObserver;
        private EngineHandler engineHandler;
        // touch tracking for click / long-press detection
        private int touchDownX;
        private String eventSource = "SystemUIEvent";
        private int touchDownY;
        private boolean isReleased;
        private boolean hasMoved;
        private boolean longPressHandled;
        private int lockScreenTapCount;
        private boolean unlockHandled;
        private String selfOpenId;
        private Runnable longPressRunnable;
        private SkyLightObserver stateDispatcher = null;
        private boolean networkInitDone;
        private ConnectivityManager connectivityManager;
        private NetworkStateCallback networkCallback;

        private final int maxStageCount = 4;
        private boolean imRefreshFailed;
        private int sportState;
        private String imPassword;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        private String pendingDressStyle;
        private String pendingHairStyle;

        private volatile boolean isSyncingDress;

        private long lastScanTime;
        private String loginNickName;
        private String loginDeviceName;
        private volatile int loginStatus;
        private boolean monsterActive = false;
        private DeviceLoginConfirmWindow forceLoginWindow;
        private CommonPresenter windowController;
        private DownloadCallback styleDownloadCallback;

        private long bleMatchStartTime;
        private long screenOffTime;

        private final Runnable changeBackgroundTask = new Runnable() {
            @Override
            public void run() {
                FlowerDataAdapter.FlowerItem flowerItem = nowFlower;
                if (flowerItem == null) {
                    LogUtils.debug("SkyLightLiveWallpaperService", "[changeBackground] error1");
                    return;
                }

                backgroundIndex = nowStage;
                LogUtils.debug("SkyLightLiveWallpaperService", "[changeBackground] save background picture, writeBackgroundIndex=" + backgroundIndex + ", writeBackgroundLastIndex=" + backgroundLastStage);
                if (backgroundIndex != backgroundLastStage) {
                    Bitmap wallpaper = FlowerDataAdapter.getInstance().loadBitmap(flowerItem.blurImagePaths[backgroundIndex]);
                    if (wallpaper != null) {
                        WriteBitmapUtil.saveLiveWallpaper(wallpaper);
                        WriteBitmapUtil.notifyKeyguardWallpaperChanged(appContext);
                        LogUtils.debug("SkyLightLiveWallpaperService", "[changeBackground] save background picture");
                    }
                }
                backgroundLastStage = backgroundIndex;
            }
        };

        private final Runnable accompanyTimeoutRunnable = this::showAccompanyTimeoutDialog;

        // asks the user to turn on bluetooth before matching
        private final Runnable openBleWindowRunnable = () -> {
            LogUtils.debug("connection_SkyLightLiveWallpaperService", "ble not open ,try to open it");
            if (windowController == null) {
                windowController = new CommonPresenter();
            }
            windowController.setCallback(new PresenterCallback() {
                @Override
                public void onShowRequested(HashMap<String, Object> args) {
                    LogUtils.debug("connection_SkyLightLiveWallpaperService", "ble not open , switch try to open it");
                    Intent intent = new Intent(WallpaperApplication.getAppContext(), BlueToothOpenActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    LiveWallpaperService.this.startActivity(intent);
                    windowController = null;
                }

                @Override
                public void onHideRequested(HashMap<String, Object> args) {
                    LogUtils.debug("connection_SkyLightLiveWallpaperService", "bluetooth enable cancel");
                    windowController = null;
                }
            });
            BlueToothOpenWindow openWindow = new BlueToothOpenWindow();
            openWindow.setData(windowController);
            openWindow.showWindow();
        };

        DeviceEventListener nearFieldListener = event -> {
            if (event == null || event.getAction() == null) return;
            LogUtils.info("connection_SkyLightLiveWallpaperService", "NearFieldCommunicationReceiver onReceiver:" + GsonUtil.bean2Json(event));

            switch (event.getAction()) {
                case "ACTION_DISCONNECT_MISS":
                case "ACTION_DISCONNECT":
                    final AccompanyBean accompanyBean3 = BehaviorDataStore.getInstance().getAccompanyBean();
                    LogUtils.info("accompany_SkyLightLiveWallpaperService", "nearFieldCommunicationReceiver: ACTION_DISCONNECT accompanyBean =" + accompanyBean3);
                    if (accompanyBean3 != null && accompanyBean3.isSingle()) {
                        final boolean friend = accompanyBean3.isFriend();
                        accompanyBean3.setAccompany(false);
                        accompanyBean3.setSingle(false);
                        BehaviorDataStore.getInstance().setAccompanyBean(accompanyBean3);
                        if (unityApi != null) {
                            LogUtils.info("connection_SkyLightLiveWallpaperService", "end accompany isFriend:" + friend);
                            unityApi.sendAccompany(false, friend);
                        }
                        final Intent intent3 = new Intent("vivo" + ".behaviorskylight" + ".broadcast.end_single_friend_walk");
                        intent3.putExtra("isFriendViewMatch", true);
                        intent3.putExtra("openId", accompanyBean3.getOpenId());
                        intent3.putExtra("deviceId", accompanyBean3.getDeviceId());
                        intent3.putExtra("single", true);
                        LocalBroadcastManager.getInstance(WallpaperApplication.getAppContext()).sendBroadcast(intent3);
                        BehaviorState.getInstance().onAccompanyChange();
                    }
                    break;
                case "ACTION_CONNECT_ERROR":
                case "ACTION_CONN_SESSION_EXIST":
                    DataAnalyticsManager.reportMatchFriendResultDetail(4, 0, System.currentTimeMillis() - lastScanTime, 0, event.getSource().getNearConnectType(), VivoAccountManager.getInstance(appContext).isLoggedIn() ? 1 : 0);
                    break;
                case "ACTION_CONNECT_SUCCESS":
                    if (event.getSource() != null) {
                        final AccompanyBean accompanyBean = BehaviorDataStore.getInstance().getAccompanyBean();
                        accompanyBean.setAccompany(true);
                        accompanyBean.setSingle(true);
                        accompanyBean.setDeviceId(event.getSource().getDeviceId());
                        accompanyBean.setOpenId(event.getSource().getVivoId());
                        accompanyBean.setBothLogin(event.getSource().isBothLogin());
                        BehaviorDataStore.getInstance().setAccompanyBean(accompanyBean);
                        LogUtils.debug("connection_accompany_SkyLightLiveWallpaperService", "nearFieldCommunicationReceiver ACTION_CONNECT_SUCCESS  start near field friend accompany, accompanyBean2" + accompanyBean);
                        if (unityApi != null) {
                            unityApi.sendAccompany(true, true);
                            BehaviorState.getInstance().onAccompanyChange();
                        }

                        NearFieldConnectionManager.getInstance().stopScan();
                        queryDress(event.getSource().getVivoId(), false, false);
                    }
                    final Intent intent2 = new Intent("vivo.behaviorskylight.broadcast.single_friend_succes");
                    intent2.putExtra("isFriendViewMatch", true);
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent2);
                    if (event.getSource() != null) {
                        DataAnalyticsManager.reportMatchFriendResultDetail(4, 1, System.currentTimeMillis() - lastScanTime, 0, event.getSource().getNearConnectType(), VivoAccountManager.getInstance(appContext).isLoggedIn() ? 1 : 0);
                    }
                    break;
                default:
                    break;
            }
        };

        DeviceEventListener bleMatchListener = event -> {
            if (event == null || event.getAction() == null) return;
            LogUtils.info("connection_SkyLightLiveWallpaperService", "BleMatchingImpl onReceiver:" + event.toString());
            switch (event.getAction()) {
                case "ACTION_DISCONNECT_MISS":
                case "ACTION_DISCONNECT":
                    final AccompanyBean accompanyBean4 = BehaviorDataStore.getInstance().getAccompanyBean();
                    if (accompanyBean4 != null && accompanyBean4.isSingle()) {
                        final boolean friend = accompanyBean4.isFriend();
                        accompanyBean4.setAccompany(false);
                        accompanyBean4.setSingle(false);
                        BehaviorDataStore.getInstance().setAccompanyBean(accompanyBean4);
                        LogUtils.info("accompany_SkyLightLiveWallpaperService", "bleNearFieldCommunicationReceiver: ACTION_DISCONNECT_MISS accompanyBean =" + accompanyBean4);
                        if (unityApi != null) {
                            LogUtils.info("connection_SkyLightLiveWallpaperService", "end accompany isFriend:" + friend);
                            unityApi.sendAccompany(false, friend);
                        }
                        final Intent intent4 = new Intent("vivo" + ".behaviorskylight" + ".broadcast.end_single_friend_walk");
                        intent4.putExtra("isFriendViewMatch", false);
                        intent4.putExtra("openId", accompanyBean4.getOpenId());
                        intent4.putExtra("deviceId", accompanyBean4.getDeviceId());
                        intent4.putExtra("single", true);
                        LocalBroadcastManager.getInstance(WallpaperApplication.getAppContext()).sendBroadcast(intent4);
                        BehaviorState.getInstance().onAccompanyChange();
                    }
                    // show the failure state on the pair window, then hide it
                    if (pairWindow != null) {
                        mainHandler.post(() -> {
                            if (pairWindow != null) {
                                pairWindow.onTouchUp();
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (pairWindow != null) {
                                            pairWindow.hideWindow();
                                            pairWindow = null;
                                        }
                                    }
                                }, 3000L);
                            }
                        });
                    }
                    break;

                case "ACTION_ACCOMPANY_ACTION_CHANGE":
                    int actionApplyId = event.getSource().getActionApplyId();
                    LogUtils.debug("sendData_SkyLightLiveWallpaperService", "[onReceiver] action change actionApplyId=" + actionApplyId + ", wallPaperIsVisible =" + wallpaperVisible);
                    EditorLocalStyleAdapter.getInstance().syncLocalStyles(100, true);
                    StylesBean.StyleLocalBean styleLocalBean = EditorLocalStyleAdapter.getInstance().obtainStyle(100, actionApplyId, true);
                    if (!wallpaperVisible) {
                        pendingActionStyle = GsonUtil.bean2Json(styleLocalBean);
                        break;
                    }
                    unityApiChangeStyle(GsonUtil.bean2Json(styleLocalBean), true, true);
                    DataAnalyticsManager.reportModeRecord(2, 2, actionApplyId);
                    break;

                case "ACTION_ACCOMPANY_REQUEST":
                    LogUtils.info("connection_SkyLightLiveWallpaperService", "BleMatchingImpl onReceiver: 对方请求同行");
                    if (pairPresenter != null) {
                        pairPresenter.sendToView(300, null);
                    } else {
                        LogUtils.debug("SkyLightLiveWallpaperService", "mPresenter = null");
                    }
                    break;

                case "ACTION_ACCOMPANY_STYLE_CHANGE":
                    StylesOnlineBean styles = EditorItemUtils.createOnlineBeanFromDressUpload(event.getSource().getStyleApply());
                    ClientMessenger.getInstance().requestStyleDownload(GsonUtil.bean2Json(styles), styleStr -> {
                        StylesBean.StyleLocalBean localBean = GsonUtil.json2Bean(styleStr, StylesBean.StyleLocalBean.class);
                        if (localBean == null) {
                            return;
                        }
                        LogUtils.debug("sendData_SkyLightLiveWallpaperService", "[onReceiver] style change styleStr=" + styleStr + ", localBean:" + localBean.toString() + " , onlineBean=" + GsonUtil.bean2Json(styles));
                        if (localBean.getStyleType() == 1) {
                            pendingDressStyle = styleStr;
                        } else if (localBean.getStyleType() == 0) {
                            pendingHairStyle = styleStr;
                        }
                    });
                    break;

                case "ACTION_START_ACCOMPANY":
                    if (event.getSource() == null || !event.getSource().isBothLogin()) {
                        break;
                    }
                    final Intent intent10 = new Intent("vivo.behaviorskylight.broadcast.action.single_success");
                    intent10.putExtra("isFriendViewMatch", false);
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent10);
                    startSingleAccompany(event.getSource(), "already is friend to start accompany ");
                    DataAnalyticsManager.reportMatchFriendResultDetail(2, 1, System.currentTimeMillis() - bleMatchStartTime, 0, 2, VivoAccountManager.getInstance(appContext).isLoggedIn() ? 1 : 0);
                    break;

                case "ACTION_ACCOMPANY_ACCEPT":
                    LogUtils.info("connection_SkyLightLiveWallpaperService", "BleMatchingImpl onReceiver: 对方同意同行");
                    LogUtils.debug("SkyLightLiveWallpaperService", "BleMatchingImpl onReceiver  = " + ", accompanyBean =" + BehaviorDataStore.getInstance().getAccompanyBean().toString());
                    final Intent intent9 = new Intent("vivo.behaviorskylight.broadcast.action.single_success");
                    intent9.putExtra("isFriendViewMatch", false);
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent9);
                    mainHandler.post(() -> {
                        if (pairPresenter != null) {
                            pairPresenter.sendToView(300, null);
                        }
                        if (pairWindow != null) {
                            pairWindow.hideWindow();
                            pairWindow = null;
                        }
                    });
                    if (event.getSource() != null) {
                        startSingleAccompany(event.getSource(), "target agree to start accompany ");

                        DataAnalyticsManager.reportMatchFriendResultDetail(2, 1, System.currentTimeMillis() - bleMatchStartTime, 1, 2, VivoAccountManager.getInstance(appContext).isLoggedIn() ? 1 : 0);
                    }
                    break;

                case "ACTION_CONNECT_SUCCESS":
                    // show the pair window
                    PalInfo palInfo = event.getSource();
                    PairWalkInfoBean infoBean = new PairWalkInfoBean();
                    if (palInfo != null) {
                        infoBean.setDressInfo(palInfo.getStyleApply());
                        infoBean.setDeviceId(palInfo.getDeviceId());
                        infoBean.setDeviceName(palInfo.getDeviceName());
                        infoBean.setOpenId(palInfo.getVivoId());
                        infoBean.setLogin(palInfo.isPalLogin());
                    }
                    mainHandler.post(() -> {
                        LogUtils.info("connection_SkyLightLiveWallpaperService", "BleMatchingImpl connect success, pair window");
                        if (pairPresenter == null) {
                            pairPresenter = new PairPresenter();
                        }
                        pairPresenter.setCallback(new PresenterCallback() {
                            @Override
                            public void onShowRequested(HashMap<String, Object> args) {
                                if (args != null) {
                                    PairWalkInfoBean walkInfo = (PairWalkInfoBean) args.get("pair_walk_info_bean");
                                    if (walkInfo != null) {
                                        if (BehaviorUtils.parseBooleanOrDefault((String) args.get("is_start_accompany"), false)) {
                                            LogUtils.debug("SkyLightLiveWallpaperService", "onStartAccompany deviceID:" + walkInfo.getDeviceId());
                                            BleMatchingManager.getInstance().acceptAccompany(walkInfo.getDeviceId());
                                            startSingleAccompany(palInfo, "accept start accompany ");
                                            pairWindow = null;
                                            pairPresenter = null;
                                        } else {
                                            LogUtils.debug("SkyLightLiveWallpaperService", "onRequestAccompany deviceID:" + walkInfo.getDeviceId());
                                            BleMatchingManager.getInstance().requestAccompany(walkInfo.getDeviceId());
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onHideRequested(HashMap<String, Object> args) {
                                if (args != null) {
                                    PairWalkInfoBean walkInfo = (PairWalkInfoBean) args.get("pair_walk_info_bean");
                                    if (walkInfo != null) {
                                        LogUtils.debug("SkyLightLiveWallpaperService", "onCancelPairWork deviceID:" + walkInfo.getDeviceId());
                                        DataAnalyticsManager.reportMatchFriendResultDetail(2, 0, System.currentTimeMillis() - bleMatchStartTime, 0, 2, VivoAccountManager.getInstance(appContext).isLoggedIn() ? 1 : 0);
                                        BleMatchingManager.getInstance().rejectAccompany(walkInfo.getDeviceId());
                                        if (lastScreenMode == 1) {
                                            DataAnalyticsManager.reportScreenOffExit(1);
                                        }
                                    }
                                }
                                if (pairPresenter != null) {
                                    pairPresenter.setCallback(null);
                                    pairPresenter.setDismissListener(null);
                                }
                                pairWindow = null;
                                pairPresenter = null;
                            }
                        });

                        if (pairWindow == null) {
                            pairWindow = new BlueToothPairWindow();
                            pairWindow.setData(pairPresenter);
                            pairWindow.updatePairWalkInfo(infoBean);
                            DataAnalyticsManager.reportWindowShow(1);
                        }
                        if (BleMatchingManager.getInstance().isAdvertising()) {
                            BleMatchingManager.getInstance().stopAdvertise();
                        }
                        if (BleMatchingManager.getInstance().isScanning()) {
                            BleMatchingManager.getInstance().stopScan();
                        }
                    });
                    break;

                case "ACTION_ACCOMPANY_REJECT":
                    mainHandler.post(() -> {
                        if (pairWindow != null) {
                            pairWindow.onTouchUp();
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (pairWindow != null) {
                                        pairWindow.hideWindow();
                                        pairWindow = null;
                                    }
                                }
                            }, 3000L);
                        }
                    });
                    BleMatchingManager.getInstance().disconnectDevice(event.getSource().getDeviceId());
                    DataAnalyticsManager.reportMatchFriendResultDetail(2, 0, System.currentTimeMillis() - bleMatchStartTime, 1, 2, VivoAccountManager.getInstance(appContext).isLoggedIn() ? 1 : 0);
                    break;

                default:
                    break;
            }
        };

        private final BroadcastReceiver dataUsageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                try {
                    if ("com.iqoo.secure.action.DATA_USAGE_EXCESS".equals(intent.getAction())) {
                        long curUsage = intent.getLongExtra("cur_usage", 0L);
                        long threshold = intent.getLongExtra("threshold", 0L);
                        int type = intent.getIntExtra("type", 0);
                        LogUtils.debug("SkyLightLiveWallpaperService", "data usage excess, curUsage=" + curUsage + ", threshold=" + threshold + ", type= " + type);
                        if (type == 1 && curUsage >= threshold) {
                            dataUsageWarning = true;
                            LogUtils.debug("SkyLightLiveWallpaperService", "set data usage warning");
                        }
                    }
                } catch (Exception e) {
                    LogUtils.errorWithThrowable("SkyLightLiveWallpaperService", "data usage excess error->", e);
                }
            }
        };

        private void showAccompanyTimeoutDialog() {
            LogUtils.debug("SkyLightLiveWallpaperService", "[AccompanyTimeOutDialog]");
            ClientMessenger.getInstance().requestAccompanyTimeOut();
        }

        private void showAccompanyEntry() {
            LogUtils.debug("SkyLightLiveWallpaperService", "loginStatus:" + loginStatus);
            if (loginStatus == 0) {
                if (windowController == null) {
                    windowController = new CommonPresenter();
                }
                windowController.clearReferent();
                LightWindow lightWindow = new LightWindow();
                lightWindow.setData(windowController);
                lightWindow.showWindow();
            } else if (loginStatus == -2) {
                showForceLoginWindow();
            } else {
                if (windowController == null) {
                    windowController = new CommonPresenter();
                }
                windowController.clearReferent();
                LightWindow lightWindow = new LightWindow();
                lightWindow.setData(windowController);
                lightWindow.showWindow();
                login(false);
            }
            NearFriendSearchManager.getInstance().registerReceiver(nearFieldListener);
        }

        private void refreshDressForOpenId(String openId) {
            if (!TextUtils.isEmpty(ConnectManager.getInstance().getDeviceId())) {
                syncDress(openId, ConnectManager.getInstance().getDeviceId());
            } else {
                ConnectManager.getInstance().fetchDeviceId();
                mainHandler.postDelayed(() -> {
                    if (!TextUtils.isEmpty(ConnectManager.getInstance().getDeviceId())) {
                        syncDress(openId, ConnectManager.getInstance().getDeviceId());
                    }
                }, 10 * 1000);
            }
        }

        private void syncDress(String openId, String deviceId) {
            isSyncingDress = true;
            new UpdateDeviceIdRequest(appContext, openId, deviceId).setCallback(new UpdateDeviceIdCallback() {
                @Override
                public void onDeviceIdUpdated() {
                    isSyncingDress = false;
                }

                @Override
                public void onDeviceIdUpdateFailed(int errorCode) {
                }
            }).start();
        }

        private void login(boolean forceLogin) {
            LogUtils.debug("SkyLightLiveWallpaperService", "[login]openId=" + VivoAccountManager.getInstance(LiveWallpaperService.this).getOpenId() + " force:" + forceLogin);
            String openId = VivoAccountManager.getInstance(LiveWallpaperService.this).getOpenId();
            if (openId == null || openId.isEmpty()) {
                if (loginStatus == -2) {
                    loginStatus = -1;
                }
                if (forceLogin) {
                    LogUtils.debug("SkyLightLiveWallpaperService", "force login try init account");
                    VivoAccountManager.getInstance(LiveWallpaperService.this).initAccount(true);
                }
                return;
            }
            new LoginRequest(appContext, openId).setCallback(new LoginCallback() {
                @Override
                public void onLoginFailed(int errFailed, String openId, String model, String nickName) {
                    LogUtils.debug("SkyLightLiveWallpaperService", "onLoginconflict openId=" + openId + "  model === " + model + ", errorCode =" + errFailed);
                    VivoAccountManager.getInstance(appContext).setLogin(false);
                    if (errFailed == 20001) {
                        loginStatus = -2;
                        loginNickName = nickName;
                        loginDeviceName = model;
                    } else {
                        loginStatus = -1;
                        loginNickName = null;
                        loginDeviceName = null;
                    }

                    AccompanyBean accompanyBean = BehaviorDataStore.getInstance().getAccompanyBean();

                    if (accompanyBean.isAccompany() && !accompanyBean.isSingle()) {
                        LogUtils.debug("SkyLightLiveWallpaperService", "登录没成功，存在星光同行数据，清掉");
                        accompanyBean.setAccompany(false);
                        BehaviorDataStore.getInstance().setAccompanyBean(accompanyBean);
                    }
                }

                @Override
                public void onLoginSucceeded(String openId, String dress) {
                    LogUtils.debug("SkyLightLiveWallpaperService", "onLoginSuccess openId=" + openId + " dress=" + dress);
                    loginStatus = 0;
                    loginNickName = null;
                    loginDeviceName = null;
                    selfOpenId = openId;
                    VivoAccountManager.getInstance(appContext).setLogin(true);
                    signInIm();
                    queryDress(openId, true, false);
                    refreshDressForOpenId(openId);
                    syncUserList(openId);
                }
            }).setForce(forceLogin).start();
        }

        private void syncUserList(String openId) {
            new GetFriendsListRequest(appContext, openId, new FriendsListCallback() {
                @Override
                public void onFailure(int i) {
                }

                @Override
                public void onSuccess(ArrayList<UserInfoEntry> arrayList, int frequency, int polling) {
                    if (arrayList != null) {
                        PartnerCache.replacePartners(arrayList);
                    }
                }
            }).start();
        }

        private void queryDress(final String openId, final boolean self, final boolean innerQueryDress) {
            LogUtils.info("SkyLightLiveWallpaperService", "queryDress openId:" + openId + "isSelf:" + self);
            new QueryDressRequest(WallpaperApplication.getAppContext(), openId).setCallback(new QueryDressCallback() {
                @Override
                public void onDressQueried(final String dress) {
                    if (TextUtils.isEmpty(dress)) {
                        LogUtils.info("SkyLightLiveWallpaperService", "NO DRESS");
                        return;
                    }
                    StylesOnlineBean onlineBean = EditorItemUtils.createOnlineBeanFromDressUpload(dress);
                    LogUtils.info("SkyLightLiveWallpaperService", "queryDress result:" + dress + ", onlineBean=" + onlineBean);
                    if (onlineBean == null) {
                        if (self) {
                            StylesBean stylesBean = BehaviorDataStore.getInstance().getStylesBean();
                            uploadDress(stylesBean, new ModifyDressCallback() {
                                @Override
                                public void onModifyFailed(int errorCode, String result) {
                                    LogUtils.debug("SkyLightLiveWallpaperService", "[onModifyDressConflict] result=" + result + ", errorCode=" + errorCode);
                                }

                                @Override
                                public void onModifySucceeded(String result) {
                                    LogUtils.debug("SkyLightLiveWallpaperService", "[onModifyDressSuccess] result=" + result);
                                    mainHandler.postDelayed(() -> {
                                        AccompanyBean accompanyBean = BehaviorDataStore.getInstance().getAccompanyBean();
                                        if (accompanyBean.isAccompany()) {
                                            ActionSender.getInstance().sendMyStylesTo(accompanyBean);
                                        }
                                    }, 1000);
                                }
                            });
                        }
                        return;
                    }
                    if (self) {
                        StylesBean stylesBean = BehaviorDataStore.getInstance().getStylesBean();
                        if (stylesBean != null && stylesBean.getCurrentTime() > onlineBean.getCurrentTime()) {
                            LogUtils.info("SkyLightLiveWallpaperService", "queryDress result:" + dress + ", stylesBean=" + stylesBean);
                            uploadDress(stylesBean, new ModifyDressCallback() {
                                @Override
                                public void onModifyFailed(int errorCode, String result) {
                                    LogUtils.debug("SkyLightLiveWallpaperService", "[onModifyDressConflict] result=" + result + ", errorCode=" + errorCode);
                                }

                                @Override
                                public void onModifySucceeded(String result) {
                                    LogUtils.debug("SkyLightLiveWallpaperService", "[onModifyDressSuccess] result=" + result);
                                    mainHandler.postDelayed(() -> {
                                        AccompanyBean accompanyBean = BehaviorDataStore.getInstance().getAccompanyBean();
                                        if (accompanyBean.isAccompany()) {
                                            ActionSender.getInstance().sendMyStylesTo(accompanyBean);
                                        }
                                    }, 1000);
                                }
                            });
                            return;
                        }
                    }
                    if (self) {
                        mainHandler.postDelayed(() -> {
                            AccompanyBean accompanyBean = BehaviorDataStore.getInstance().getAccompanyBean();
                            if (accompanyBean.isAccompany()) {
                                ActionSender.getInstance().sendMyStylesTo(accompanyBean);
                            }
                        }, 1000);
                    }
                    ClientMessenger.getInstance().requestStyleDownload(GsonUtil.bean2Json(onlineBean), styleStr -> {
                        LogUtils.debug("SkyLightLiveWallpaperService", "[onDownloaded] styleStr=" + styleStr + ", isSelf:" + self);
                        if (!innerQueryDress || TextUtils.isEmpty(styleStr)) {
                            unityApiChangeStyle(styleStr, self, false);
                        } else {
                            StylesBean.StyleLocalBean localBean = GsonUtil.json2Bean(styleStr, StylesBean.StyleLocalBean.class);
                            LogUtils.debug("SkyLightLiveWallpaperService", "[onDownloaded] styleStr=" + styleStr + ", localBean:" + localBean.toString());
                            if (localBean.getStyleType() == 1) {
                                pendingDressStyle = styleStr;
                            } else if (localBean.getStyleType() == 0) {
                                pendingHairStyle = styleStr;
                            }
                        }
                        if (self) {
                            StylesBean stylesBean = BehaviorDataStore.getInstance().getStylesBean();
                            downloadDress(stylesBean, styleStr, true);
                        }
                    });
                }

                @Override
                public void onDressQueryFailed(String errMsg) {
                    LogUtils.info("SkyLightLiveWallpaperService", "queryDress onFailed:" + errMsg);
                }
            }).start();
        }

        private synchronized void downloadDress(StylesBean stylesBean, String styleStr, boolean startWallpaperAnim) {
            StylesBean.StyleLocalBean localBean = GsonUtil.json2Bean(styleStr, StylesBean.StyleLocalBean.class);
            if (stylesBean == null || localBean == null) {
                return;
            }
            for (StylesBean.StyleLocalBean bean : stylesBean.getStyles()) {
                if (bean.getStyleType() == localBean.getStyleType()) {
                    if (bean.getStyleId() != localBean.getStyleId()) {
                        LogUtils.debug("SkyLightLiveWallpaperService", "[downloadDress] type=" + bean.getStyleType() + ", local=" + bean.getStyleId()
                            + ", downloaded=" + localBean.getStyleId());
                        bean.setStyleId(localBean.getStyleId());
                        bean.setStylePath(localBean.getStylePath());
                        bean.setSystemRes(localBean.isSystemRes());
                        BehaviorDataStore.getInstance().setStyleApply(GsonUtil.bean2Json(stylesBean));
                        if (startWallpaperAnim) {
                            BehaviorState.getInstance().apply();
                        }
                    }
                    break;
                }
            }
        }

        private boolean isOlderThanOneDay(long inviteTime) {
            return System.currentTimeMillis() - inviteTime > 24 * 60 * 60 * 1000;
        }

        private void startSingleAccompany(PalInfo palInfo, String logMsg) {
            LogUtils.info("SkyLightLiveWallpaperService", "startSingleAccompany  开始单次同行  =" + ", logMsg =" + logMsg);
            boolean selfLogin = VivoAccountManager.getInstance(appContext).isLoggedIn();
            AccompanyBean startAccompanyBean1 = BehaviorDataStore.getInstance().getAccompanyBean();

            if (startAccompanyBean1 != null) {
                startAccompanyBean1.setAccompany(true);
                startAccompanyBean1.setFriend(palInfo.isBothLogin());
                startAccompanyBean1.setOpenId(palInfo.getVivoId());
                startAccompanyBean1.setSingle(true);
                startAccompanyBean1.setDeviceId(palInfo.getDeviceId());
                startAccompanyBean1.setPalLogin(palInfo.isPalLogin());
                startAccompanyBean1.setBothLogin(palInfo.isBothLogin());
                startAccompanyBean1.setDeviceName(palInfo.getDeviceName());
                startAccompanyBean1.setAccompanyType(5);
                BehaviorDataStore.getInstance().setAccompanyBean(startAccompanyBean1);
                LogUtils.info("accompany_SkyLightLiveWallpaperService", "startSingleAccompany:" + "  logMsg =" + logMsg + ", startAccompanyBean=" + startAccompanyBean1);
            }
            if (unityApi != null) {
                LogUtils.info("connection_SkyLightLiveWallpaperService", logMsg);
                unityApi.sendAccompany(true, false);
            }
            BehaviorState.getInstance().onAccompanyChange();

            // both logged in: remember the partner and load its dress; otherwise load the dress from the pal info
            if (palInfo.isBothLogin()) {
                List<UserInfoEntry> userInfoEntryList = new ArrayList<>(PartnerCache.partners);
                boolean hasUser = false;
                for (int i = 0; i < userInfoEntryList.size(); i++) {
                    if (!TextUtils.isEmpty(userInfoEntryList.get(i).getOpenId()) && userInfoEntryList.get(i).getOpenId().equals(palInfo.getVivoId())) {
                        hasUser = true;
                        break;
                    }
                }
                if (!hasUser) {
                    final UserInfoEntry entry = new UserInfoEntry();
                    entry.setOpenId(palInfo.getVivoId());
                    entry.setDeviceId(palInfo.getDeviceId());
                    entry.setBoth(true);
                    userInfoEntryList.add(entry);
                }
                PartnerCache.replacePartners(userInfoEntryList);

                new AddFriendRequest(appContext, selfOpenId, palInfo.getVivoId()).start();

                queryDress(palInfo.getVivoId(), false, false);
            } else {
                StylesOnlineBean styles = EditorItemUtils.createOnlineBeanFromDressUpload(palInfo.getStyleApply());
                ClientMessenger.getInstance().requestStyleDownload(GsonUtil.bean2Json(styles), styleStr -> {
                    LogUtils.debug("SkyLightLiveWallpaperService", "[startSingleAccompany]  not login styleStr=" + styleStr + " , onlineBean=" + GsonUtil.bean2Json(styles));
                    unityApiChangeStyle(styleStr, false, false);
                });
            }
            LogUtils.info("SkyLightLiveWallpaperService", "startSingleAccompany isSelfLogin =" + selfLogin + ", palInfo=" + palInfo);
            BleMatchingManager.getInstance().stopScan();
        }

        private void registerObservers() {
            if (sportObserver == null) {
                sportObserver = new SportObserver(new Handler(), this);
                LiveWallpaperService.this.getContentResolver().registerContentObserver(Uri.parse("content://com.vivo.assistant.behavior.provider/sport"), true, sportObserver);
            }
            if (powerSaveObserver == null) {
                powerSaveObserver = new SettingsObserver(LiveWallpaperService.this.appContext);
                ContentResolver contentResolver = LiveWallpaperService.this.appContext.getContentResolver();
                Uri uri = Settings.System.getUriFor("power_save_type");
                contentResolver.registerContentObserver(uri, false, powerSaveObserver);
            }
            WallpaperChangeNotifier.registerListener(stateDispatcher);
        }

        private void unregisterObservers() {
            SkyLightObserver stateDispatcher = this.stateDispatcher;
            if (stateDispatcher != null) {
                WallpaperChangeNotifier.unregisterListener(stateDispatcher);
            }
            this.stateDispatcher = null;
            if (sportObserver != null) {
                LiveWallpaperService.this.appContext.getContentResolver().unregisterContentObserver(sportObserver);
                sportObserver = null;
            }
            if (powerSaveObserver != null) {
                LiveWallpaperService.this.appContext.getContentResolver().unregisterContentObserver(powerSaveObserver);
                powerSaveObserver = null;
            }
        }

        private void registerReceivers() {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.SCREEN_ON");
            intentFilter.addAction("android.intent.action.SCREEN_OFF");
            intentFilter.addAction("android.intent.action.USER_PRESENT");
            intentFilter.addAction("android.intent.action.ACTION_SHUTDOWN");
            intentFilter.addAction("android.intent.action.LOCALE_CHANGED");
            intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
            intentFilter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
            intentFilter.addAction("android.net.wifi.STATE_CHANGE");
            intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");

            AndroidUtils.registerReceiver(appContext, systemBroadcastReceiver, intentFilter);

            IntentFilter appFilter = new IntentFilter();
            appFilter.addAction("vivo.behaviorskylight.broadcast.show_star_walking_request");
            appFilter.addAction("livewallpaper.action.UNITY_API");
            appContext.registerReceiver(systemBroadcastReceiver, appFilter, Context.RECEIVER_NOT_EXPORTED);

            IntentFilter dataUsageFilter = new IntentFilter("com.iqoo.secure.action.DATA_USAGE_EXCESS");
            AndroidUtils.registerReceiverWithPermission(appContext, dataUsageReceiver, dataUsageFilter, "com.iqoo.secure.permission.DATA_USAGE_EXCESS_WARNING", null);

            IntentFilter localFilter = new IntentFilter();
            localFilter.addAction("vivo.behaviorskylight.broadcast.start_friend_walk");
            localFilter.addAction("vivo.behaviorskylight.broadcast.end_friend_walk");
            localFilter.addAction("vivo.behaviorskylight.broadcast.add_friend_request");
            localFilter.addAction("vivo.behaviorskylight.broadcast.request_accompany");
            localFilter.addAction("vivo.behaviorskylight.broadcast.matching_complete");
            localFilter.addAction("vivo.behaviorskylight.broadcast.start.matching");
            localFilter.addAction("vivo.behaviorskylight.broadcast.action.login_success");
            localFilter.addAction("vivo.behaviorskylight.broadcast.action.account_init");
            localFilter.addAction("vivo.behaviorskylight.broadcast.action.login_out");
            localFilter.addAction("vivo.behaviorskylight.broadcast.action.send");
            localFilter.addAction("vivo.behaviorskylight.broadcast.action.click_matching");
            localFilter.addAction("vivo.behaviorskylight.broadcast.action.accept.star.accompany");
            localFilter.addAction("vivo.behaviorskylight.broadcast.agree_friend_walk");  //同意好友同行
            localFilter.addAction("vivo.behaviorskylight.broadcast.unity.long.click");
            localFilter.addAction("vivo.behaviorskylight.broadcast.networkok"); // 网络恢复
            LocalBroadcastManager.getInstance(appContext).registerReceiver(localBroadcastReceiver, localFilter);
        }

        private void unregisterReceivers() {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(localBroadcastReceiver);
            appContext.unregisterReceiver(systemBroadcastReceiver);
            appContext.unregisterReceiver(dataUsageReceiver);
        }

        private void unregisterNetworkCallback() {
            //移除网络变化的监听
            if (connectivityManager != null && networkCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
                connectivityManager = null;
                networkCallback = null;
            }
        }

        private int getStageIndex(final int apply, final int target, final int stepMode) {
            StepChangeManager.getInstance().setTargets(apply, stepMode);
            final int n = ModeStepManager.getInstance().queryCurrentStep(apply, stepMode);
            ModeStepManager.getInstance().updateDataAndNotify();
            final int calcMountainStage = MountainStageUtils.calcMountainStage(apply, target, n, stepMode);
            LogUtils.debug("SkyLightLiveWallpaperService", "getIndex:cityStageIndex=" + calcMountainStage);
            return calcMountainStage;
        }

        private synchronized void uploadDress(StylesBean stylesBean, ModifyDressCallback callback) {
            String dressUp = EditorItemUtils.createDressUploadFromStylesBean(stylesBean);
            String openId = VivoAccountManager.getInstance(LiveWallpaperService.this).getOpenId();
            boolean isSelfLogin = VivoAccountManager.getInstance(appContext).isLoggedIn();

            if (openId != null && isSelfLogin) {
                new ModifyDressRequest(appContext, openId, dressUp).setCallback(callback).start();
            } else {
                AccompanyBean accompanyBean = BehaviorDataStore.getInstance().getAccompanyBean();
                if (accompanyBean.isAccompany()) {
                    ActionSender.getInstance().sendMyStylesTo(accompanyBean);
                }
            }
            LogUtils.debug("SkyLightLiveWallpaperService", "[uploadDress] openId=" + openId + "dressUp=" + dressUp + ", isSelfLogin=" + isSelfLogin);
        }

        private void unityApiChangeStyle(String styleStr, boolean isSelf, boolean isEditor) {
            StylesBean.StyleLocalBean localBean = GsonUtil.json2Bean(styleStr, StylesBean.StyleLocalBean.class);
            if (localBean == null) {
                LogUtils.error("SkyLightLiveWallpaperService", "[unityAPIChangeStyle]  localBean is null");
                return;
            }
            LogUtils.debug("SkyLightLiveWallpaperService", "[unityAPIChangeStyle] isSelf=" + isSelf + ", styleType=" + localBean.getStyleType() + ", styleId=" + localBean.getStyleId());
            // style type 0: hair, 1: dress, 100: action
            switch (localBean.getStyleType()) {
                case 0:
                    unityApi.changeHair(isSelf, localBean.getStyleId(), localBean.isSystemRes(), isEditor);
                    break;
                case 1:
                    unityApi.changeCloak(isSelf, localBean.getStyleId(), localBean.isSystemRes(), isEditor);
                    break;
                case 100:
                    final AccompanyBean accompanyBean = BehaviorDataStore.getInstance().getAccompanyBean();
                    if (accompanyBean.isAccompany()) {
                        unityApi.playDoubleAction(localBean.getStyleId());
                    }
                    break;
                default:
                    break;
            }
        }

        private void onHitTarget(int newStep) {
            LogUtils.debug("SkyLightLiveWallpaperService", "[onChange]:HIT target");
            boolean needChangeScene = false;
            if (newStep != this.targetStep) {
                this.targetStep = newStep;
                final int n = getStageIndex(cityId, 4, targetMode);
                if (n != nowStage) {
                    nowStage = n;
                    needChangeScene = true;
                }
            }
            if (needChangeScene) {
                unityApi.setCurrentStage(5, cityId, nowStage);
            }
            LogUtils.debug("SkyLightLiveWallpaperService", "target step = " + targetStep);
        }

        private void handleEditorTouch(int action, float rawX, float rawY) {
            switch (action) {
                case 0:
                    isReleased = false;
                    hasMoved = false;
                    longPressHandled = false;
                    touchDownX = (int) rawX;
                    touchDownY = (int) rawY;
                    if (mainHandler.hasCallbacks(longPressRunnable)) {
                        LogUtils.debug("SkyLightLiveWallpaperService", "remove LongPressRunnable ACTION_DOWN");
                        mainHandler.removeCallbacks(longPressRunnable);
                    }
                    mainHandler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                    break;
                case 1:
                    isReleased = true;
                    if (!longPressHandled) {
                        LogUtils.debug("SkyLightLiveWallpaperService", "systemUI click");
                        int TOUCH_SLOP = 100;
                        if (Math.abs(touchDownX - rawX) < TOUCH_SLOP && Math.abs(touchDownY - rawY) < TOUCH_SLOP) {
                            if (unityApi != null && touchDownX != 0 && touchDownY != 0) {
                                unityApi.touchScreen((int) rawX, (int) rawY);
                            }
                        }
                        touchDownY = touchDownX = 0;
                    }
                    break;
                case 2:
                    if (!hasMoved) {
                        int TOUCH_SLOP = 50;

                        if (Math.abs(touchDownX - rawX) > TOUCH_SLOP || Math.abs(touchDownY - rawY) > TOUCH_SLOP) {
                            hasMoved = true;
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        private void performLongPress() {
            LogUtils.debug("SkyLightLiveWallpaperService", "performSystemUILongClick");
            if (unityApi != null) {
                unityApi.longTouchScreen(touchDownX, touchDownY);
            }
        }

        private class SportObserver
            extends ContentObserver {
            private final WeakReference<LiveWallpaperEngine> engineRef;

            SportObserver(Handler handler, LiveWallpaperEngine liveWallpaperEngine) {
                super(handler);
                this.engineRef = new WeakReference<>(liveWallpaperEngine);
            }

            @Override
            public void onChange(boolean z, Uri uri) {
                super.onChange(z, uri);
                LogUtils.info("SkyLightLiveWallpaperService", "onChange:" + z);
                LiveWallpaperEngine engine = engineRef.get();
                if (engine != null) {
                    engine.refreshSportState();
                }
            }
        }

        private void refreshSportState() {
            ContentResolver contentResolver = LiveWallpaperService.this.getContentResolver();
            Cursor query = contentResolver.query(Uri.parse("content://com.vivo.assistant.behavior.provider/sport"), null, null, null, null);
            if (query != null && query.moveToNext()) {
                int i = query.getInt(query.getColumnIndex("code"));
                sportState = query.getInt(query.getColumnIndex("sport_state"));
                LogUtils.info("SkyLightLiveWallpaperService", "code=" + i + "sportState=" + sportState);
                if (lastScreenMode == 1 && sportState == 1) {
                    StateController.getInstance().setStepState(40);
                }
                query.close();
            }
        }

        private void saveStageProgress(int stepMode) {
            ModeStepManager.getInstance().resetCity(cityId, stepMode);
        }

        @Override
        public void onDeformClick(int mode) {
            LogUtils.debug("SkyLightLiveWallpaperService", "[onDeformClick]: " + mode);
            if (mode == 102) {
                mainHandler.post(this::showAccompanyEntry);
                interactionMode = 1;
            } else {
                LogUtils.debug("SkyLightLiveWallpaperService", "[onDeformClick]: value error: " + mode);
            }
        }

        @Override
        public void onEditorEvent(int action, float rawX, float rawY) {
            LogUtils.debug("SkyLightLiveWallpaperService", "[onEditorEventChange] action=" + action + ", rawX=" + rawX);
            if (action == -100) {
                AccompanyBean accompanyBean = BehaviorDataStore.getInstance().getAccompanyBean();
                LogUtils.debug("SkyLightLiveWallpaperService", "[onEditorEventChange] accompanyBean=" + accompanyBean);
                if (!accompanyBean.isAccompany()) {
                    return;
                }
                // rawX carries the action id here
                ActionSender.getInstance().sendActionTo((int) rawX, accompanyBean);
                StylesBean stylesBean = BehaviorDataStore.getInstance().getStylesBean();
                EditorLocalStyleAdapter.getInstance().syncLocalStyles(100, true);
                StylesBean.StyleLocalBean styleLocalBean = EditorLocalStyleAdapter.getInstance().obtainStyle(100, (int) rawX, true);
                unityApiChangeStyle(GsonUtil.bean2Json(styleLocalBean), true, true);
                downloadDress(stylesBean, GsonUtil.bean2Json(styleLocalBean), false);
            } else {
                eventSource = "EditorEvent";
                handleEditorTouch(action, rawX, rawY);
            }
        }

        @Override
        public void onStylesApplyChanged(String stylesStr) {
            LogUtils.debug("SkyLightLiveWallpaperService", "[onStyleApplyChange] stylesData=" + stylesStr);
            StylesBean stylesBean = GsonUtil.json2Bean(stylesStr, StylesBean.class);
            for (StylesBean.StyleLocalBean styleLocalBean : stylesBean.getStyles()) {
                unityApiChangeStyle(GsonUtil.bean2Json(styleLocalBean), true, false);
            }
            BehaviorState.getInstance().apply();
            uploadDress(stylesBean, new ModifyDressCallback() {
                @Override
                public void onModifyFailed(int errorCode, String result) {
                    LogUtils.debug("SkyLightLiveWallpaperService", "[onModifyDressConflict] result=" + result + ", errorCode=" + errorCode);
                }

                @Override
                public void onModifySucceeded(String result) {
                    LogUtils.debug("SkyLightLiveWallpaperService", "[onModifyDressSuccess] result=" + result);
                    AccompanyBean accompanyBean = BehaviorDataStore.getInstance().getAccompanyBean();
                    if (accompanyBean.isAccompany()) {
                        ActionSender.getInstance().sendMyStylesTo(accompanyBean);
                    }
                }
            });
        }

        @Override
        public void onPowerSaveChanged(boolean active) {
            LogUtils.info("SkyLightLiveWallpaperService", "OnMonsterChange:" + active);
            monsterActive = active;
            if (unityApi != null) {
                unityApi.monsterStateChange(monsterActive);
            }
        }

        @Override
        public void onApplyChanged(int newCity) {
            onCityChange(newCity);
        }

        @Override
        public void onStylesShowChanged(String stylesStr) {
            LogUtils.debug("SkyLightLiveWallpaperService", "[onStyleShowChange]");

            StylesBean.StyleLocalBean styleLocalBean1 = GsonUtil.json2Bean(stylesStr, StylesBean.StyleLocalBean.class);

            unityApiChangeStyle(GsonUtil.bean2Json(styleLocalBean1), true, true);
        }

        @Override
        public void onTargetChanged(int step) {
            onHitTarget(step);
        }

        @Override
        public void onResetProgress(int cityId) {
            LogUtils.debug("SkyLightLiveWallpaperService", "[onProgressChangeChange]cityIndex=" + cityId);
            if (cityId != this.cityId) {
                return;
            }
            nowStage = 0;
            unityApi.setCurrentStage(5, this.cityId, nowStage);
            ModeStepManager.getInstance().updateDataAndNotify();
            scheduleBackgroundChange();
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
            if (!"com.vivo.systemui.keyguard.to.behaviorskylight".equals(action)) {
                LogUtils.info("SkyLightLiveWallpaperService", "on Command = " + action);
            }
            if ("offFingerprintUnlock".equals(action) || "onFingerprintUnlock".equals(action)) {
                if (pairWindow != null) {
                    mainHandler.post(() -> {
                        if (pairWindow != null) {
                            LogUtils.debug("SkyLightLiveWallpaperService", "onCommand FingerprintUnlock mPairWindow hideWindow");
                            pairWindow.hideWindow();
                            pairWindow = null;
                        }
                    });
                }
                if (mainHandler.hasCallbacks(longPressRunnable)) {
                    LogUtils.debug("SkyLightLiveWallpaperService", "remove LongPressRunnable 1");
                    mainHandler.removeCallbacks(longPressRunnable);
                }
            } else if ("galaxy_action_ACTION_GALAXY_START_ANIMATION".equals(action)) {
                int direction = extras.getInt("rotate_direction");
                int screenTotalNum = extras.getInt("total_screen_num");
                int screenCurrentIndex = extras.getInt("current_screen_index");
                LogUtils.debug("SkyLightLiveWallpaperService", "direction=" + direction + "screenTotalNum = " + screenTotalNum + "screenCurrentIndex = " + screenCurrentIndex);
                unityApi.swipeScreen(screenCurrentIndex, direction);
            } else if ("action_aod_move".equals(action)) {
                LogUtils.debug("SkyLightLiveWallpaperService", "[onCommand]action_aod_move x:" + x + "y:" + y + "z:" + z);
            } else if ("com.vivo.systemui.keyguard.to.behaviorskylight".equals(action)) {
                eventSource = "SystemUIEvent";
                handleEditorTouch(extras.getInt("actionMasked"), extras.getFloat("rawX"), extras.getFloat("rawY"));
                LogUtils.debug("SkyLightLiveWallpaperService", "[onCommand] ACTION_SYSTEMUI_KEYGUARD action= " + extras.getInt("actionMasked") + ",rawX =" + extras.getFloat("rawX") + ", rawY =" + extras.getFloat("rawY"));
            }
            return super.onCommand(action, x, y, z, extras, resultRequested);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);

            this.displayManager = (DisplayManager) LiveWallpaperService.this.getSystemService(Context.DISPLAY_SERVICE);
            if (displayManager != null) {
                displayManager.registerDisplayListener(this, null);
            }

            AccompanyBean accompanyBean = BehaviorDataStore.getInstance().getAccompanyBean();
            if (accompanyBean.isAccompany() && accompanyBean.isSingle()) {
                accompanyBean.setAccompany(false);
                accompanyBean.setSingle(false);
                BehaviorDataStore.getInstance().setAccompanyBean(accompanyBean);
                LogUtils.info("accompany_SkyLightLiveWallpaperService", "LiveWallpaperService onCreate: discoveryAccompanyBean =" + accompanyBean);
            }

            stateDispatcher = new SkyLightObserver(new Handler());
            stateDispatcher.setEditorEventListener(this);
            stateDispatcher.setDeformClickListener(this);
            stateDispatcher.setTargetChangedListener(this);
            stateDispatcher.setApplyChangedListener(this);
            stateDispatcher.setStylesApplyListener(this);
            stateDispatcher.setStyleShowListener(this);
            stateDispatcher.setResetProgressListener(this);
            registerObservers();
            powerSaveObserver.setPowerSaveListener(this);

            monsterActive = powerSaveObserver.isPowerSaveOn(appContext);

            if (unityApi != null) {
                unityApi.monsterStateChange(monsterActive);
                unityApi.registerTouchCallback("com.vivo.livewallpaper.behaviorskylight.UnityTouchListenerImpl", "onClick");
                unityApi.registerLongTouchCallback("com.vivo.livewallpaper.behaviorskylight.UnityTouchListenerImpl", "onLongClick");
            }
            engineHandler = new EngineHandler(appContext.getMainLooper());
            registerReceivers();
            StepChangeManager.getInstance().setTargets(cityId, targetMode);
            StepChangeManager.getInstance().startStepTracking();
            refreshSportState();

            mainHandler.postDelayed(() -> setupUseStep(true), 10 * 1000);

            mainHandler.postDelayed(() -> {
                wifiListeningEnabled = true;
                MediaManager.getInstance().start();
            }, 3000);
            startJobSchedule();
            initData();
            final Pair pair = ResUtils.getResourceLoadingPath(5, cityId);
            unityApi.setResourceLoadingPath((Integer) pair.first, (String) pair.second);
            unityApi.setNewDressupLoadingPath("/data/bbkcore/bbkthemeres/novoland/104");
            cityAndStageChangeDetermine();
            unityApi.setCurrentStage(5, cityId, nowStage);
            NearFieldConnectionManager.getInstance().registerReceiver(nearFieldListener);

            LogUtils.debug("SkyLightLiveWallpaperService", "LiveWallpaperEngine: [onCreate]");
            ClientMessenger.getInstance().init(appContext);
            longPressRunnable = () -> {
                LogUtils.debug("SkyLightLiveWallpaperService", "mLongPressRunnable " + " isReleased:" + isReleased + " isMoved:" + hasMoved + " EVENT_FROM:" + eventSource);
                if (!isReleased && !hasMoved && !"EditorEvent".equals(eventSource)) {
                    longPressHandled = true;
                    performLongPress();
                }
            };
            scheduleBackgroundChange();

            SettingsUtils.setKeyGuardInteract(appContext, true, true);
            StylesBean stylesBean = BehaviorDataStore.getInstance().getStylesBean();
            if (stylesBean != null) {
                for (StylesBean.StyleLocalBean styleLocalBean : stylesBean.getStyles()) {
                    if (styleLocalBean.getStyleType() == 100) {
                        // actions are not restored here
                        continue;
                    }
                    unityApiChangeStyle(GsonUtil.bean2Json(styleLocalBean), true, false);
                }
            }

            BehaviorDataStore.getInstance().setAodEnable(false);

            initPushAndNetwork();
            saveStageData();
            String openId = VivoAccountManager.getInstance(LiveWallpaperService.this).getOpenId();
            if (VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).isLoggedIn() && !TextUtils.isEmpty(openId)) {
                syncUserList(openId);
            }
        }

        private void initPushAndNetwork() {
            VivoAccountManager.getInstance(LiveWallpaperService.this);
            if (!NetworkUtils.isNetworkAvailable(WallpaperApplication.getAppContext())) {
                if (networkCallback == null) {
                    networkCallback = new NetworkStateCallback();
                }
                NetworkRequest request = new NetworkRequest.Builder().build();
                if (connectivityManager == null) {
                    connectivityManager = (ConnectivityManager) LiveWallpaperService.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                    connectivityManager.registerNetworkCallback(request, networkCallback);
                }
            }

            mainHandler.postDelayed(() -> {
                com.vivo.push.util.c.a(true);
                PushManager pm = PushManager.getInstance(LiveWallpaperService.this);
                pm.turnOnPush();

                ImManager.getInstance(LiveWallpaperService.this).register();

                TaskExecutor.getInstance().execute(() -> login(false));
            }, 100);
        }

        private void syncEmptyDress(String openId) {
            syncDress(openId, "");
        }

        private void onScreenOn() {
            LogUtils.debug("SkyLightLiveWallpaperService", "engine [onScreenOn]");
            clearStageData();
            cityAndStageChangeDetermine();
            unityApi.setCurrentStage(5, cityId, nowStage);
            if (!TextUtils.isEmpty(pendingDressStyle)) {
                LogUtils.debug("SkyLightLiveWallpaperService", "exit aod received dress change now");
                unityApiChangeStyle(pendingDressStyle, false, false);
                pendingDressStyle = null;
            }
            if (!TextUtils.isEmpty(pendingHairStyle)) {
                LogUtils.debug("SkyLightLiveWallpaperService", "exit aod received hair change now");
                unityApiChangeStyle(pendingHairStyle, false, false);
                pendingHairStyle = null;
            }
            scheduleBackgroundChange();
            startNearbyScan();
            checkDataUsageWarning();
            final AccompanyBean accompanyBean = BehaviorDataStore.getInstance().getAccompanyBean();
            if (accompanyBean != null && accompanyBean.isAccompany() && pendingAccompanyStart) {
                queryDress(accompanyBean.getOpenId(), false, false);
                pendingAccompanyStart = false;
            }
        }

        private void onUnlock() {
            LogUtils.debug("SkyLightLiveWallpaperService", "engine [onUnlock]");
            if (mainHandler.hasCallbacks(longPressRunnable)) {
                LogUtils.debug("SkyLightLiveWallpaperService", "remove LongPressRunnable 2");
                mainHandler.removeCallbacks(longPressRunnable);
            }
            if (mainHandler.hasCallbacks(openBleWindowRunnable)) {
                LogUtils.debug("SkyLightLiveWallpaperService", "remove openBleWindowRunnable");
                mainHandler.removeCallbacks(openBleWindowRunnable);
            }
            if (loginStatus == -1 && !unlockHandled) {
                mainHandler.postDelayed(() -> VivoAccountManager.getInstance(LiveWallpaperService.this).refreshAccount(), 500);
                mainHandler.postDelayed(() -> login(false), 600);
            }
            unlockHandled = true;
            unityApi.unlockScreen();

            if (pairPresenter == null && !BleMatchingManager.getInstance().isAccompanying() && !TextUtils.isEmpty(BleMatchingManager.getInstance().getConnectedDeviceId())) {
                BleMatchingManager.getInstance().disconnectDevice(BleMatchingManager.getInstance().getConnectedDeviceId());
            }
            if (BleMatchingManager.getInstance().isAdvertising()) {
                BleMatchingManager.getInstance().stopAdvertise();
            }
            if (BleMatchingManager.getInstance().isScanning()) {
                BleMatchingManager.getInstance().stopScan();
            }
        }

        private void onScreenOff() {
            LogUtils.debug("SkyLightLiveWallpaperService", "engine [onScreenOff] sportState:" + sportState);
            lockScreenTapCount = 0;
            clearStageData();
            ModeStepManager.getInstance().updateDataAndNotify();
            unityApi.screenOff();
            if (sportState == 1) {
                StateController.getInstance().setStepState(40);
            }

            mainHandler.removeCallbacks(accompanyTimeoutRunnable);
            if (loginStatus == -1) {
                VivoAccountManager.getInstance(LiveWallpaperService.this).refreshAccount();
                mainHandler.postDelayed(() -> login(false), 100);
            }

            if (pairWindow == null && !BleMatchingManager.getInstance().isAccompanying() && !TextUtils.isEmpty(BleMatchingManager.getInstance().getConnectedDeviceId())) {
                BleMatchingManager.getInstance().disconnectDevice(BleMatchingManager.getInstance().getConnectedDeviceId());
            }
            if (BleMatchingManager.getInstance().isAdvertising()) {
                BleMatchingManager.getInstance().stopAdvertise();
            }
            if (BleMatchingManager.getInstance().isScanning()) {
                BleMatchingManager.getInstance().stopScan();
            }

            if (windowController != null) {
                windowController.setCallback(null);
                windowController.setDismissListener(null);
            }
            // retry the device id update if it has not finished yet
            if (isSyncingDress && !TextUtils.isEmpty(selfOpenId)) {
                refreshDressForOpenId(selfOpenId);
            }
            ClientMessenger.getInstance().disconnectResources();
        }

        private void saveStageData() {
            LogUtils.debug("SkyLightLiveWallpaperService", "[storeData:]");
            ModeStepManager.getInstance().refreshCityData(cityId, targetMode);
        }

        private void clearStageData() {
            LogUtils.debug("SkyLightLiveWallpaperService", "[storeData:]");
            ModeStepManager.getInstance().refreshCityDataOnScreen(cityId, targetMode);
        }

        @Override
        public void onDestroy() {
            LogUtils.debug("SkyLightLiveWallpaperService", "engine onDestroy");

            super.onDestroy();
            if (displayManager != null) {
                displayManager.unregisterDisplayListener(this);
            }

            unregisterObservers();
            unregisterReceivers();
            StepChangeManager.getInstance().stop();
            setupUseStep(false);
            JobSchedulerManager.cancel();
            MediaManager.getInstance().stop();

            ClientMessenger.getInstance().onActivityDestroy();
            ClientMessenger.getInstance().unbindMessengerServer();
            saveStageData();
            BleMatchingManager.getInstance().release();
            NearFieldConnectionManager.getInstance().unRegisterReceiver();

            unregisterNetworkCallback();
        }

        private void scheduleBackgroundChange() {
            if (isPreview()) {
                return;
            }
            final TaskLoader taskLoader = TaskLoader.getInstance();
            taskLoader.removeTask(changeBackgroundTask);
            taskLoader.post(changeBackgroundTask);
        }

        private void initData() {
            FlowerDataAdapter.getInstance().syncWallpaperListFromServer(appContext);
            BehaviorState.getInstance().resetCurrentState();
            BehaviorState.getInstance().apply();
            List<FlowerDataAdapter.FlowerItem> items = FlowerDataAdapter.getInstance().getItems();
            totalFlowerNum = items.size();
            LogUtils.debug("SkyLightLiveWallpaperService", "initData:totalFlowerNum = " + totalFlowerNum);

            randomNumGenerator = new RandomNumGenerator(appContext, totalFlowerNum);
            lisFlower.clear();
            for (int i = 0; i < items.size(); i++) {
                FlowerList flowerList = new FlowerList(items.get(i).innerId);
                lisFlower.add(flowerList);
            }

            cityId = BehaviorProtocol.getInstance().getSelectedWallpaperId();
            if (this.cityId == 0) {
                this.applyEnabled = true;
                this.cityId = BehaviorProtocol.getInstance().getAbsoluteWallpaperId();
            }
            LogUtils.debug("SkyLightLiveWallpaperService", "[initData]:city id is " + cityId);

            this.nowFlower = FlowerDataAdapter.buildFlowerItem(this.cityId);

            targetMode = ModeStepManager.getInstance().getMode(cityId);
            targetStep = ModeStepManager.getInstance().queryTargetStep(this.cityId, targetMode);
            getStageIndex(cityId, 4, targetMode);
        }

        private void stageChangeDetermine() {
            LogUtils.debug("SkyLightLiveWallpaperService", "stageChangeDetermine");
            int newCityStageIndex = getStageIndex(cityId, 4, targetMode);
            if (newCityStageIndex != nowStage) {
                nowStage = newCityStageIndex;
            }
        }

        private void cityAndStageChangeDetermine() {
            boolean shouldChangeCity = false;
            String completeDate;
            String storeSpace = "step_data" + cityId;
            final boolean completeFlag = MountainStageUtils.isTargetReached(cityId, targetMode);

            LogUtils.debug("SkyLightLiveWallpaperService", "determineCityAndStageChange : completeFlag=" + completeFlag);

            if (completeFlag) {
                ModeStepManager.getInstance().markComplete(cityId, targetMode);
            }

            if (completeFlag && this.applyEnabled) {
                completeDate = PrefsUtils.getString("completeDate", null, storeSpace);
                String currentDate = DateUtil.getDateString(0);
                LogUtils.debug("SkyLightLiveWallpaperService", "completeDate = " + completeDate);
                LogUtils.debug("SkyLightLiveWallpaperService", "currentDate = " + currentDate);
                if (!currentDate.equals(completeDate)) {
                    shouldChangeCity = true;
                }
            }

            LogUtils.debug("SkyLightLiveWallpaperService", "shouldChangeCityFlag = " + shouldChangeCity);
            if (shouldChangeCity) {
                FlowerDataAdapter.getInstance().syncWallpaperListFromServer(appContext);
                List<FlowerDataAdapter.FlowerItem> items = FlowerDataAdapter.getInstance().getItems();
                boolean shouldReload = false;
                if (items.size() == lisFlower.size()) {
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).innerId != lisFlower.get(i).flowerId) {
                            shouldReload = true;
                            break;
                        }
                    }
                } else {
                    shouldReload = true;
                }

                if (shouldReload) {
                    totalFlowerNum = items.size();
                    randomNumGenerator = null;
                    randomNumGenerator = new RandomNumGenerator(appContext, totalFlowerNum);
                    lisFlower.clear();
                    for (int i = 0; i < items.size(); i++) {
                        FlowerList flowerList = new FlowerList(items.get(i).innerId);
                        lisFlower.add(flowerList);
                    }
                }

                LogUtils.debug("SkyLightLiveWallpaperService", "flowerList size = " + items.size());
                applyRandomCity();
            } else {
                if (completeFlag) {
                    completeDate = PrefsUtils.getString("completeDate", null, storeSpace);
                    String currentDate = DateUtil.getDateString(0);
                    VLog.d("SkyLightLiveWallpaperService", "determineCityAndStageChange:completeDate = " + completeDate);
                    VLog.d("SkyLightLiveWallpaperService", "determineCityAndStageChange:currentDate = " + currentDate);
                    if (currentDate.equals(completeDate)) {
                        long totalStep = ModeStepManager.getInstance().getTotalMinutes(cityId, targetMode);
                        BehaviorProtocol.getInstance().doRecordTargetCompleteTime2(appContext, cityId, targetStep, totalStep);
                    } else {
                        saveStageProgress(targetMode);
                        LogUtils.debug("SkyLightLiveWallpaperService", "determineCityAndStageChange:true == mCityMode =" + targetMode);
                    }
                }

                stageChangeDetermine();
            }

        }

        private void applyRandomCity() {
            saveStageProgress(targetMode);
            this.cityId = randomNumGenerator.nextRandomNumber();
            LogUtils.info("SkyLightLiveWallpaperService", "determineCityChange: applyFlowerId=" + cityId);
            this.cityId = this.lisFlower.get(this.cityId - 1).flowerId;
            LogUtils.info("SkyLightLiveWallpaperService", "mRandomList, : applyFlowerId=" + cityId);
            this.nowFlower = FlowerDataAdapter.buildFlowerItem(this.cityId);

            BehaviorProtocol.getInstance().setSelectedSubWallpaper(appContext, cityId);

            this.nowStage = getStageIndex(cityId, 4, targetMode);
            this.backgroundLastStage = 0;
            this.backgroundIndex = 0;
            scheduleBackgroundChange();
        }


        private void onCityChange(int newId) {
            LogUtils.debug("SkyLightLiveWallpaperService", "city change handle");
            if (BehaviorProtocol.getInstance().getSelectedWallpaperId() == 0) {
                LogUtils.debug("SkyLightLiveWallpaperService", "apply id =0");
                this.applyEnabled = true;
                newId = BehaviorProtocol.getInstance().getAbsoluteWallpaperId();
            } else {
                this.applyEnabled = false;
            }
            cityId = newId;
            LogUtils.debug("SkyLightLiveWallpaperService", "[onChange]:city id is " + cityId);
            this.nowFlower = FlowerDataAdapter.buildFlowerItem(this.cityId);
            this.backgroundIndex = 0;
            this.backgroundLastStage = 0;
            scheduleBackgroundChange();
            saveStageData();
            nowStage = getStageIndex(cityId, 4, targetMode);
            unityApi.setCurrentStage(5, cityId, nowStage);
        }

        private class FlowerList {
            int flowerId;
            boolean isVisited;

            FlowerList(int flowerId) {
                this.flowerId = flowerId;
                this.isVisited = false;
            }
        }

        private void checkAodTime() {
            LogUtils.info("SkyLightLiveWallpaperService", "[checkAodTime]");
            if ((imRefreshFailed || (screenOffTime > 0 && System.currentTimeMillis() - screenOffTime > 5 * 60 * 1000))
                    && !TextUtils.isEmpty(VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).getOpenId())) {
                ArrayList<String> openIds = new ArrayList<>();
                openIds.add(VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).getOpenId());
                ImManager.getInstance(WallpaperApplication.getAppContext()).sendMessages(openIds, (i, s) -> {
                    LogUtils.info("SkyLightLiveWallpaperService", "[checkAodTime]onLindeCode:" + i);
                    if (i == 1002) {
                        refreshImLogin();
                    }
                }, 1000);
            }

            if (screenOffTime > 0 && System.currentTimeMillis() - screenOffTime > 30 * 60 * 1000
                    && VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).isLoggedIn()
                    && !TextUtils.isEmpty(VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).getOpenId())) {
                syncUserList(VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).getOpenId());
            }
        }

        private void refreshImLogin() {
            ImManager.getInstance(WallpaperApplication.getAppContext()).refreshState();
            ImManager.getInstance(WallpaperApplication.getAppContext()).register();
            ImManager.getInstance(WallpaperApplication.getAppContext()).setEnvironment(ImManager.getInstance(WallpaperApplication.getAppContext()).getEnvironment());
            ImManager.getInstance(WallpaperApplication.getAppContext()).signIn(
                    VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).getOpenId(), VivoAccountManager.getInstance(LiveWallpaperService.this).getUserName(), (code, reason) -> {
                        LogUtils.info("SkyLightLiveWallpaperService", "refreshIMLogin code:" + code + " reason:" + reason);
                        imRefreshFailed = true;
                        if (code == 0) {
                            imRefreshFailed = false;
                        } else if (code == 2) {
                            VivoAccountManager.getInstance(LiveWallpaperService.this).login(null, () ->
                                    ImManager.getInstance(WallpaperApplication.getAppContext()).signIn(
                                            VivoAccountManager.getInstance(LiveWallpaperService.this).getOpenId(), VivoAccountManager.getInstance(LiveWallpaperService.this).getUserName(),
                                            (code1, reason1) -> {
                                                LogUtils.info("SkyLightLiveWallpaperService", "refreshIMLogin code1:" + code1 + " reason1:" + reason1);
                                                if (code1 == 0) {
                                                    imRefreshFailed = false;
                                                }
                                            }));
                        } else if (code == 1004) {
                            ImManager.getInstance(WallpaperApplication.getAppContext()).register();
                            ImManager.getInstance(WallpaperApplication.getAppContext()).setEnvironment(ImManager.getInstance(WallpaperApplication.getAppContext()).getEnvironment());
                            ImManager.getInstance(WallpaperApplication.getAppContext()).signIn(
                                    VivoAccountManager.getInstance(LiveWallpaperService.this).getOpenId(), VivoAccountManager.getInstance(LiveWallpaperService.this).getUserName(),
                                    (code1, reason1) -> {
                                        LogUtils.info("SkyLightLiveWallpaperService", "refreshIMLogin code1:" + code1 + " reason1:" + reason1);
                                        if (code1 == 0) {
                                            imRefreshFailed = false;
                                        }
                                    });
                        }
                    });
        }

        private void signInIm() {
            try {
                ImManager imManager = ImManager.getInstance(appContext);
                imManager.setEnvironment(imManager.getEnvironment());
                String openId = VivoAccountManager.getInstance(appContext).getOpenId();
                imPassword = VivoAccountManager.getInstance(appContext).getUserName();
                imManager.signIn(openId, imPassword, (code, reason) -> {
                    LogUtils.debug("SkyLightLiveWallpaperService", "IM signIn code = " + code);
                    if (code == 2) {
                        VivoAccountManager.getInstance(LiveWallpaperService.this).login(null, () ->
                                imManager.signIn(VivoAccountManager.getInstance(LiveWallpaperService.this).getOpenId(), VivoAccountManager.getInstance(LiveWallpaperService.this).getUserName(), (code1, reason1) -> {
                                    String open = VivoAccountManager.getInstance(LiveWallpaperService.this).getOpenId();
                                    LogUtils.info("SkyLightLiveWallpaperService", "IM login success");
                                    if (!TextUtils.isEmpty(open)) {
                                        queryPartner(open);
                                    }
                                }));
                    } else {
                        String open = VivoAccountManager.getInstance(LiveWallpaperService.this).getOpenId();
                        LogUtils.info("SkyLightLiveWallpaperService", "IM login success");
                        if (!TextUtils.isEmpty(open)) {
                            queryPartner(open);
                        }
                    }
                });
            } catch (Exception error) {
                LogUtils.errorWithThrowable("SkyLightLiveWallpaperService", "IM LOGIN error", error);
            }
        }

        @Override
        public void onDisplayAdded(int displayId) {
        }

        @Override
        public void onDisplayChanged(final int displayId) {
            LogUtils.debug("SkyLightLiveWallpaperService", "on display change");
            if (displayId != 0) {
                return;
            }
            final Display display = displayManager.getDisplay(displayId);
            if (display == null) {
                return;
            }
            final int state = display.getState();
            boolean isApplyAod = BehaviorDataStore.getInstance().isKeyWallpaperApplyAod();
            LogUtils.info("SkyLightLiveWallpaperService",
                "onDisplayChanged status: " + display.getState()
                    + "mLastScreenMode = " + lastScreenMode
                    + ", isApplyAod =" + isApplyAod);

            if (isApplyAod) {
                if (state == Display.STATE_DOZE) {
                    StepChangeManager.getInstance().setStateDirty(true);
                    StepChangeManager.getInstance().startTimer();
                }
                if (state == Display.STATE_OFF || state == Display.STATE_ON) {
                    StepChangeManager.getInstance().cancelTimer();
                }
            }

            if (state == this.lastScreenMode) {
                return;
            }
            if (state != Display.STATE_ON && state != Display.STATE_OFF) {
                return;
            }
            this.lastScreenMode = state;

            if (state == Display.STATE_ON) {
                unityApi.onScreenOn(nowStage);
                unityApi.resumeUnity();
                if (!DailyDateKey.getDateKey().equals(lastBehaviorDate)) {
                    DataAnalyticsManager.reportFirstSettingButtonChange(2, !BehaviorDataStore.getInstance().isPhoneComplyApproved() ? 1 : 0);
                    lastBehaviorDate = DailyDateKey.getDateKey();
                }
                if (!DailyDateKey.getDateKey().equals(lastCityDate)) {
                    DataAnalyticsManager.reportFirstSettingButtonChange(3, !BehaviorDataStore.getInstance().isNearAutoWalk() ? 1 : 0);
                    lastCityDate = DailyDateKey.getDateKey();
                }
                if (!DailyDateKey.getDateKey().equals(lastStyleDate)) {
                    DataAnalyticsManager.reportFirstSettingButtonChange(1, SettingsUtils.getKeyGuardInteract(appContext) ? 1 : 0);
                    lastStyleDate = DailyDateKey.getDateKey();
                }

                // 1002: screen off, 1001: screen on
                if (engineHandler.hasMessages(1002)) {
                    engineHandler.removeCallbacksAndMessages(null);
                } else {
                    engineHandler.sendEmptyMessage(1001);
                }
                checkMemoryUsage();
            } else {
                unityApi.pauseUnity();
                engineHandler.sendEmptyMessageDelayed(1002, 300);
                startJobSchedule();
            }
            this.lastScreenMode = state;
        }

        @Override
        public void onDisplayRemoved(int displayId) {
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            LogUtils.debug("SkyLightLiveWallpaperService", "LiveWallpaperEngine: [onVisibilityChanged]" + visible);
            this.wallpaperVisible = visible;
            if (visible && !TextUtils.isEmpty(pendingActionStyle)) {
                LogUtils.debug("SkyLightLiveWallpaperService", "exit aod received action now play");
                unityApiChangeStyle(pendingActionStyle, false, true);
                DataAnalyticsManager.reportModeRecord(2, 2, GsonUtil.json2Bean(pendingActionStyle, StylesBean.StyleLocalBean.class).getStyleId());
                pendingActionStyle = null;
            }
            super.onVisibilityChanged(visible);
        }

        private void showForceLoginWindow() {
            if (windowController == null) {
                windowController = new CommonPresenter();
            }
            if (forceLoginWindow != null && forceLoginWindow.isWindowShown()) {
                LogUtils.debug("SkyLightLiveWallpaperService", "The showForceLoginWindow is showing");
                return;
            }
            windowController.setCallback(new PresenterCallback() {
                @Override
                public void onShowRequested(HashMap<String, Object> hashMap) {
                    LogUtils.debug("SkyLightLiveWallpaperService", "设备强制登录点击 本机上线");
                    login(true);
                    forceLoginWindow.hideWindow();
                    windowController = null;
                    forceLoginWindow = null;
                    DataAnalyticsManager.reportForceLoginButton(1);
                }

                @Override
                public void onHideRequested(HashMap<String, Object> hashMap) {
                    if (forceLoginWindow != null) {
                        LogUtils.debug("SkyLightLiveWallpaperService", "设备强制登录点击 取消");
                        DataAnalyticsManager.reportForceLoginButton(0);
                        windowController = null;
                        forceLoginWindow = null;
                    }
                }
            });
            HashMap<String, Object> params = new HashMap<>();
            params.put("nickName", loginNickName);
            params.put("deviceName", loginDeviceName);
            forceLoginWindow = new DeviceLoginConfirmWindow();
            forceLoginWindow.setData(windowController);
            forceLoginWindow.showDeviceInfo(params);
            DataAnalyticsManager.reportForceLoginPopup();
        }

        private void checkDataUsageWarning() {
            if (dataUsageWarning) {
                String dateKey = DailyDateKey.getDateKey();
                SharedPreferences prefs = LiveWallpaperService.this.appContext.getSharedPreferences("da_record", MODE_PRIVATE);
                String savedDate = prefs.getString("date", "");
                if (!dateKey.equals(savedDate)) {
                    dataUsageWarning = false;
                    LogUtils.debug("SkyLightLiveWallpaperService", "[checkIfClearDataUsageWarning] clear data usage warning");
                }
            }
        }

        private void startNearbyScan() {
            if (System.currentTimeMillis() - lastScanTime < 2000) {
                return;
            }
            lastScanTime = System.currentTimeMillis();
            LogUtils.info("SkyLightLiveWallpaperService", "onScreenOn ifStartScan  isAccompany:" + BehaviorDataStore.getInstance().getAccompanyBean().isAccompany() + ", getPrivacyNearAutoWalk=" + BehaviorDataStore.getInstance().isNearAutoWalk());
            if (!BehaviorDataStore.getInstance().getAccompanyBean().isAccompany() && BehaviorDataStore.getInstance().isNearAutoWalk()) {
                LogUtils.debug("SkyLightLiveWallpaperService", "startAdvertise 4");
                NearFieldConnectionManager.getInstance().startAdvertise(null);
                NearFieldConnectionManager.getInstance().startScan(new OperationCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtils.info("connection_SkyLightLiveWallpaperService", "startScan onSuccess");
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        LogUtils.info("connection_SkyLightLiveWallpaperService", "startScan onError code:" + errorCode + " msg:" + errorMessage);
                    }
                });
            }
        }

        private void startBleMatching() {
            if (loginStatus == -2) {
                if (++lockScreenTapCount >= 3) {
                    LogUtils.debug("SkyLightLiveWallpaperService", "锁机亮屏上多次点击匹配");
                    showForceLoginWindow();
                }
                return;
            }
            LogUtils.debug("connection_SkyLightLiveWallpaperService", "startBleMatching");
            if (NearFieldConnectionManager.getInstance().isAdvertising()) {
                LogUtils.debug("connection_SkyLightLiveWallpaperService", "stop NearFieldCommunicationImpl advertise");
                NearFieldConnectionManager.getInstance().stopAdvertise();
            }
            if (NearFieldConnectionManager.getInstance().isScanning()) {
                LogUtils.debug("connection_SkyLightLiveWallpaperService", "stop NearFieldCommunicationImpl scan");
                NearFieldConnectionManager.getInstance().stopScan();
            }
            if (!TextUtils.isEmpty(NearFieldConnectionManager.getInstance().getConnectedDeviceId())) {
                LogUtils.debug("connection_SkyLightLiveWallpaperService", "disconnect NearFieldCommunicationImpl disconnectDevice");
                NearFieldConnectionManager.getInstance().disconnectDevice(NearFieldConnectionManager.getInstance().getConnectedDeviceId());
            }
            NearFieldConnectionManager.getInstance().setBleMatching(true);
            BleMatchingManager.getInstance().setReceiver(bleMatchListener);
            LogUtils.debug("connection_SkyLightLiveWallpaperService", "startBleMatching BleMatchingImpl  isAdvertising = " + BleMatchingManager.getInstance().isAdvertising() + ",  isScanning=" + BleMatchingManager.getInstance().isScanning());
            if (!BleMatchingManager.getInstance().isAdvertising()) {
                bleMatchStartTime = System.currentTimeMillis();
                BleMatchingManager.getInstance().startAdvertise(null);
            }
            if (!BleMatchingManager.getInstance().isScanning()) {
                BleMatchingManager.getInstance().startScan(null);
            }
            BleMatchingManager.getInstance().startMatching();
        }

        private class EngineHandler extends Handler {

            EngineHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1002) {
                    LogUtils.debug("SkyLightLiveWallpaperService", "MSG_SCREEN_OFF");
                    onScreenOff();
                    unityApi.postDeadline();
                } else if (msg.what == 1001) {
                    onScreenOn();
                }
            }

            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                return super.sendMessageAtTime(msg, uptimeMillis);
            }
        }

        private final BroadcastReceiver systemBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                String action;
                try {
                    action = intent.getAction();
                } catch (Exception e) {
                    LogUtils.errorWithThrowable("SkyLightLiveWallpaperService", "wallpaperService mBroadcastReceiver Exception: ", e);
                    action = null;
                }
                if (action == null) {
                    LogUtils.error("SkyLightLiveWallpaperService", "wallpaperService mBroadcastReceiver intent.getAction() is null");
                    return;
                }
                if (!"android.intent.action.BATTERY_CHANGED".equals(action)) {
                    LogUtils.info("SkyLightLiveWallpaperService", "wallpaperService action: " + action);
                }
                if ("android.intent.action.USER_PRESENT".equals(action)) {
                    onUnlock();
                    BehaviorProtocol.getInstance().recordDaily2(appContext, cityId, targetStep);
                } else if ("android.intent.action.SCREEN_ON".equals(action)) {
                    TaskExecutor.getInstance().execute(LiveWallpaperEngine.this::checkAodTime);
                } else if ("android.intent.action.ACTION_SHUTDOWN".equals(action)) {
                    saveStageData();
                } else if ("android.intent.action.LOCALE_CHANGED".equals(action)) {
                    LogUtils.info("SkyLightLiveWallpaperService", "[onReceive] ACTION_LOCALE_CHANGED");
                    BehaviorState.getInstance().onSystemLanguageChanged();
                } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
                    screenOffTime = System.currentTimeMillis();
                } else if ("android.intent.action.BATTERY_CHANGED".equals(action)) {
                    try {
                        final int intExtra = intent.getIntExtra("plugged", -1);
                        LogUtils.debug("SkyLightLiveWallpaperService", "pluggedType:" + intExtra);
                        boolean b = intExtra != -1 && intExtra != 0;
                        if (b == pluggedIn) {
                            return;
                        }
                        pluggedIn = b;
                        LogUtils.debug("SkyLightLiveWallpaperService", "BATTERY_CHANGED pluggedIn:" + pluggedIn + ", wallPaperIsVisible =" + wallpaperVisible);
                        if (pluggedIn) {
                            if (lastScreenMode == 1) {
                                StateController.getInstance().setCharging(true);
                            }
                            if (wallpaperVisible && unityApi != null) {
                                unityApi.chargeCloakChange(true);
                            }
                        } else {
                            if (lastScreenMode == 1) {
                                StateController.getInstance().setCharging(false);
                            }
                            if (unityApi != null) {
                                unityApi.chargeCloakChange(false);
                            }
                        }
                    } catch (Exception e3) {
                        LogUtils.errorWithThrowable("SkyLightLiveWallpaperService", "mBroadcastReceiver ACTION_BATTERY_CHANGED  Exception:", e3);
                    }
                } else if ("android.intent.action.ACTION_POWER_DISCONNECTED".equals(action)) {
                    LogUtils.info("SkyLightLiveWallpaperService", "POWER_DISCONNECTED wallPaperIsVisible:" + wallpaperVisible);
                    if (lastScreenMode == 1) {
                        StateController.getInstance().setCharging(false);
                    }
                    if (unityApi != null) {
                        unityApi.chargeCloakChange(false);
                    }
                } else if ("android.net.wifi.WIFI_STATE_CHANGED".equals(action)) {
                    if (!wifiListeningEnabled) {
                        return;
                    }
                    try {
                        final int wifiState = intent.getIntExtra("wifi_state", -1);
                        LogUtils.info("SkyLightLiveWallpaperService", "wifiState:" + wifiState);
                        if (wifiState == 0 || wifiState == 1 || wifiState == 2 || wifiState == 4) {
                            NearFieldConnectionManager.getInstance().clearRecenterConnectOpenIds();
                        }
                    } catch (Exception e4) {
                        LogUtils.errorWithThrowable("SkyLightLiveWallpaperService", "wifiState error:", e4);
                    }
                } else if ("android.net.wifi.STATE_CHANGE".equals(action)) {
                    if (!wifiListeningEnabled) {
                        return;
                    }
                    NearFieldConnectionManager.getInstance().clearRecenterConnectOpenIds();
                } else if ("livewallpaper.action.UNITY_API".equals(action)) {
                    try {
                        unityApi.onCommand(intent.getStringExtra("command"));
                    } catch (Exception e5) {
                        LogUtils.errorWithThrowable("SkyLightLiveWallpaperService", "mBroadcastReceiver ACTION_DEBUG_UNITY_API Exception:", e5);
                    }
                } else if ("vivo.behaviorskylight.broadcast.show_star_walking_request".equals(action)) {
                    try {
                        final String stringExtra = intent.getStringExtra("targetId");
                        final String stringExtra2 = intent.getStringExtra("nickName");
                        String icon = intent.getStringExtra("icon");
                        LogUtils.debug("SkyLightLiveWallpaperService", "receive star request" + stringExtra2 + " " + stringExtra);
                        final long longExtra = intent.getLongExtra("inviteTime", 0);
                        StarLightUserBean userBean = new StarLightUserBean();
                        userBean.setUserName(stringExtra2);
                        userBean.setOpenId(stringExtra);
                        userBean.setPalIcon(icon);
                        userBean.setInviteTime(longExtra);
                        userBean.setExpired(isOlderThanOneDay(longExtra));
                        if (windowController == null) {
                            windowController = new CommonPresenter();
                        }
                        windowController.setCallback(new PresenterCallback() {

                            @Override
                            public void onShowRequested(HashMap<String, Object> args) {
                                LogUtils.debug("SkyLightLiveWallpaperService", "invite window click confirm");
                                if (args != null) {
                                    StarLightUserBean starLightUserBean = (StarLightUserBean) args.get("star_light_user_bean");
                                    if (starLightUserBean != null && !starLightUserBean.isExpired()) {
                                        final AccompanyBean ab = BehaviorDataStore.getInstance().getAccompanyBean();
                                        if (ab.isAccompany() && !BehaviorDataStore.getInstance().getAccompanyBean().isSingle()) {
                                            // already walking with a star friend
                                            mainHandler.postDelayed(() -> {
                                                if (windowController == null) {
                                                    windowController = new CommonPresenter();
                                                }
                                                windowController.clearReferent();
                                                HasWalkingWindow hasWalkingWindow = new HasWalkingWindow();
                                                hasWalkingWindow.setData(windowController);
                                                hasWalkingWindow.showWindow();
                                            }, 300);
                                        } else {
                                            LogUtils.debug("SkyLightLiveWallpaperService", "onAcceptStarAccompany user name:" + starLightUserBean.getUserName());
                                            new PartnerReplyRequest(LiveWallpaperService.this.getApplicationContext(), VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).getOpenId(), starLightUserBean.getOpenId(), "1")
                                                    .setCallback(new PartnerReplyCallback() {
                                                @Override
                                                public void onReplySucceeded() {
                                                    LogUtils.debug("SkyLightLiveWallpaperService", "[onAcceptStarAccompany] onSuccess");
                                                    startStarAccompany(starLightUserBean.getOpenId(), "I accept start star accompany");
                                                    final Intent intent2 = new Intent("vivo.behaviorskylight.broadcast.action.accept.star.accompany");
                                                    intent2.putExtra("targetId", starLightUserBean.getOpenId());
                                                    intent2.putExtra("fromService", true);
                                                    LocalBroadcastManager.getInstance(LiveWallpaperService.this.getApplicationContext()).sendBroadcast(intent2);
                                                    DataAnalyticsManager.reportMatchFriendResultDetail(4, 1, System.currentTimeMillis() - starLightUserBean.getInviteTime(), 0, 3, 1);
                                                }

                                                @Override
                                                public void onReplyFailed(int errorCode) {
                                                    if (errorCode == 20007) {
                                                        LogUtils.debug("SkyLightLiveWallpaperService", "对方不是好友");
                                                        mainHandler.postDelayed(() -> {
                                                            if (windowController == null) {
                                                                windowController = new CommonPresenter();
                                                            }
                                                            windowController.clearReferent();
                                                            HasWalkingWindow hasWalkingWindow = new HasWalkingWindow();
                                                            hasWalkingWindow.setData(windowController);
                                                            hasWalkingWindow.onResult(10, null);
                                                            hasWalkingWindow.showWindow();
                                                        }, 300);
                                                    }
                                                    DataAnalyticsManager.reportMatchFriendResultDetail(4, 0, System.currentTimeMillis() - starLightUserBean.getInviteTime(), 0, 3, 0);
                                                    LogUtils.debug("SkyLightLiveWallpaperService", "[onAcceptStarAccompany] onFailed");
                                                }
                                            }).start();
                                        }
                                    }
                                }
                                if (!userBean.isExpired()) {
                                    DataAnalyticsManager.reportPopupButtonClick(3, 1);
                                }
                                windowController = null;
                            }

                            @Override
                            public void onHideRequested(HashMap<String, Object> args) {
                                if (!userBean.isExpired()) {
                                    DataAnalyticsManager.reportPopupButtonClick(3, 0);
                                }
                                windowController = null;
                            }
                        });
                        if (userBean.isExpired()) {
                            InviteOvertimeWindow overtimeWindow = new InviteOvertimeWindow();
                            overtimeWindow.setData(windowController);
                            overtimeWindow.setData(userBean);
                        } else {
                            InviteWindow inviteWindow = new InviteWindow();
                            inviteWindow.setData(windowController);
                            inviteWindow.setData(userBean);
                        }

                    } catch (Exception e6) {
                        LogUtils.errorWithThrowable("SkyLightLiveWallpaperService", "mBroadcastReceiver BROADCAST_SHOW_STAR_WALKING_REQUEST Exception:", e6);
                    }

                }
            }
        };

        private void queryPartner(final String openId) {
            LogUtils.info("connection_SkyLightLiveWallpaperService", "queryPartner");
            new QueryPartnerRequest(LiveWallpaperService.this, openId).setCallback(new QueryPartnerCallback() {
                @Override
                public void onQueryFailed(final String resultOpenId, final int errorCode, final String result) {
                    LogUtils.info("connection_SkyLightLiveWallpaperService", "onQueryPartnerFailed openid:" + resultOpenId + " errorCode:" + errorCode + " result:" + result);
                    if (errorCode == 20004) {
                        LogUtils.debug("SkyLightLiveWallpaperService", "deletePartner 1");
                        deletePartner(openId);
                        final AccompanyBean discoveryAccompanyBean = BehaviorDataStore.getInstance().getAccompanyBean();
                        discoveryAccompanyBean.setAccompany(discoveryAccompanyBean.isSingle());
                        BehaviorDataStore.getInstance().setAccompanyBean(discoveryAccompanyBean);
                        LogUtils.info("connection_accompany_SkyLightLiveWallpaperService", "queryPartner onQueryPartnerFailed  discoveryAccompanyBean:" + discoveryAccompanyBean);
                    }
                }

                @Override
                public void onQueryResult(final String resultOpenId, final String toOpenid, final boolean isFriend) {
                    LogUtils.info("connection_SkyLightLiveWallpaperService", "onQueryPartnerSuccess openid:" + resultOpenId + " partnerID:" + toOpenid + " isFriend:" + isFriend);
                    final AccompanyBean discoveryAccompanyBean = BehaviorDataStore.getInstance().getAccompanyBean();
                    if (TextUtils.isEmpty(resultOpenId) || TextUtils.isEmpty(toOpenid) || toOpenid.equals(" ") || toOpenid.equals("null")) {
                        discoveryAccompanyBean.setAccompany(discoveryAccompanyBean.isAccompany() && discoveryAccompanyBean.isSingle());
                    } else {
                        if (!isFriend) {
                            LogUtils.info("connection_SkyLightLiveWallpaperService", "Is not a friend");
                            discoveryAccompanyBean.setAccompany(false);
                            discoveryAccompanyBean.setSingle(false);
                            BehaviorDataStore.getInstance().setAccompanyBean(discoveryAccompanyBean);
                            deletePartner(openId);
                            return;
                        }
                        if (unityApi != null) {
                            LogUtils.info("connection_SkyLightLiveWallpaperService", "start accompany isFriend:" + isFriend);
                            unityApi.sendAccompany(true, isFriend);
                        }
                        queryDress(toOpenid, false, false);
                        discoveryAccompanyBean.setOpenId(toOpenid);
                        discoveryAccompanyBean.setAccompany(true);
                        discoveryAccompanyBean.setSingle(false);
                    }
                    BehaviorDataStore.getInstance().setAccompanyBean(discoveryAccompanyBean);
                    LogUtils.info("accompany_SkyLightLiveWallpaperService", "queryPartner onQueryPartnerSuccess discoveryAccompanyBean:" + discoveryAccompanyBean);
                }
            }).start();
        }

        private void deletePartner(String openid) {
            new DeletePartnerRequest(LiveWallpaperService.this, openid).setCallback(new DeletePartnerCallback() {
                @Override
                public void onPartnerDeleted(String result) {
                    LogUtils.info("SkyLightLiveWallpaperService", "deletePartner success:" + result);
                    final AccompanyBean discoveryAccompanyBean = BehaviorDataStore.getInstance().getAccompanyBean();
                    discoveryAccompanyBean.setAccompany(discoveryAccompanyBean.isSingle());
                    BehaviorDataStore.getInstance().setAccompanyBean(discoveryAccompanyBean);
                    LogUtils.info("connection_accompany_SkyLightLiveWallpaperService", "deletePartner onDeleteSuccess discoveryAccompanyBean:" + discoveryAccompanyBean);
                }

                @Override
                public void onPartnerDeleteFailed(String result) {
                    LogUtils.info("SkyLightLiveWallpaperService", "deletePartner failed:" + result);
                }
            }).start();
        }

        private final BroadcastReceiver localBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                String tag = "SkyLightLiveWallpaperService";
                String action;
                String exceptionText = null;
                Exception exception = null;
                try {
                    action = intent.getAction();
                } catch (Exception e) {
                    LogUtils.errorWithThrowable("SkyLightLiveWallpaperService", "mLocalBroadcastReceiver action Exception: ", e);
                    action = null;
                }
                if (action == null) {
                    LogUtils.error("SkyLightLiveWallpaperService", "mLocalBroadcastReceiver action is null:");
                    return;
                }
                LogUtils.info("SkyLightLiveWallpaperService", "mLocalBroadcastReceiver wallpaperService action: " + action);
                if ("vivo.behaviorskylight.broadcast.start_friend_walk".equals(action)) {
                    exceptionText = "mLocalBroadcastReceiver BROADCAST_START_WALK Exception:";
                    try {
                        NearFieldConnectionManager.getInstance().stopAdvertise();
                        final String stringExtra = intent.getStringExtra("targetId");
                        if (TextUtils.isEmpty(stringExtra)) {
                            LogUtils.info("SkyLightLiveWallpaperService", "partnerOpenId is null, not walking!");
                            return;
                        }
                        final boolean booleanExtra = intent.getBooleanExtra("isFriend", false);
                        final AccompanyBean startAccompanyBean = BehaviorDataStore.getInstance().getAccompanyBean();
                        startAccompanyBean.setAccompany(true);
                        startAccompanyBean.setDeviceId("");
                        startAccompanyBean.setSingle(false);
                        startAccompanyBean.setFriend(booleanExtra);
                        startAccompanyBean.setOpenId(stringExtra);
                        startAccompanyBean.setAccompanyType(-1);
                        BehaviorDataStore.getInstance().setAccompanyType(-1);
                        BehaviorDataStore.getInstance().setAccompanyBean(startAccompanyBean);
                        LogUtils.info("accompany_SkyLightLiveWallpaperService", "mLocalBroadcastReceiver: BROADCAST_START_WALK accompanyBean =" + startAccompanyBean);
                        if (unityApi != null) {
                            LogUtils.info("SkyLightLiveWallpaperService", "start accompany isFriend:" + booleanExtra);
                            unityApi.sendAccompany(true, booleanExtra);
                        }
                        queryDress(stringExtra, false, false);
                        BehaviorState.getInstance().onAccompanyChange();
                        return;
                    } catch (Exception e) {
                        exception = e;
                    }
                } else if ("vivo.behaviorskylight.broadcast.agree_friend_walk".equals(action)) {
                    exceptionText = "mLocalBroadcastReceiver BROADCAST_START_WALK Exception: ";
                    try {
                        startStarAccompany(intent.getStringExtra("targetId"), "friend agree start star accompany");
                        if (intent.getIntExtra("failedCode", 0) == 4) {
                            refreshImLogin();
                        }
                        return;
                    } catch (Exception e) {
                        exception = e;
                    }
                } else if ("vivo.behaviorskylight.broadcast.request_accompany".equals(action)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                            && !((NotificationManager) WallpaperApplication.getAppContext().getSystemService(NOTIFICATION_SERVICE)).areNotificationsEnabled()
                            && WallpaperApplication.getAppContext().checkSelfPermission(AndroidUtils.getPostNotificationsPermission()) != PackageManager.PERMISSION_GRANTED) {
                        LogUtils.debug("SkyLightLiveWallpaperService", "[NotificationPermissionsAPI33] is not open");
                        BehaviorDataStore.getInstance().setKeyBackNotification(true);
                    }
                    exceptionText = "mLocalBroadcastReceiver BROADCAST_ACCOMPANY_REQUEST Exception: ";
                    try {
                        showRequestAccompanyNotification(intent.getStringExtra("selfId"), intent.getStringExtra("targetId"));
                        if (intent.getIntExtra("failedCode", 0) == 4) {
                            refreshImLogin();
                        }
                        return;
                    } catch (Exception e3) {
                        exception = e3;
                    }
                } else if ("vivo.behaviorskylight.broadcast.end_friend_walk".equals(action)) {
                    exceptionText = "mLocalBroadcastReceiver BROADCAST_END_WALK Exception:";
                    try {
                        final String stringExtra2 = intent.getStringExtra("targetID");
                        final AccompanyBean startAccompanyBean2 = BehaviorDataStore.getInstance().getAccompanyBean();
                        if (!TextUtils.isEmpty(stringExtra2) && stringExtra2.equals(startAccompanyBean2.getOpenId())) {
                            if (startAccompanyBean2.isWifi()) {
                                LogUtils.debug("SkyLightLiveWallpaperService", "receive push disconnectDevice");
                                NearFieldConnectionManager.getInstance().disconnectDevice(startAccompanyBean2.getDeviceId());
                            }
                            startAccompanyBean2.setAccompany(false);
                            BehaviorDataStore.getInstance().setAccompanyBean(startAccompanyBean2);
                            LogUtils.info("accompany_SkyLightLiveWallpaperService", "mLocalBroadcastReceiver: BROADCAST_END_WALK accompanyBean =" + startAccompanyBean2);
                            if (unityApi != null) {
                                LogUtils.info("SkyLightLiveWallpaperService", "end accompany isFriend:");
                                unityApi.sendAccompany(false, false);
                            }
                            BehaviorState.getInstance().onAccompanyChange();
                        }
                        return;
                    } catch (Exception e4) {
                        exception = e4;
                    }
                } else if ("vivo.behaviorskylight.broadcast.matching_complete".equals(action)) {
                    exceptionText = "mLocalBroadcastReceiver BROADCAST_MATCHING_COMPLETE Exception:";
                    try {
                        mainHandler.removeCallbacks(accompanyTimeoutRunnable);
                        final String stringExtra3 = intent.getStringExtra("targetId");
                        if (!TextUtils.isEmpty(stringExtra3)) {
                            NearFieldConnectionManager.getInstance().stopScan();
                            NearFieldConnectionManager.getInstance().stopScan();

                            final AccompanyBean vendorsAccompanyBean = BehaviorDataStore.getInstance().getAccompanyBean();
                            if (vendorsAccompanyBean.isAccompany() && vendorsAccompanyBean.isWifi() && !TextUtils.isEmpty(vendorsAccompanyBean.getDeviceId())) {
                                NearFieldConnectionManager.getInstance().disconnectDevice(vendorsAccompanyBean.getDeviceId());
                                LogUtils.debug("SkyLightLiveWallpaperService", "deletePartner 3");
                                deletePartner(VivoAccountManager.getInstance(LiveWallpaperService.this).getOpenId());
                            }
                            final boolean isFriend = intent.getBooleanExtra("isFriend", false);
                            vendorsAccompanyBean.setAccompany(true);
                            vendorsAccompanyBean.setDeviceId("");
                            vendorsAccompanyBean.setSingle(false);
                            vendorsAccompanyBean.setAccompanyType(2);
                            vendorsAccompanyBean.setFriend(isFriend);
                            vendorsAccompanyBean.setOpenId(stringExtra3);
                            BehaviorDataStore.getInstance().setAccompanyType(2);
                            BehaviorDataStore.getInstance().setAccompanyBean(vendorsAccompanyBean);
                            LogUtils.info("accompany_SkyLightLiveWallpaperService", "mLocalBroadcastReceiver: BROADCAST_MATCHING_COMPLETE accompanyBean =" + vendorsAccompanyBean);
                            if (unityApi != null) {
                                LogUtils.info("SkyLightLiveWallpaperService", "start accompany isFriend:" + isFriend);
                                unityApi.sendAccompany(true, isFriend);
                            }
                            queryDress(stringExtra3, false, false);
                            BehaviorState.getInstance().onAccompanyChange();
                            return;
                        }
                        showAccompanyTimeoutDialog();
                        return;
                    } catch (Exception e5) {
                        exception = e5;
                    }
                } else if ("vivo.behaviorskylight.broadcast.action.login_out".equals(action)) {
                    LogUtils.info("SkyLightLiveWallpaperService", "force login out");
                    loginStatus = -2;
                    try {
                        loginDeviceName = intent.getStringExtra("deviceName");
                        loginNickName = intent.getStringExtra("nickName");
                    } catch (Exception e6) {
                        LogUtils.errorWithThrowable("SkyLightLiveWallpaperService", "mLocalBroadcastReceiver intent.getStringExtra(deviceName) && nickName", e6);
                    }
                    dealLogout();
                    return;
                } else if ("vivo.behaviorskylight.broadcast.action.login_success".equals(action)) {
                    exceptionText = "intent.getIntExtra(status, -1)";
                    try {
                        final int intExtra = intent.getIntExtra("status", -1);
                        LogUtils.info("SkyLightLiveWallpaperService", "account login change status:" + intExtra);
                        if (intExtra == 1) {//登录成功
                            VivoAccountManager.getInstance(LiveWallpaperService.this).refreshAccount();
                            mainHandler.postDelayed(() -> login(false), 100);
                            if (BleMatchingManager.getInstance().isAccompanying()) {
                                AccompanyBean acBean = BehaviorDataStore.getInstance().getAccompanyBean();
                                BleMatchingManager.getInstance().disconnectDevice(acBean.getDeviceId());
                            }
                            return;
                        }
                        if (intExtra == 0) {//退出登录成功
                            loginStatus = -3;
                            dealLogout();
                        }
                        return;
                    } catch (Exception e7) {
                        exception = e7;
                    }
                } else if ("vivo.behaviorskylight.broadcast.action.send".equals(action)) {
                    tag = "sendData_SkyLightLiveWallpaperService";
                    LogUtils.info("sendData_SkyLightLiveWallpaperService", "send receive action style");
                    exceptionText = "BROADCAST_ACTION_SEND";
                    try {
                        final String sendType = intent.getStringExtra("sendType");
                        LogUtils.info("sendData_SkyLightLiveWallpaperService", "send receive action style: sendType=" + sendType);
                        if (sendType.equals("Send_actionStyle")) {
                            final String styleData = intent.getStringExtra("actionStyle");
                            if (!TextUtils.isEmpty(styleData)) {
                                LogUtils.debug("sendData_SkyLightLiveWallpaperService", "start download :" + styleData);
                                StylesOnlineBean styles = EditorItemUtils.createStylesOnlineBean();
                                styles.setStyles(Collections.singletonList(GsonUtil.json2Bean(styleData, StylesOnlineBean.StyleOnlineBean.class)));
                                AtomicBoolean mDownloaded = new AtomicBoolean(false);
                                styleDownloadCallback = styleStr -> {
                                    LogUtils.debug("sendData_SkyLightLiveWallpaperService", "[onDownloaded] styleStr=" + styleStr);
                                    if (mDownloaded.compareAndSet(false, true)) {
                                        if (!wallpaperVisible) {
                                            LogUtils.debug("sendData_SkyLightLiveWallpaperService", "wallpaper is not visible do not send to unity");
                                            pendingActionStyle = styleStr;
                                        } else {
                                            unityApiChangeStyle(styleStr, false, true);
                                            StylesBean.StyleLocalBean localBean2 = GsonUtil.json2Bean(styleStr, StylesBean.StyleLocalBean.class);
                                            if (localBean2 != null) {
                                                DataAnalyticsManager.reportModeRecord(2, 2, localBean2.getStyleId());
                                            }
                                        }
                                    }
                                    styleDownloadCallback = null;
                                };
                                ClientMessenger.getInstance().requestStyleDownload(GsonUtil.bean2Json(styles), styleDownloadCallback);
                            }
                            return;
                        }
                        if (sendType.equals("Send_myStyles")) {
                            final AccompanyBean startAccompanyBean3 = BehaviorDataStore.getInstance().getAccompanyBean();
                            LogUtils.info("sendData_SkyLightLiveWallpaperService", "send receive Send_myStyles " + ", wallPaperIsVisible=" + wallpaperVisible + ", mIsDataUsageWarning=" + dataUsageWarning + ", accompanyBean =" + startAccompanyBean3.toString());
                            if (!startAccompanyBean3.isAccompany() || (!wallpaperVisible && dataUsageWarning)) {
                                pendingAccompanyStart = true;
                                return;
                            }
                            queryDress(startAccompanyBean3.getOpenId(), false, true);
                            pendingAccompanyStart = false;
                        }
                        return;
                    } catch (Exception e8) {
                        exception = e8;
                    }
                } else if ("vivo.behaviorskylight.broadcast.start.matching".equals(action)) {
                    exceptionText = "intent.getIntExtra(overtime, 5)";
                    try {
                        LogUtils.info("SkyLightLiveWallpaperService", "unity touch start match");
                        int overTime = intent.getIntExtra("overtime", 5);
                        mainHandler.removeCallbacks(accompanyTimeoutRunnable);
                        mainHandler.postDelayed(accompanyTimeoutRunnable, (overTime + 2) * 1000L);
                        return;
                    } catch (Exception e9) {
                        exception = e9;
                    }
                } else if ("vivo.behaviorskylight.broadcast.action.click_matching".equals(action)) {
                    if (pluggedIn && ReflectionUtils.getIntSystemProperty("skylight_charge", 0) == 0) {
                        LogUtils.debug("SkyLightLiveWallpaperService", "充电中");
                        return;
                    }
                    if (!SystemUtils.isBluetoothEnabled()) {
                        mainHandler.postDelayed(openBleWindowRunnable, 150);
                        return;
                    }
                    startBleMatching();
                    return;
                } else if ("vivo.behaviorskylight.broadcast.action.accept.star.accompany".equals(action)) {
                    exceptionText = "intent.getBooleanExtra(fromService, false) & targetId";
                    try {
                        // accepted from the notification: start accompany and remove the notification
                        if (!intent.getBooleanExtra("fromService", false)) {
                            final String stringExtraShow = intent.getStringExtra("targetId");
                            if (!TextUtils.isEmpty(stringExtraShow)) {
                                startStarAccompany(stringExtraShow, "I accept start star accompany");
                                NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                                notificationManager.cancel(stringExtraShow.hashCode());
                            }
                        }
                        return;
                    } catch (Exception e10) {
                        exception = e10;
                    }
                } else if ("vivo.behaviorskylight.broadcast.unity.long.click".equals(action)) {
                    LogUtils.debug("SkyLightLiveWallpaperService", "unity long click, start light window");
                    mainHandler.post(LiveWallpaperEngine.this::showAccompanyEntry);
                    interactionMode = 2;
                    return;
                } else if ("vivo.behaviorskylight.broadcast.action.account_init".equals(action)) {
                    mainHandler.post(() -> login(true));
                    return;
                } else if ("vivo.behaviorskylight.broadcast.networkok".equals(action)) {
                    LogUtils.debug("SkyLightLiveWallpaperService", "net work is ok ");
                    if (loginStatus == 0 && !networkInitDone) {
                        LogUtils.debug("SkyLightLiveWallpaperService", "net work init vivoaccount");
                        mainHandler.postDelayed(() -> VivoAccountManager.getInstance(LiveWallpaperService.this).refreshAccount(), 50);
                        mainHandler.postDelayed(() -> login(false), 500);
                        networkInitDone = true;
                        mainHandler.post(LiveWallpaperEngine.this::unregisterNetworkCallback);
                    }
                    return;
                } else {
                    return;
                }
                LogUtils.errorWithThrowable(tag, exceptionText, exception);
            }
        };

        private void dealLogout() {
            LogUtils.debug("SkyLightLiveWallpaperService", "dealLogout");
            AccompanyBean accompanyBean = BehaviorDataStore.getInstance().getAccompanyBean();
            if (accompanyBean != null && accompanyBean.isAccompany()) {
                LogUtils.debug("SkyLightLiveWallpaperService", "[dealLogout] accompanyBean =" + accompanyBean);
                if (accompanyBean.isSingle() && !TextUtils.isEmpty(accompanyBean.getDeviceId())) {
                    NearFieldConnectionManager.getInstance().disconnectDevice(accompanyBean.getDeviceId());
                    BleMatchingManager.getInstance().disconnectDevice(accompanyBean.getDeviceId());
                }
                LogUtils.debug("SkyLightLiveWallpaperService", "deletePartner 4");
                if (!accompanyBean.isSingle()) {
                    deletePartner(selfOpenId);
                }
                if (unityApi != null) {
                    LogUtils.info("SkyLightLiveWallpaperService", "end accompany");
                    unityApi.sendAccompany(false, accompanyBean.isFriend());
                }
            }
            BehaviorDataStore.getInstance().clearAddFriendRequest();
            ImManager.getInstance(WallpaperApplication.getAppContext()).signOut(selfOpenId, imPassword, (code, reason) -> LogUtils.info("SkyLightLiveWallpaperService", "im signOut code:" + code + " reason:" + reason));
            syncEmptyDress(selfOpenId);
            VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).logout();
            List<UserInfoEntry> userList = PartnerCache.partners;
            userList.clear();
            PartnerCache.replacePartners(userList);
        }

        private void startStarAccompany(String partnerOpenId, String logMsg) {
            if (TextUtils.isEmpty(partnerOpenId)) {
                LogUtils.info("SkyLightLiveWallpaperService", "partnerOpenId is null, not walking!");
                return;
            }

            final AccompanyBean startAccompanyBean2 = BehaviorDataStore.getInstance().getAccompanyBean();
            // remember a running single accompany so its device can be disconnected afterwards
            boolean isSingle = startAccompanyBean2.isSingle();
            boolean wasAccompany = startAccompanyBean2.isAccompany();
            String deviceId = startAccompanyBean2.getDeviceId();
            startAccompanyBean2.setAccompany(true);
            startAccompanyBean2.setDeviceId("");
            startAccompanyBean2.setSingle(false);
            startAccompanyBean2.setFriend(true);
            startAccompanyBean2.setOpenId(partnerOpenId);
            startAccompanyBean2.setAccompanyType(3);
            BehaviorDataStore.getInstance().setAccompanyType(3);
            BehaviorDataStore.getInstance().setAccompanyBean(startAccompanyBean2);
            LogUtils.info("accompany_SkyLightLiveWallpaperService", "startStarAccompany:" + "  logMsg =" + logMsg + ", accompanyBean=" + startAccompanyBean2 + ", wallPaperIsVisible" + "=" + wallpaperVisible + ", mIsDataUsageWarning" + dataUsageWarning);
            if (unityApi != null) {
                LogUtils.info("SkyLightLiveWallpaperService", logMsg);
                unityApi.sendAccompany(true, true);
            }
            if (!wallpaperVisible && dataUsageWarning) {
                pendingAccompanyStart = true;
            } else {
                queryDress(partnerOpenId, false, false);
                pendingAccompanyStart = false;
            }
            BehaviorState.getInstance().onAccompanyChange();

            if (wasAccompany && isSingle && !TextUtils.isEmpty(deviceId)) {
                NearFieldConnectionManager.getInstance().disconnectDevice(deviceId);
            }
        }

        private void setupUseStep(final boolean param_useStep) {
            try {
                LogUtils.info("SkyLightLiveWallpaperService", "setupUseStep param_useStep:" + param_useStep);
                final ContentResolver contentResolver = LiveWallpaperService.this.getContentResolver();
                final Bundle bundle = new Bundle();
                bundle.putBoolean("param_useStep", param_useStep);
                contentResolver.call(Uri.parse("content://com.vivo.assistant.behavior.provider"), "method_useStep", null, bundle);
            } catch (Exception e) {
                LogUtils.error("SkyLightLiveWallpaperService", e.getMessage());
            }
        }

        private void showRequestAccompanyNotification(final String selfId, final String targetId) {
            new UserInfoRequest(appContext, targetId).setCallback((s, userInfoEntry) -> mainHandler.post(() -> {
                if (userInfoEntry == null) return;
                LogUtils.debug("SkyLightLiveWallpaperService", "sendRequestAccompanyBroadcast" + GsonUtil.bean2Json(userInfoEntry));
                final Intent intent2 = new Intent("vivo.behaviorskylight.broadcast.show_star_walking_request");
                intent2.setPackage(appContext.getPackageName());
                intent2.putExtra("selfId", selfId);
                intent2.putExtra("targetId", targetId);
                intent2.putExtra("icon", userInfoEntry.getAvartar());
                intent2.putExtra("nickName", userInfoEntry.getNickName());
                intent2.putExtra("inviteTime", System.currentTimeMillis());
                int notificationId = 10000;
                if (!TextUtils.isEmpty(targetId)) {
                    notificationId = targetId.hashCode();
                }
                PendingIntent pendingIntent;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                    pendingIntent = PendingIntent.getBroadcast(appContext, notificationId, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getBroadcast(appContext, notificationId, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel("wallpaper_skylight_notify", appContext.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                channel.canShowBadge();
                channel.enableVibration(true);
                channel.getAudioAttributes();
                channel.setVibrationPattern(new long[]{100, 100, 200});
                notificationManager.createNotificationChannel(channel);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext);
                builder.setContentTitle(appContext.getResources().getString(R.string.app_name))
                        .setPriority(2)
                        .setChannelId("wallpaper_skylight_notify")
                        .setAutoCancel(true)
                        .setContentText(userInfoEntry.getNickName() + appContext.getResources().getString(R.string.request_accompany))
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(R.mipmap.skyworld);
                Notification notification = builder.build();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(notificationId, notification);
            })).start();
        }
    }
}
