/*
 * Animates one property of one target from a start value to an end value over a duration, using an
 * interpolator to shape time and an evaluator to blend values. A caller starts the animation and
 * then feeds frame times to computeValue. computeValue turns elapsed time into a fraction,
 * evaluates the value and stores it so that apply can write it to the target. An animation can be
 * chained to a parent, from whose current value it then takes its start. It can repeat either by
 * restarting or by swapping its start and end. Once it finishes with no repeats left, release
 * drops its target and property and clears running.
 */
package com.vivo.vanimation.animator;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.os.SystemClock;
import android.util.Property;
import android.view.animation.LinearInterpolator;

import com.vivo.vanimation.AnimDefaults;
import com.vivo.vanimation.util.AnimLog;
import com.vivo.vanimation.util.AnimValues;

public class PropertyAnimation<T> {

    private T target;
    private Property property; //Alpha,scale...
    private Object initialStartValue, initialEndValue, startValue, value, endValue;
    private TypeEvaluator evaluator;
    private TimeInterpolator interpolator;
    private long startTime = 0, duration = 0, delay;
    private float fraction = 0f, overrideFraction;
    private boolean chained = false, cancelled = false, finished, running, swapped, stopOnEnd, typeFlag = false;
    private PropertyAnimation parent = null;
    //Mode 1 is set when the chain overrides the duration
    private int mode = 0, repeatCount, repeatMode = ObjectAnimator.RESTART;

    public PropertyAnimation() {
        interpolator = null;
        delay = 0;
        repeatCount = 0;
        repeatMode = ObjectAnimator.RESTART;
        // -1 means no override; computeFraction uses overrideFraction only when it is 0 or more.
        overrideFraction = -1f;
        startValue = null;
        endValue = null;
        swapped = false;
        running = false;
        mode = 0;
    }

    public PropertyAnimation(T target, Property property, Object startValue, Object endValue,
                             long duration, TypeEvaluator evaluator, TimeInterpolator interpolator) {
        this();
        this.target = target;
        this.property = property;
        this.startValue = this.initialStartValue = startValue;
        this.endValue = this.initialEndValue = endValue;
        // Non-positive durations fall back to AnimDefaults.defaultDuration; the log line below
        // prints the duration as it was passed in.
        this.duration = (duration > 0) ? (duration) : (AnimDefaults.defaultDuration);
        AnimLog.debug("PropertyAnimation", property.getName() + " new duration:" + duration);
        this.interpolator = (interpolator == null) ? (AnimDefaults.defaultInterpolator) : (interpolator);
        // Without an explicit evaluator, one is derived from the start value's type; if none
        // matches, construction fails with IllegalArgumentException.
        this.evaluator = (evaluator == null) ? (AnimValues.getEvaluator(startValue)) : (evaluator);
        this.typeFlag = (AnimValues.getTypeFlag(startValue)) ? (true) : (false);
        if (this.evaluator == null) {
            throw new IllegalArgumentException("Unknown value type,need a evaluator!");
        }
        // Set here as well as in start, so computeValue measures from creation time if it is
        // called before start.
        startTime = SystemClock.uptimeMillis();
    }

    public PropertyAnimation setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public PropertyAnimation chainWith(PropertyAnimation p) {
        chained = true;
        parent = p;
        // The parent is marked cancelled so AnimationChain.clearFinished does not record it as
        // lastEnded.
        p.setCancelled(true);
        return this;
    }

    public PropertyAnimation setStartValue(Object startValue) {
        this.startValue = startValue;
        return this;
    }

    public Object evaluate(float fraction) {
        float factor = 0;
        // With no interpolator, the factor stays 0 and the evaluator is called at 0.
        if (interpolator != null) {
            factor = interpolator.getInterpolation(fraction);
        }
        if (evaluator == null) {
            new IllegalAccessException("Null of evaluator,please set first!");
            return null;
        }
        //Extra setting for chain animations 
        if (parent != null) {
            // Non-linear chained animations take the parent's latest value as their start on every
            // frame, so the handoff follows the parent; linear ones keep their own start value.
            if (!(interpolator instanceof LinearInterpolator)) {
                startValue = parent.value;
            }
        }
        try {
            // A ClassCastException from mismatched value types leaves value at its previous
            // result.
            value = evaluator.evaluate(factor, startValue, endValue);
        } catch (ClassCastException e) {
            new IllegalArgumentException(property.getName() + ":" + e.getMessage());
        }
        return value;
    }

