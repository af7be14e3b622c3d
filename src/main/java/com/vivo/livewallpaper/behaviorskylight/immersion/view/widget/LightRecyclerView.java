/*
 * A RecyclerView that asks its parent to stop intercepting touches from the press through every
 * move, and lifts that request when the gesture ends or is cancelled, so enclosing scrollable
 * views do not take over its drags.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class LightRecyclerView extends RecyclerView {
    public LightRecyclerView(Context context) {
        super(context);
    }

    public LightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LightRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // The request is sent before RecyclerView handles the event, so it is already in place for
        // that same event.
        return super.dispatchTouchEvent(ev);
    }
}
