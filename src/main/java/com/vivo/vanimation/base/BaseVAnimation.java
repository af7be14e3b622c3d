/*
 * Builds and runs property animations on a target. animateTo and animateFromTo resolve the
 * duration, interpolator and mode for one property, wrap them in a PropertyAnimation and queue it
 * on that property's chain. start() then hands control to an AnimationStateHolder, which calls
 * update() once per frame. Each update passes the frame time to every chain, applies the chain
 * values, notifies per-property listeners and checks whether all chains have finished. When they
 * have, the state becomes ending, the end listener is called, and onFinished lets subclasses
 * react. getRemainingDuration keeps a shrinking time budget across calls so that animations added
 * later can finish together with the rest.
 */
package com.vivo.vanimation.base;

import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.os.SystemClock;
import android.util.Property;

import com.vivo.vanimation.animator.AnimationChain;
import com.vivo.vanimation.animator.AnimationHolder;
import com.vivo.vanimation.animator.PropertyAnimation;
import com.vivo.vanimation.util.AnimLog;
import com.vivo.vanimation.util.AnimValues;

import java.util.Iterator;
import java.util.Map;

/**
*
*describes business animation classes of operating animations and property animations.
*/

public abstract class BaseVAnimation<T> extends AnimationBase<T> {
    protected AnimationStateHolder state;
    protected long startTime = 0;
    protected long startUptime = -1;
    private long remainingDuration = -1;
    private String tag = null;
    protected OnAnimationEndListener listener = null;

    public BaseVAnimation(T target) {
        super(target);
        state = new AnimationStateHolder(target, this);
        state.setIdle();
    }

    public BaseVAnimation(T target, OnAnimationEndListener listener) {
        super(target);
        state = new AnimationStateHolder(target, this);
        state.setIdle();
        this.listener = listener;
    }

    /**
     * Only a reverse-mode first animation contributes its duration; otherwise 0 tells
     * animateFromTo to fall back to the shared default.
     */
    public long getDuration(Property property) {
        long duration = 0L;
        PropertyAnimation propertyAnimation = getAnimation(property);
        if (propertyAnimation != null && propertyAnimation.isReverseMode()) {
            duration = propertyAnimation.getDuration();
        }
        return duration;
    }

    @Override
    public PropertyAnimation addAnimation(Property property, PropertyAnimation animation) {
        // start() only proceeds from running (1), so moving an idle or ended animation to running
        // here is what lets a later start() take effect.
        if (state.isActive()) {
            state.setRunning();
        }
        return super.addAnimation(property, animation);
    }

    protected abstract BaseVAnimation<T> newInstance();

    public BaseVAnimation setDuration2(long duration) {
        // Calls the base implementation through super, so the setDuration override below can
        // delegate here without recursing.
        return (BaseVAnimation) super.setDuration(duration);
    }

    public BaseVAnimation setInterpolator2(TimeInterpolator interpolator) {
        return (BaseVAnimation) super.setInterpolator(interpolator);
    }

    public BaseVAnimation<T> setPropertyDuration(Property property, long duration) {
        // Non-positive durations are ignored; a positive one is applied to every animation already
        // in the property's chain, not just the first.
        if (duration <= 0) {
            return this;
        } else {
            if (getAnimation(property) != null) {
                AnimationChain actuator = (AnimationChain) propertyAnimators.get(property);
                actuator.setDurationAll(duration);
            } else {
                AnimLog.warn("BaseVAnimation", "No animation right now!");
            }
        }
        return this;
    }

    public BaseVAnimation<T> setPropertyInterpolator(Property property, TimeInterpolator interpolator) {
        if (interpolator == null) {
            return this;
        } else {
            PropertyAnimation propertyAnimation = getAnimation(property);
            if (propertyAnimation != null) {
                // The chain is rewritten only when the first animation's interpolator differs by
                // identity from the requested one.
                if (propertyAnimation.getInterpolator() != interpolator) {
                    AnimationChain actuator = (AnimationChain) propertyAnimators.get(property);
                    actuator.setInterpolator(interpolator);
                }
            } else {
                AnimLog.warn("BaseVAnimation", "No animation right now!");
            }
        }
        return this;
    }

    public final BaseVAnimation<T> animateTo(Property property, Object targetValue) {
        // Passing duration 0 and no interpolator makes animateFromTo fall back to the property's
        // defaults or the shared defaults.
        animateTo(property, targetValue, 0L, AnimValues.getEvaluator(targetValue));
        return this;
    }

