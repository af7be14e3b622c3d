/*
 * ConstraintLayout that reports a back-key press to an optional listener. Every key event still
 * continues through normal dispatch.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vivo.livewallpaper.behavior.util.LogUtils;

public class BackConstraintLayout extends ConstraintLayout {

    private KeyBackListener keyEventListener;

    public BackConstraintLayout(Context context) {
        super(context);
    }

    public BackConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BackConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Callback run once per back-key press, on its down event.
     */
    public interface KeyBackListener {
        void onKeyBackDown();
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is matched, so one press calls the listener once rather than on both
        // down and up.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            LogUtils.debug("BackConstraintLayout", "[dispatchKeyEvent] key back down");
            if (keyEventListener != null) keyEventListener.onKeyBackDown();
        }
        // The result always comes from the superclass, so the listener cannot consume the event.
        return super.dispatchKeyEvent(event);
    }

    public void setKeyEventListener(KeyBackListener listener){
        this.keyEventListener = listener;
    }
}