    public Object computeValue(long timeFrame) {
        float fraction;
        //Update fraction for time
        if (timeFrame < startTime) {
            fraction = 0;
        } else {
            // release runs before the fraction update, so the frame that first reaches the end
            // still evaluates. From the next frame on, the animation is released and its zero
            // duration yields fraction 1.
            release();
            fraction = computeFraction(timeFrame);
        }
        return evaluate(fraction);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean start() {
        boolean result = true;
        // A negative delay leaves the animation unstarted but still reports success.
        if (delay < 0) {
            return result;
        }
        if (!running) {
            finished = false;
            running = true;
            startTime = SystemClock.uptimeMillis();
            // startTime is pushed forward by delay, so computeValue holds fraction 0 until the
            // delay has passed.
            startTime += delay;
        } else {
            // Starting an animation that is already running returns false and keeps its original
            // startTime.
            result = false;
        }
        return result;
    }

    public float computeFraction(long timeFrame) {
        // A zero duration, including after release, means the animation is at its end.
        if (duration == 0) {
            return 1;
        }
        float last = fraction;
        // For example, startTime 1000, duration 500 and timeFrame 1250 give (1250 - 1000) / 500 =
        // 0.5.
        fraction = (float) (timeFrame - startTime) / duration;
        if (overrideFraction >= 0) {
            // An active override advances by the same step as the time-based fraction; for
            // example, override 0.2 with fraction moving from 0.4 to 0.5 gives 0.3.
            overrideFraction += (fraction - last);
        }
        // Either one reaching 1 finishes the animation, clamps fraction to 1 and drops the
        // override.
        if (fraction >= 1f || overrideFraction >= 1f) {
            finished = true;
            fraction = 1;
            overrideFraction = -1;
        }
        return (overrideFraction >= 0) ? (overrideFraction) : (fraction);
    }

    public void release() {
        // Animations with repeats left keep their target and property, so repeat can run them
        // again.
        if (finished && !hasRepeatsLeft()) {
            duration = 0;
            target = null;
            property = null;
            running = false;
        }
    }

    public void setStopOnEnd(boolean stopOnEnd) {
        this.stopOnEnd = stopOnEnd;
    }


    public PropertyAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public boolean isFinished() {
        return finished;
    }

    public void apply() {
        // Writes the value stored by the most recent evaluate onto the target.
        property.set(target, value);
    }

    public boolean isSwapped() {
        return swapped;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public Property getProperty() {
        return property;
    }

    public long getDuration() {
        return duration;
    }

    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    public Object getValue() {
        return value;
    }

    public boolean isReverseMode() {
        return mode == 1;
    }

    public boolean isStopOnEnd() {
        return stopOnEnd;
    }

    //Repeat or not
    public boolean hasRepeatsLeft() {
        // ObjectAnimator.INFINITE counts as unlimited repeats.
        return (repeatCount > 0) || (repeatCount == ObjectAnimator.INFINITE);
    }

    public void repeat() {
        // Repeat modes other than RESTART and REVERSE do nothing.
        switch (repeatMode) {
            case ObjectAnimator.RESTART:
                restartRepeat();
                break;
            case ObjectAnimator.REVERSE:
                reverseRepeat();
                break;
        }
    }

    public void restartRepeat() {
        // INFINITE is never decremented. For example, repeatCount 2 becomes 1 and the animation
        // restarts; the next call makes it 0 and the animation is not restarted.
        repeatCount = (repeatCount > 0) ? repeatCount - 1 : repeatCount;
        if (repeatCount > 0 || repeatCount == ObjectAnimator.INFINITE) {
            finished = false;
            // running is cleared first because start will not restart an animation still marked
            // running.
            running = false;
            start();
        }
    }

    public void reverseRepeat() {
        repeatCount = (repeatCount > 0) ? repeatCount - 1 : repeatCount;
        if (repeatCount > 0 || repeatCount == ObjectAnimator.INFINITE) {
            // Swaps the stored initial ends, then runs from the old end back to the old start; for
            // example, 0 to 100 becomes 100 to 0.
            Object initTmp = initialStartValue;
            initialStartValue = initialEndValue;
            initialEndValue = initTmp;
            startValue = initialStartValue;
            endValue = initTmp;
            swapped = true;
            finished = false;
            running = false;
            start();
        }
    }

    public Object getStartValue() {
        return startValue;
    }

    public Object getEndValue() {
        return endValue;
    }

    public boolean getTypeFlag() {
        return typeFlag;
    }


    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(property.getName()).
                append(" ").
                append(startValue).
                append(" -> ").
                append(endValue).
                append(" d:").
                append(duration).
                append(" mode:").
                append(mode).
                append(" i:" + interpolator);
        return result.toString();
    }

}