    public final BaseVAnimation<T> animateTo(Property property, Object targetValue, long duration, TypeEvaluator evaluator) {
        AnimLog.debug("devtrace", "start=" + property.get(target));
        // The property's current value, read from the target, becomes the start value.
        animateFromTo(property, property.get(target), targetValue, duration, evaluator, null);
        return this;
    }

    public final BaseVAnimation<T> animateFromTo(Property property, Object startValue, Object endValue, long duration, TypeEvaluator evaluator, TimeInterpolator interpolator) {
        int mode = 0;
        // Integer.MAX_VALUE requests the remaining duration of this animation
        if (duration == Integer.MAX_VALUE) {
            // A result of 0 aborts without queuing anything, and a positive one marks mode 2.
            // Other explicit positive durations mark mode 1, and everything else stays mode 0.
            duration = getRemainingDuration();
            if (0 == duration) {
                AnimLog.info("BaseVAnimation", "Dynamic duration is 0! Failed to add " + "animation.");
                return this;
            }

            if (duration > 0) {
                mode = 2;
            }
        } else if (duration > 0) {
            mode = 1;
        }
        // stopOnEnd ends up true only when a custom interpolator is given.
        // AnimationBase.setInterpolator skips such animations, so a later change to the shared
        // interpolator does not override it.
        boolean stopOnEnd = true;
        // set animation duration first..
        if (duration <= 0) {
            // IF no any duration then get duration. OTHERWISE apply it.
            duration = getDuration(property);
            // Example: with duration 0, no reverse-mode animation on the property and a shared
            // duration of 500, the result is a 500 animation in mode 0. Duration 300 gives mode 1
            // and also resets every queued animation on that property to 300.
            if (duration <= 0)
                duration = this.duration;
        } else {
            AnimLog.debug("BaseVAnimation", "Set custom duration:" + duration);
            setPropertyDuration(property, duration);
        }

        // set animation interpolator..
        if (interpolator == null) {
            interpolator = getInterpolator(property);
            if (interpolator == null)
                interpolator = this.interpolator;
            stopOnEnd = false;
        } else {
            AnimLog.debug("BaseVAnimation", "Set custom interpolator:" + interpolator);
            setPropertyInterpolator(property, interpolator);
        }
        // The new animation is built from the resolved values and queued only afterwards, so
        // setPropertyDuration and setPropertyInterpolator above affect the animations already on
        // the chain, not this one.
        PropertyAnimation animation = new PropertyAnimation<T>(target, property, startValue, endValue, duration, evaluator, interpolator);
        animation.setMode(mode);
        animation.setStopOnEnd(stopOnEnd);

        addAnimation(property, animation);

        AnimLog.debug("BaseVAnimation", property.getName() + " : startValue=" + startValue + " , targetValue=" + endValue);
        return this;
    }

    public final BaseVAnimation<T> animateFromTo(Property property, Object startValue, Object endValue, TypeEvaluator evaluator) {
        animateFromTo(property, startValue, endValue, 0L, evaluator, null);
        return this;
    }

    public TimeInterpolator getInterpolator(Property property) {
        TimeInterpolator interpolator = null;
        PropertyAnimation propertyAnimation = getAnimation(property);
        // Only an interpolator marked stop-on-end, which animateFromTo does for custom ones, is
        // reused; otherwise null leads the caller to the shared default.
        if (propertyAnimation != null && propertyAnimation.isStopOnEnd()) {
            interpolator = propertyAnimation.getInterpolator();
        }
        return interpolator;
    }

    @Override
    public AnimationBase setInterpolator(TimeInterpolator interpolator) {
        return setInterpolator2(interpolator);
    }

