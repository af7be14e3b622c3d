/*
 * Wraps a Unity player with pause and resume calls that act only on a real state change, tracked
 * by a paused flag. A token makes older forced-pause requests stale: tryResume and tryPause both
 * bump it, tryResume hands the new value to schedulePause, and forcePause acts only if the value
 * still matches. Pauses slower than 4 seconds are counted, and killIfTimedOut ends the process
 * after two in a row. Each construction replaces the static API object that
 * getLiveWallpaperUnityAPI returns.
 */
package com.vivo.livewallpaper.behavior.unity;

import android.content.Context;
import android.os.SystemClock;

import com.unity3d.player.UnityPlayer;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.LiveWallpaperUnityAPI;

public class UnityPlayerExtension extends UnityPlayer {

    /**
     * Starts true, so the first tryResume really calls resume().
     */
    private boolean paused = true;
    private int pauseTimeoutCount = 0;
    private int pauseToken = 0;
    /**
     * Replaced by every constructor call, so it always belongs to the most recently built player.
     */
    private static LiveWallpaperUnityAPI liveWallpaperUnityAPI;

    public UnityPlayerExtension(Context context)  {
        super(context);
        liveWallpaperUnityAPI = new LiveWallpaperUnityAPI(this);
    }

    public static LiveWallpaperUnityAPI getLiveWallpaperUnityAPI() {
        if( liveWallpaperUnityAPI == null)
        {
            LogUtils.error("UnityPlayerExtension", "sLiveWallpaperUnityAPI == null");
        }
        return liveWallpaperUnityAPI;
    }

    public void tryPause() {
        synchronized (this) {
            LogUtils.debug("UnityPlayerExtension", "tryPause");
            if(!paused) {
                long begin = SystemClock.elapsedRealtime();

                LogUtils.debug("UnityPlayerExtension", "tryPause1");
                pause();
                paused = true;
                long elapsed = SystemClock.elapsedRealtime() - begin;
                LogUtils.debug("UnityPlayerExtension", "tryPause2 time:" + elapsed);
                // count consecutive pauses that took longer than 4 seconds
                if (elapsed > 4000) {
                    // Example: pauses of 5000 ms and then 4500 ms give a count of 2; a 300 ms
                    // pause between them would reset it to 0.
                    ++pauseTimeoutCount;
                    LogUtils.error("UnityPlayerExtension", "mPauseTimeoutCount:" + pauseTimeoutCount);
                } else {
                    pauseTimeoutCount = 0;
                }
                // Bumping the token here makes stale any forced pause that was scheduled before
                // this pause.
                pauseToken += 1;

                liveWallpaperUnityAPI.cancelScheduledPause();

            }
        }

    }

    public void forcePause(int pauseToken) {
        // only pause if no resume happened since the force pause was scheduled
        synchronized (this) {
            // Example: tryResume moves the token from 4 to 5 and schedules 5. If nothing pauses or
            // resumes before it arrives, 5 matches and the player pauses; otherwise the request is
            // dropped.
            if(pauseToken == this.pauseToken) {
                LogUtils.error("UnityPlayerExtension", "force pause unity!");
                // tryPause takes this same monitor again, which Java allows for the thread that
                // already holds it.
                tryPause();
            }
        }
    }

    public void tryResume() {
        synchronized (this) {
            LogUtils.debug("UnityPlayerExtension", "tryResume");
            if(paused) {
                long begin = SystemClock.elapsedRealtime();
                LogUtils.debug("UnityPlayerExtension", "tryResume1");
                resume();
                paused = false;
                long elapsed = SystemClock.elapsedRealtime() - begin;
                LogUtils.debug("UnityPlayerExtension", "tryResume2 time:" + elapsed);
            }
            // Runs even if the player was already running, so every call bumps the token and
            // re-arms the forced pause with the new value.
            liveWallpaperUnityAPI.schedulePause(pauseToken += 1);

        }
    }

    public boolean isPaused() {
        synchronized (this) {
            return paused;
        }
    }

    public void killIfTimedOut() {
        // Two consecutive pauses that each took over 4 seconds end the whole process.
        if (pauseTimeoutCount >= 2) {
            LogUtils.error("UnityPlayerExtension", "kill process mPauseTimeoutCount:" + pauseTimeoutCount);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

}
