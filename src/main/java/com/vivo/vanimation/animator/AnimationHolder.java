/*
 * Pairs a target with its AnimationChain and an AnimationState, and forwards lifecycle events to
 * the callbacks registered on that state. Each notify method does nothing when no state is set or
 * when the matching callback is null, and notifyUpdate also needs a chain. Callbacks are invoked
 * directly on the calling thread with the target as their argument.
 */
package com.vivo.vanimation.animator;

public class AnimationHolder<T>  {

    private T target;
    private AnimationChain animationSet;
    private AnimationState state;

    public AnimationState getState() {
        return state;
    }

    public void setStateValue(int state) {
        if (this.state != null) {
            this.state.setState(state);
        }
    }

    public int getStateValue() {
        if (this.state != null) {
            return this.state.getState();
        }
        // -1 stands for no state object, which isIdle therefore never treats as idle; only state
        // value 0 counts as idle.
        return -1;
    }

    public boolean isIdle() {
        return getStateValue() == 0;
    }

    public void notifyStart() {
        if (this.state != null) {
            AnimationState.StartCallback startCallback = this.state.getStartCallback();
            if (startCallback != null) {
                startCallback.onStart(target);
            }
        }
    }

    public void notifyUpdate() {
        if (this.state != null) {
            AnimationState.UpdateCallback updateCallback = this.state.getUpdateCallback();
            // Update callbacks also receive the chain, so they are skipped until a chain exists.
            if (updateCallback != null && animationSet != null) {
                updateCallback.onUpdate(target, animationSet);
            }
        }
    }


    public void notifyEnd() {
        if (this.state != null) {
            AnimationState.EndCallback endCallback = this.state.getEndCallback();
            if (endCallback != null) {
                endCallback.onEnd(target);
            }
        }
    }

    public void notifyRepeat() {
        if (this.state != null) {
            // Despite the variable name, this is the repeat callback and fires onRepeat.
            AnimationState.RepeatCallback endCallback = this.state.getRepeatCallback();
            if (endCallback != null) {
                endCallback.onRepeat(target);
            }
        }
    }

    public void notifyCancel() {
        if (this.state != null) {
            AnimationState.CancelCallback cancelCallback = this.state.getCancelCallback();
            if (cancelCallback != null) {
                cancelCallback.onCancel(target);
            }
        }
    }

}
