/*
 * Keeps one shared controller that hosts a Unity preview player view inside a settings activity
 * and forwards lifecycle and style events to the Unity API. The first attachActivity call shows a
 * cached first-frame bitmap and sets the Unity loading paths and stage. The bitmap is hidden once
 * Unity reports it is prepared. resume moves the player view into the activity's video container.
 * The main-thread handler runs delayed play and style-recovery requests, and pause, startPlay and
 * destroy coordinate through it and the pendingVideoPlay flag.
 */
package com.vivo.livewallpaper.behavior.settings.ui.preview;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.livewallpaper.behavior.data.FlowerDataAdapter;
import com.vivo.livewallpaper.behavior.settings.ui.BehaviorPreviewAnimView;
import com.vivo.livewallpaper.behavior.unity.UnityPlayerExtension;
import com.vivo.livewallpaper.behavior.unity.UnityPreviewPlayer;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behavior.util.ResUtils;
import com.vivo.livewallpaper.behaviorskylight.LiveWallpaperUnityAPI;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.UnityInitListenerImpl;
import com.vivo.livewallpaper.behaviorskylight.WallpaperApplication;
import com.vivo.livewallpaper.behaviorskylight.beans.StylesBean;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.GsonUtil;

public final class BehaviorPreviewController {
    private final UnityPreviewPlayer unityPlayer;
    private final LiveWallpaperUnityAPI unityApi;
    private Activity activity;
    private BehaviorPreviewAnimView firstFrameView;
    /**
     * Shared per-index cache of preview items; showFirstFrame reads the first-frame file path from
     * the item at the given index.
     */
    private final FlowerDataAdapter frameCache = FlowerDataAdapter.getInstance();
    /**
     * Cleared by the first attachActivity call, so frame display and Unity path/stage setup happen
     * once per controller; later activities only replace the activity reference.
     */
    private boolean firstAttach = true;
    // 是否处于待播放状态
    private boolean pendingVideoPlay = false;
    /**
     * All queued work runs on the main looper, so startVideoPlay, changeStyle from recovery, and
     * the posted teardown in destroy never run concurrently with UI callbacks.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_PLAY:
                    startVideoPlay();
                    break;
                case MSG_RECOVER_STYLE:
                    // The style bean travels as JSON in the Message bundle, so the recovered bean
                    // is a fresh object and not the caller's instance.
                    String json = msg.getData().getString(BUNDLE_STYLE_BEAN);
                    StylesBean.StyleLocalBean localBean = GsonUtil.json2Bean(json, StylesBean.StyleLocalBean.class);
                    changeStyle(localBean, true, true);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * The player is built with the application context rather than an activity, so the same view
     * can be moved between activities in resume.
     */
    private BehaviorPreviewController() {
        LogUtils.debug(TAG, "[BehaviorUnityPreview] unity preview create");
        unityPlayer = new UnityPreviewPlayer(WallpaperApplication.getAppContext());
        unityApi = UnityPlayerExtension.getLiveWallpaperUnityAPI();
    }

    // 单例
    private static BehaviorPreviewController instance;
    private final static Object instanceLock = new Object();

    // 单例
    public static BehaviorPreviewController getInstance() {
        // Lock-guarded lazy creation: concurrent first callers get the same instance, and after
        // destroy clears it the next call builds a new one.
        synchronized (instanceLock) {
            if (instance != null) {
                return instance;
            }
            instance = new BehaviorPreviewController();
            return instance;
        }
    }

