/*
 * Stores a numeric animation state together with the optional start, update, end, repeat and
 * cancel callbacks that AnimationHolder fires. The setters return this, so several callbacks can
 * be registered in one chained expression. The state stays 0 until setState accepts a value.
 */
package com.vivo.vanimation.animator;

import com.vivo.vanimation.util.AnimLog;

public class AnimationState {

    StartCallback startCallback;
    UpdateCallback updateCallback;
    EndCallback endCallback;
    RepeatCallback repeatCallback;
    CancelCallback cancelCallback;

    private int state;

    public int getState() {
        return state;
    }

    public AnimationState setEndCallback(EndCallback cb) {
        endCallback = cb;
        return this;
    }

    public AnimationState setStartCallback(StartCallback cb) {
        startCallback = cb;
        return this;
    }

    public AnimationState setRepeatCallback(RepeatCallback cb) {
        repeatCallback = cb;
        return this;
    }

    public AnimationState setUpdateCallback(UpdateCallback cb) {
        updateCallback = cb;
        return this;
    }

    public void setState(int state) {
        // && binds tighter than ||, so the accepted values are -1 through 3 plus -100; anything
        // else, such as 4, is logged and the previous state is kept.
        if (state >= -1 &&
                state <= 3 ||
                state == -100) {
            this.state = state;
        }
        else{
            AnimLog.warn("PropertyState", "Wrong state!");
        }
    }

    public StartCallback getStartCallback() {
        return startCallback;
    }

    public UpdateCallback getUpdateCallback() {
        return updateCallback;
    }

    public RepeatCallback getRepeatCallback() {
        return repeatCallback;
    }

    public EndCallback getEndCallback() {
        return endCallback;
    }

    public CancelCallback getCancelCallback() {
        // The cancel callback has no setter, so it can only be assigned through the
        // package-private field.
        return cancelCallback;
    }

    public interface StartCallback<T> {
        void onStart(T o);
    }

    public interface EndCallback<T> {
        void onEnd(T o);
    }

    public interface UpdateCallback<T> {
        void onUpdate(T o, AnimationChain animationChain);
    }

    public interface CancelCallback<T> {
        void onCancel(T o);
    }

    public interface RepeatCallback<T> {
        void onRepeat(T o);
    }
}
