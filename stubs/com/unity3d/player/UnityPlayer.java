/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer), which is not
 * served by any registry. It draws nothing; it takes the calls the app makes, keeps its run state
 * and records every UnitySendMessage call in SENT_MESSAGES so a run can read what the app told
 * the engine.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Surface;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** Every UnitySendMessage call, oldest first, as {gameObject, method, argument}. */
    public static final List<String[]> SENT_MESSAGES = Collections.synchronizedList(new ArrayList<String[]>());

    private boolean running;
    private boolean destroyed;
    private boolean focused;
    private Surface surface;

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Only records the call; Unity instead invokes method on the named GameObject with argument.
     */
    public static void UnitySendMessage(String gameObject, String method, String argument) {
        SENT_MESSAGES.add(new String[]{gameObject, method, argument});
    }

    public void pause() {
        running = false;
    }

    public void resume() {
        if (!destroyed) {
            running = true;
        }
    }

    public void destroy() {
        running = false;
        destroyed = true;
        surface = null;
    }

    /**
     * Empty here, unlike Unity, which passes the low-memory warning to the engine.
     */
    public void lowMemory() {
    }

    public void configurationChanged(Configuration configuration) {
    }

    public void windowFocusChanged(boolean hasFocus) {
        focused = hasFocus;
    }

    public boolean displayChanged(int display, Surface surface) {
        if (display != 0) {
            return false;
        }
        this.surface = surface;
        return true;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean hasWindowFocus() {
        return focused;
    }

    public Surface getSurface() {
        return surface;
    }
}