    /**
     * Does nothing without an attached activity or a cached item for the index; otherwise it
     * decodes a bitmap and overlays it until Unity is ready.
     */
    private void showFirstFrame(int index) {
        LogUtils.debug(TAG, "[checkFirstFramePreview]");
        if (activity == null) {
            return;
        }
        firstFrameView = activity.findViewById(R.id.first_frame_container);
        FlowerDataAdapter.FlowerItem item = frameCache.getItem(index);
        if (item == null) {
            return;
        }
        Bitmap bitmap;
        try {
            LogUtils.debug(TAG, "[checkFirstFramePreview] start frame path -> " + item.previewFirstFramePath);
            // decodeFile returns null for a missing or undecodable file, which triggers the
            // bundled asset fallback below.
            bitmap = BitmapFactory.decodeFile(item.previewFirstFramePath);
            if (bitmap == null) {
                LogUtils.warn(TAG, "[checkFirstFramePreview] download bitmap is null. ");
                bitmap = BitmapFactory.decodeStream(activity.getAssets().open("preview_first_frame/0.webp"));
                if (bitmap == null) {
                    LogUtils.error(TAG, "[checkFirstFramePreview] inner bitmap is null. ");
                }
            }
        } catch (Exception e) {
            // A missing asset throws here, so the frame view is left untouched and no init
            // listener is registered.
            LogUtils.errorWithThrowable(TAG, "[checkFirstFramePreview] decode error ->", e);
            return;
        }
        if (bitmap != null) {
            firstFrameView.setImageBitmap(bitmap);
            firstFrameView.setVisibility(View.VISIBLE);
            // The listener hides the overlay on the main thread and unregisters itself, so it acts
            // once; a later showFirstFrame replaces it.
            UnityInitListenerImpl.setPreviewUnityInitListener(() -> {
                LogUtils.debug(TAG, "[checkFirstFramePreview] onUnityPrepared.");
                mainHandler.post(() -> firstFrameView.setVisibility(View.GONE));
                UnityInitListenerImpl.setPreviewUnityInitListener(null);
            });
        }
    }

    private void startVideoPlay() {
        LogUtils.debug(TAG, "[startVideoPlay]");
        // Only wakes Unity when pause set the flag, so a startPlay with no earlier pause does
        // nothing but log.
        if (pendingVideoPlay) {
            unityApi.onScreenOn(0);
            pendingVideoPlay = false;
        }
    }

    /**
     * The index is only logged; after 500 ms the handler calls startVideoPlay, unless pause or
     * attachActivity removes the message first.
     */
    public void startPlay(int index) {
        LogUtils.debug(TAG, "[startPlay] unity preview startPlay: " + index);
        // 延迟展示
        mainHandler.sendEmptyMessageDelayed(MSG_START_PLAY, 500);
    }

    public void attachActivity(Activity activity) {
        // Drops queued start or recovery messages and posted runnables left from the previous
        // activity before switching context.
        mainHandler.removeCallbacksAndMessages(null);
        // 更新当前上下文
        this.activity = activity;

        if (!firstAttach) {
            return;
        }

        firstAttach = false;

        // Index 1 is read from the frame cache; its image covers the player until the Unity init
        // listener fires.
        showFirstFrame(1);
        Pair<Integer, String> resourceLoadingPath = ResUtils.getResourceLoadingPath(5, 1);
        unityApi.setResourceLoadingPath(resourceLoadingPath.first, resourceLoadingPath.second);
        unityApi.setNewDressupLoadingPath("/data/bbkcore/bbkthemeres/novoland/104");
        unityApi.setCurrentStage( 5, 1, 0);
    }

    public void resume(Activity activity, int index) {
        LogUtils.debug(TAG, "[resume] unity preview resume: " + index);

        this.activity = activity;

        FrameLayout videoContainerLayout = activity.findViewById(R.id.video_container);
        // A view may have only one parent, so the player is detached from the previous activity's
        // container before addView, which would otherwise throw.
        ViewGroup parent = (ViewGroup)(unityPlayer.getParent());
        if (parent != null) {
            parent.removeView(unityPlayer);
        }
        // -1 for width and height is MATCH_PARENT, so the player fills the container.
        videoContainerLayout.addView(unityPlayer, -1, -1);
        unityPlayer.requestFocus();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogUtils.debug(TAG, "[configurationChanged] unity preview configurationChanged: " + newConfig);
        unityPlayer.configurationChanged(newConfig);
    }

