/*
 * Keeps a Unity player running for a while after each command and pauses it once a shared deadline
 * has passed. Each command queues a resume (message 1) and pushes the deadline later. Messages 0
 * and 3 pause the player only if the deadline has expired. Message 4 is a forced pause, posted 20
 * seconds out, that carries a token. The player, deadline, counters and handler are all static, so
 * every instance shares them, and the most recently constructed instance decides which player they
 * drive.
 */
package com.vivo.livewallpaper.behavior.unity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.vivo.livewallpaper.behavior.util.LogUtils;

import java.util.Hashtable;

public class UnityCommandHandler {

    protected static UnityPlayerExtension player;
    private boolean wasPaused;
    /**
     * Deadline checks and the player calls they lead to run under this lock, so a command that
     * extends the deadline cannot slip in between the check and the pause.
     */
    private static Object lock = new Object();
    /**
     * Elapsed-realtime milliseconds, starting at 0, so before any command every deadline check
     * passes.
     */
    private static long deadline; // pause is handled when this deadline expires
    protected static int sentCount = 0; // incremented for each command sent to unity

    private static Hashtable<String, Integer> methodCounts = new Hashtable<String, Integer>();

    protected static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: //tryPause
                case 3:
                    synchronized (lock) {
                        // Example: the deadline is 11000 and the message arrives at 11050, so the
                        // player pauses. If a later command moved the deadline to 12000, nothing
                        // happens here and the re-armed message 0 pauses it instead.
                        if (SystemClock.elapsedRealtime() >= deadline) {
                            player.tryPause();
                        }
                    }
                    break;
                case 1: //tryResume
                    synchronized (lock) {
                        player.tryResume();
                    }
                    break;
                case 4: //forcePause
                    // Runs outside the lock; the player ignores the request if its token has
                    // changed since the request was scheduled.
                    player.forcePause(msg.arg1);
                    break;
            }
        }
    };

    public UnityCommandHandler(UnityPlayerExtension player) {
        UnityCommandHandler.player = player;
    }

    public void pauseUnity() {
        // wasPaused is per instance and starts false, so calling resumeUnity without an earlier
        // pauseUnity still resumes.
        wasPaused = player.isPaused();
        player.tryPause();
    }

    public void schedulePause(int pauseToken) {
        handler.removeMessages(4);
        Message msg = handler.obtainMessage(4);
        msg.arg1 = pauseToken;
        handler.sendMessageDelayed(msg, 20000);
    }

    protected void extendDeadline(long ms) {
        long newDeadline = SystemClock.elapsedRealtime() + ms;
        // Deadlines only move later. Example: now is 10000 and the deadline is 10500. With ms 1000
        // the new deadline is 11000, which is set and re-armed. With ms 300 it would be 10300, so
        // the method returns and the pending message stays.
        if (newDeadline <= deadline) {
            return; //previous deadline is later so we don't need to update it
        }
        deadline = newDeadline;

        // re-arm message 0, which pauses unity once the deadline has passed
        handler.removeMessages(0);
        Message handlerMsg = handler.obtainMessage(0);
        // The extra 50 ms makes the message arrive after the deadline, so the check in
        // handleMessage passes.
        handler.sendMessageDelayed(handlerMsg, ms + 50);
    }

    protected void sendCommand(String methodName, long timeout) {
        synchronized (lock) {
            extendDeadline(timeout);
            sentCount++;
            Message msg = handler.obtainMessage(1);

            handler.sendMessage(msg);
            LogUtils.debug("UnityAPI", "methodName=" + methodName + " sendMessage=" + sentCount);
            if (methodCounts.containsKey(methodName)) {
                methodCounts.put(methodName, methodCounts.get(methodName) + 1);
            } else {
                methodCounts.put(methodName, 1);
            }
        }
    }

    protected void sendUnityMessage(String methodName, long timeout, Object... params) {
        sendCommand(methodName, timeout);
        String argList = "";
        for (int i = 0; i < params.length; i++) {
            // Joins the parameters with '&'. For example, (3, 8) gives "3&8", a single 1 gives
            // "1", and no parameters give an empty string.
            argList = argList + (i > 0 ? "&" + params[i] : params[i]);
        }
        UnityPlayerExtension.UnitySendMessage("AnimController", methodName, argList);
    }


    public void resumeUnity() {
        if (!wasPaused) {
            resumeAndExtend();
        }
    }

    public void postDeadline() {
        synchronized (lock) {
            // Set unconditionally, unlike extendDeadline, so this can pull a later deadline in to
            // 300 ms from now.
            deadline = SystemClock.elapsedRealtime() + 300;
        }
        // msg 3 is posted when the deadline is in effect, to make sure we pause it once the deadline goes through
        Message msg = handler.obtainMessage(3);
        // If a command extends the deadline within these 350 ms, message 3 finds it unexpired and
        // does nothing.
        handler.sendMessageDelayed(msg, 350);
    }


    public void cancelDeadline() {
        // drops any pending deadline-based pause
        handler.removeMessages(3);
    }

    public void resumeAndExtend() {
        synchronized (lock) {
            player.tryResume();
            extendDeadline(1000);
        }
    }

    public void cancelScheduledPause() {
        //cancels any potential pause set to happen after a timeout
        handler.removeMessages(4);
    }

    /**
     * Day (1) or night (0) lighting for the scene.
     */
    public void setLightLevel(int level) {
        sendUnityMessage("APISetLightLevel", 1000, level);
    }
}