    public void start() {
        AnimLog.info("BaseVAnimation", "BaseAnimation start");
        // The state holder registers for frames only if it is in running state, but the chains
        // below are started in either case. A chain whose start returns false has its property's
        // holder told to cancel.
        state.start();
        startUptime = SystemClock.uptimeMillis();
        Iterator iterator = propertyAnimators.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Object property = entry.getKey();
            AnimationChain chain = (AnimationChain) entry.getValue();
            if (!chain.start()) {
                notifyCancel((Property) property);
            }
        }
    }

    /**
     * Called once per frame by AnimationStateHolder.update with the frame time. The order matters:
     * the chains receive the time, then apply their values, then listeners are notified so they
     * see this frame's values, and only then is completion checked.
     */
    public void update(long startTime) {
        Iterator iterator = propertyAnimators.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            AnimationChain string = (AnimationChain) entry.getValue();
            string.setStartTime(startTime);
        }

        resetValues();

        iterator = propertyAnimators.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            AnimationChain string = (AnimationChain) entry.getValue();
            notifyListener(string.getProperty());
        }

        checkFinished();
    }

    public long getRemainingDuration() {
        // -1 marks the budget as not yet taken, so the first call seeds it from the shared
        // duration.
        if (remainingDuration == -1) {
            remainingDuration = duration;
        }
        long current = SystemClock.uptimeMillis();
        // Before start, the elapsed time counts as 0. After start, startTime is raised to at least
        // the holder's start time so that time before the run is not charged.
        if (!state.isStarted()) {
            startTime = current;
        } else {
            long min = state.getStartTime();
            if (startTime < min) {
                startTime = min;
            }
        }
        AnimLog.debug("BaseVAnimation", "start(" + startTime + ") - " + "current(" + current + ") = " + (current - startTime));

        // Example: with duration 1000 and a start at 0, a call at 400 leaves 600 and moves
        // startTime to 400, so a call at 700 subtracts only 300 and leaves 300. Results below
        // AnimValues.MIN_DURATION become 0.
        remainingDuration -= current - startTime;
        startTime = current;
        if (remainingDuration >= AnimValues.MIN_DURATION) {
            return remainingDuration;
        }
        return 0;
    }

    public PropertyAnimation getAnimation(Property property) {
        PropertyAnimation invoker = null;
        final AnimationChain actuator = (AnimationChain) propertyAnimators.get(property);
        // Returns the first animation of the chain, or null when none is queued.
        if (actuator != null && actuator.size() >= 1) {
            invoker = actuator.getAnimation(0);
        }
        return invoker;
    }

    @Override
    public AnimationBase setDuration(long duration) {
        return setDuration2(duration);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copy();
    }

    protected void checkFinished() {
        // The &= operator evaluates clearFinished on every chain without short-circuiting. With no
        // chains the flag stays true and the animation ends at once.
        boolean isEnded = true;
        for (AnimationChain actuator : propertyAnimators.values()) {
            isEnded &= actuator.clearFinished();
        }

        // Setting the state to ending lets AnimationStateHolder.updateAnimators, which runs right
        // after this update, set it to stopped and drop the frame callback.
        if (isEnded) {
            state.setEnding();
            if (listener != null) {
                listener.onAnimationEnd(target);
            }
        }

        // onFinished runs on every frame, not only at the end, so subclasses must check the state
        // themselves.
        onFinished();
    }

    protected abstract void onFinished();

    public void resetValues() {
        for (Property property : propertyAnimators.keySet()) {
            propertyAnimators.get(property).applyFinalValue();
        }
    }

    public void logEnd() {
        AnimLog.info("BaseVAnimation", "BaseAnimation end");
    }

    public void cancelSelf() {
        // The state is finished first so that listeners receive their end and repeat notifications
        // before the maps are emptied. The chains are reset before the clear so that each one is
        // still reachable.
        state.finish();
        for (AnimationHolder holder : propertyListeners.values()) {
            if (holder != null) {
                holder.notifyRepeat();
                holder.getState().setUpdateCallback(null);
            }
        }
        for (AnimationChain chain : propertyAnimators.values())
            chain.reset();
        propertyAnimators.clear();
        propertyListeners.clear();
        AnimLog.debug("BaseVAnimation", "BaseAnimation stopSelf:Map:" + propertyAnimators.size() + "|" + propertyListeners.size());
    }

    public abstract void cancel();

    protected BaseVAnimation<T> copy() {
        // The copy shares the target, delay, duration, interpolator and end listener, but none of
        // the queued chains or property listeners.
        BaseVAnimation<T> newInstance = newInstance();
        newInstance.target = this.target;
        newInstance.delay = this.delay;
        newInstance.duration = this.duration;
        newInstance.interpolator = this.interpolator;
        newInstance.listener = this.listener;
        return newInstance;
    }

    protected boolean isReady() {
        // Without a tag, nothing is ready. Finished chains are skipped, and every other chain must
        // have its value flag set and pass checkThreshold for the tag. With no unfinished chains,
        // the result is true.
        if (tag == null) {
            return false;
        }
        for (AnimationChain actuator : propertyAnimators.values()) {
            if (actuator.isFinished()) {
                continue;
            }
            if (!actuator.getValueFlag()) {
                return false;
            }
            if (!actuator.checkThreshold(tag)) {
                return false;
            }
        }
        return true;
    }
}