    public void recoverStylesPreview(StylesBean.StyleLocalBean bean) {
        LogUtils.debug(TAG, "[recoverStylesPreview]");
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString(BUNDLE_STYLE_BEAN, GsonUtil.bean2Json(bean));
        msg.what = MSG_RECOVER_STYLE;
        msg.setData(data);
        // A zero delay still queues the message behind work already on the main looper, and pause
        // can remove it before it runs.
        mainHandler.sendMessageDelayed(msg, 0);
    }

    // 选择样式
    public void changeStyle(StylesBean.StyleLocalBean bean, boolean selected, boolean recover) {
        if (bean == null) {
            return;
        }
        LogUtils.debug(TAG, "[unityAPIChangeStyle] styleType=" + bean.getStyleType() +
                ", " + "styleId=" + bean.getStyleId());
        // Type 0 goes to changeHair, type 1 to changeCloak; any other style type is ignored after
        // logging.
        switch (bean.getStyleType()) {
            case 0:
                unityApi.changeHair(selected, bean.getStyleId(),
                        bean.isSystemRes(), recover);
                break;
            case 1:
                unityApi.changeCloak(selected, bean.getStyleId(), bean.isSystemRes(), recover);
                break;
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtils.debug(TAG, "[windowFocusChanged] unity preview hasFocus: " + hasFocus);
        unityPlayer.windowFocusChanged(hasFocus);
    }

    public void pause() {
        LogUtils.debug(TAG, "[pause] unity preview pause");
        // Removing the queued start and recovery messages keeps them from reaching Unity after it
        // is paused.
        mainHandler.removeMessages(MSG_START_PLAY);
        mainHandler.removeMessages(MSG_RECOVER_STYLE);

        // 进入待机状态（熄屏）
        unityApi.screenOff();
        // 切换为待播放状态
        pendingVideoPlay = true;

        // Because pendingVideoPlay is now true, the next startPlay reaches onScreenOn; without the
        // flag, playback would not resume after this pause.
        unityApi.pauseUnity();
    }

    public void playAction(int index) {
        LogUtils.debug(TAG, "[unityPlayAction] unity preview play action: " + index);
        unityApi.playDoubleAction(index);
    }

    public void destroy() {
        LogUtils.debug(TAG, "[destroy] unity preview destroy");
        // The next getInstance builds a fresh controller and player instead of this destroyed one.
        synchronized (instanceLock) {
            if (instance == this) {
                instance = null;
            }
        }

        // Queued messages are dropped first, so only the teardown below runs; it clears the init
        // listener, signals onReady and destroys the player.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.post(() -> {
            // 重置回调
            UnityInitListenerImpl.setPreviewUnityInitListener(null);
            unityApi.onReady();
            unityPlayer.destroy();
        });

    }

    public void stopPlay() {
        LogUtils.debug(TAG, "[stopPlay] unity preview stopPlay: ");
        // Sends the same onReady signal as destroy but keeps the player and controller alive.
        unityApi.onReady();
    }

    /**
     * Drops the first-frame image held for the wallpaper shown before (e.g. one just deleted).
     */
    public void clearCache() {
        // Does nothing before showFirstFrame has found the frame view.
        if (firstFrameView != null) {
            firstFrameView.setImageBitmap(null);
        }
    }

    public void onLowMemory() {
        LogUtils.debug(TAG, "[lowMemory] unity preview lowMemory");
        unityPlayer.lowMemory();
    }

    // 事件参数传递定义
    private static final String TAG = "BehaviorUnityPreview";

    private final static String BUNDLE_STYLE_BEAN = "bundle_param";

    // Handler事件定义
    private final static int MSG_START_PLAY = 1000;

    private final static int MSG_RECOVER_STYLE = 1001;
}
