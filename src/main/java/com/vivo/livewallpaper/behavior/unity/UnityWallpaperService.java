/*
 * Live wallpaper service that renders through one Unity player shared by all its engines. The
 * player is created in the service's onCreate together with the API object it exposes. Each engine
 * passes its portrait surface to that player and resumes it. It also reports visibility to the
 * API. When hidden, an engine may schedule a garbage collection, and it checks whether slow pauses
 * call for killing the process. Service-level memory callbacks go to the shared player.
 */
package com.vivo.livewallpaper.behavior.unity;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.LiveWallpaperUnityAPI;

public class UnityWallpaperService extends WallpaperService {

    protected UnityServicePlayer servicePlayer;
    protected LiveWallpaperUnityAPI unityApi;
    private int engineCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        servicePlayer = new UnityServicePlayer(getApplicationContext());
        // Fetched after servicePlayer is built, because that constructor sets the static instance
        // returned here.
        unityApi = UnityPlayerExtension.getLiveWallpaperUnityAPI();
    }

    @Override
    public Engine onCreateEngine() {
        return new UnityWallpaperEngine();
    }

    @Override
    public void onDestroy() {
        servicePlayer.destroy();
        super.onDestroy();
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        servicePlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            servicePlayer.lowMemory();
        }
    }

    public class UnityWallpaperEngine extends WallpaperService.Engine {

        SurfaceHolder surfaceHolder;
        boolean isPreview = false;
        private boolean visible = false;
        private boolean pendingPause = false;
        /**
         * Created in onCreate(holder); the null checks cover calls that arrive before it exists.
         */
        private Handler handler;

        public UnityWallpaperEngine() {
            super();
        }

        protected void setPendingPause() {
            this.pendingPause = true;
        }

        /**
         * Drops everything this engine posted, including a delayed gcRunnable, then runs the
         * collection check at once; the check does nothing while the wallpaper is visible.
         */
        protected void clearPendingPause() {
            this.pendingPause = false;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            gcRunnable.run();
        }

        private Runnable gcRunnable = new Runnable() {
            @Override
            public void run() {
                // Visibility is checked when the runnable runs, so a wallpaper shown again within
                // the 200 ms delay skips the collection.
                if (!visible) {
                    long timePoint = SystemClock.elapsedRealtime();
                    LogUtils.debug("UnityWallpaperService", "gcION begin");
                    Runtime.getRuntime().gc();
                    LogUtils.debug("UnityWallpaperService", "gcION end:" + (SystemClock.elapsedRealtime() - timePoint));
                }
            }
        };

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            handler = new Handler(Looper.getMainLooper());
            isPreview = isPreview();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // ignore landscape surfaces
            if(width > height)
            {
                // Example: a 2400x1080 surface returns here without calling super or passing the
                // surface on, while 1080x2400 continues.
                return;
            }

            UnityStopWatch.logTimestamp("onSurfaceChanged");
            super.onSurfaceChanged(holder, format, width, height);
            this.surfaceHolder = holder;
            // Display 0 gets the new surface, and resumeAndExtend then keeps the player running
            // for at least one second.
            servicePlayer.displayChanged(0, surfaceHolder.getSurface());

            unityApi.resumeAndExtend();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            UnityStopWatch.logTimestamp("onSurfaceCreated");
            super.onSurfaceCreated(holder);
            this.surfaceHolder = holder;
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            // Both showing and hiding reach the API and trigger a resend of pending accompany
            // commands.
            unityApi.setVisible(visible);
            this.visible = visible;
            unityApi.resendPendingAccompany();

            if (visible) {
                UnityStopWatch.logTimestamp("onVisibilityChanged");
                // Focus is reported only on show; hiding never calls windowFocusChanged(false)
                // here.
                servicePlayer.windowFocusChanged(true);
                unityApi.refreshMusicState();
            } else {
                if (pendingPause) {
                    if (handler != null) {
                        // Clears earlier posts so that only one delayed collection remains queued.
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(gcRunnable, 200);
                    }
                }
                // Runs on every hide, so two consecutive slow pauses end the process at the next
                // hide.
                servicePlayer.killIfTimedOut();
            }

        }

    }

}
