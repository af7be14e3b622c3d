/*
 * Manages an ordered queue of PropertyAnimation jobs for one property, where each newly added
 * animation is chained to the previous tail so it can pick up from that animation's current value.
 * A driver adds animations and starts them. It then advances them with setStartTime on each frame,
 * writes the newest value with applyFinalValue, and calls clearFinished to repeat or drop finished
 * jobs. The first animation's start value, end value, property and type flag are captured when it
 * joins an empty chain. checkThreshold compares the newest animation's current value with its end
 * value.
 */
package com.vivo.vanimation.animator;

import android.animation.TimeInterpolator;
import android.util.Property;

import com.vivo.vanimation.util.AnimLog;

import java.util.ArrayList;
import java.util.LinkedList;

public class AnimationChain {

    //Store a group of animations
    protected LinkedList<PropertyAnimation> animations;

    //Finished animations waiting to be removed
    protected ArrayList<PropertyAnimation> pendingRemoval;

    protected PropertyAnimation lastAdded; //Current job

    /**
     * Set by clearFinished to the last non-cancelled animation it removes; cleared by reset.
     */
    protected PropertyAnimation lastEnded;
    private Object startValue;
    private Object endValue;
    private Property property;

    private boolean enabled = true;
    public int counter = 0;
    private boolean valueFlag;
    private String thresholdKey = null;
    /**
     * Each threshold starts at -1, meaning not yet parsed. checkThreshold parses it on first use
     * for the matching value type and then keeps it, so later calls with a different threshold
     * string do not change it.
     */
    private Float floatThreshold = -1f;
    private Short shortThreshold = -1;
    private Integer intThreshold = -1;
    private Double doubleThreshold = -1d;
    private Byte byteThreshold = -1;
    private Long longThreshold = -1L;


    public AnimationChain() {
    }

    /**
     * Records values only while the list is still empty, so add must call it before appending;
     * later animations joining the chain leave these values unchanged.
     */
    private void captureStartValues(PropertyAnimation newAnim) {
        if (animations != null) {
            if (animations.size() == 0) {
                startValue = newAnim.getStartValue();
                endValue = newAnim.getEndValue();
                property = newAnim.getProperty();
                valueFlag = newAnim.getTypeFlag();
            }
        }
    }

    public PropertyAnimation getAnimation(int n) {
        if (isEmpty()) {
            return null;
        }
        // An out-of-range index returns null instead of throwing.
        return (n >= 0 && n < animations.size()) ? (animations.get(n)) : (null);
    }

    /**
     * Advances every unfinished animation to the frame time timeFrame, which updates each one's
     * current value; finished animations are skipped and keep their last value.
     */
    public void setStartTime(long timeFrame) {
        if (isEmpty()) {
            return;
        }
        for (PropertyAnimation tmp :
                animations) {
            if (tmp.isFinished()) {
                continue;
            }
            tmp.computeValue(timeFrame);
        }
    }

    public void setInterpolator(TimeInterpolator timeInterpolator) {
        if (isEmpty()) {
            return;
        }
        for (PropertyAnimation tmp : animations) {
            // Only animations that are not yet running take the new interpolator, and each of them
            // is also marked to stop on end.
            if (!tmp.isRunning()) {
                tmp.setInterpolator(timeInterpolator);
                tmp.setStopOnEnd(true);
            }
        }
    }

    //Only first one need set
    public void setFromValue(Object fromValue) {
        if (isEmpty()) {
            return;
        }
        // Only the first animation needs this, because later ones with a non-linear interpolator
        // take their start from their parent's current value.
        PropertyAnimation tmp = animations.get(0);
        tmp.setStartValue(fromValue);
    }

    public boolean start() {
        if (isEmpty()) {
            return false;
        }
        boolean result = true;
        for (PropertyAnimation tmp : animations) {
            // The non-short-circuit & starts every animation even after one reports false; the
            // result is true only if all of them started.
            result = result & tmp.start();
            AnimLog.debug("CalculateAnimation", "start:" + tmp);
        }
        return result;
    }

    public boolean add(PropertyAnimation newAnim) {
        //Chain the new one to the previous one
        if (animations == null) {
            animations = new LinkedList<>();
        } else {
            int size = animations.size();
            // Links the new animation to the current tail. chainWith marks that tail cancelled, so
            // clearFinished will not record it as lastEnded.
            if (size - 1 >= 0) {
                newAnim.chainWith(animations.get(size - 1));
            }
        }
        // Must run before the append, so the first animation is seen against an empty list.
        captureStartValues(newAnim);
        boolean result = !animations.add(newAnim);
        lastAdded = newAnim;
        return result;
    }

    public boolean checkThreshold(String threshold) {
        Object start = getCurrentValue();
        Object end = getEndValue();
        if (start == null || end == null) {
            return false;
        }
        if (threshold == null) {
            return false;
        }
        // The key is the text before the first dot and is cached from the first call; for "0.5" it
        // is "0". Integral types parse this key, while Float and Double parse the full string.
        if (thresholdKey == null) {
            String[] parts = threshold.split("\\.");
            if (parts.length > 0) {
                thresholdKey = parts[0];
            } else {
                thresholdKey = threshold;
            }
        }
        //Float
        if (end instanceof Float) {
            if (floatThreshold == -1) {
                floatThreshold = Float.valueOf(threshold);
            }
            // The chain is within threshold when the distance from end to current is at most the
            // threshold; for example, end 1.0, current 0.7 and threshold "0.5" give 0.3, so the
            // method goes on to return true.
            if (Math.abs((Float) end - (Float) start) > floatThreshold) {
                return false;
            }
        }
        //Double
        else if (end instanceof Double) {
            if (doubleThreshold == -1) {
                doubleThreshold = Double.valueOf(threshold);
            }
            if (Math.abs((Double) end - (Double) start) > doubleThreshold) {
                return false;
            }
        }
        //Short
        else if (end instanceof Short) {
            if (shortThreshold == -1) {
                shortThreshold = Short.valueOf(thresholdKey);
            }
            if (Math.abs((Short) end - (Short) start) > shortThreshold) {
                return false;
            }
        }
        //Long
        else if (end instanceof Long) {
            if (longThreshold == -1) {
                longThreshold = Long.valueOf(thresholdKey);
            }
            if (Math.abs((Long) end - (Long) start) > longThreshold) {
                return false;
            }
        }
        //Byte
        else if (end instanceof Byte) {
            if (byteThreshold == -1) {
                byteThreshold = Byte.valueOf(thresholdKey);
            }
            if (Math.abs((Byte) end - (Byte) start) > byteThreshold) {
                return false;
            }
        }
        //Integer
        else if (end instanceof Integer) {
            if (intThreshold == -1) {
                intThreshold = Integer.valueOf(thresholdKey);
            }
            if (Math.abs((Integer) end - (Integer) start) > intThreshold) {
                return false;
            }
        }
        else {
            return false;
        }
        AnimLog.debug("CalculateAnimation", "CalculateAnimation inThreshold.");
        return true;
    }

    public void applyFinalValue() {
        if (isEmpty()) {
            return;
        }
        if (!enabled) {
            return;
        }
        AnimLog.debug("CalculateAnimation", getProperty().getName() + " : " + getCurrentValue());
        // Only the newest animation is written to the target; earlier ones in the chain are not
        // applied by this call.
        PropertyAnimation last = animations.getLast();
        last.apply();
    }

    public void setDurationAll(long time) {
        if (isEmpty()) {
            return;
        }
        // Running animations keep their duration; the others take the new one and switch to mode
        // 1, which PropertyAnimation reports as reverse mode.
        for (PropertyAnimation tmp : animations) {
            if (!tmp.isRunning()) {
                AnimLog.debug("CalculateAnimation", "Set duration for " +
                        "parents:" + tmp);
                tmp.setDuration(time);
                tmp.setMode(1);
            } else {
                AnimLog.debug("CalculateAnimation", "Running parents:" + tmp);
            }
        }
    }

    public boolean remove(PropertyAnimation remove) {
        if (isEmpty()) {
            return false;
        }
        // The index is taken before removal, so afterwards it points at the removed animation's
        // successor. For [A, B, C], removing B leaves C at index 1, and C is then chained to A.
        int index = animations.indexOf(remove);
        int before = index - 1;
        boolean result = animations.remove(remove);
        //Chain the neighbours of the removed animation
        if (result && (before >= 0 && animations.size() > index)) {
            PropertyAnimation next = animations.get(index);
            PropertyAnimation prev = animations.get(before);
            if (next != null && prev != null) {
                next.chainWith(prev);
            }
        }
        return result;
    }

    public Object getCurrentValue() {
        if (!isEmpty()) {
            PropertyAnimation last = animations.getLast();
            return last.getValue();
        }
        return null;
    }

    public Object getEndValue() {
        if (!isEmpty()) {
            PropertyAnimation last = animations.getLast();
            return last.getEndValue();
        }
        return null;
    }

    public boolean clearFinished() {
        if (isEmpty()) {
            return true;
        }
        if (pendingRemoval == null) {
            pendingRemoval = new ArrayList<>();
        }
        //Process jobs
        for (PropertyAnimation tmp : animations) {
            AnimLog.debug("CalculateAnimation", "clear mLinkList=" + animations.size());
            //Finished of not?
            if (tmp.isFinished()) {
                AnimLog.debug("CalculateAnimation", "Recycle=" + tmp.isFinished());
                //Check repeat
                if (tmp.hasRepeatsLeft()) {
                    tmp.repeat();
                    continue;
                }
                //Mark end of area (!cancelled)
                if (!tmp.isCancelled()) {
                    lastEnded = tmp;
                }
                pendingRemoval.add(tmp);
                AnimLog.warn("CalculateAnimation", "remove:" + tmp + " ?" + tmp.isSwapped());
            }
        }
        //Remove old jobs
        for (PropertyAnimation remove : pendingRemoval) {
            remove(remove);
        }
        pendingRemoval.clear();
        return isEmpty();
    }

    public void reset() {
        // An empty chain returns early, so counter and lastEnded keep their current values.
        if (isEmpty()) {
            return;
        }
        counter = 0;
        lastEnded = null;
        lastAdded = null;
        animations.clear();
    }

    public boolean isEmpty() {
        return (animations == null || animations.isEmpty());
    }

    public int size() {
        return (isEmpty()) ? (0) : (animations.size());
    }

    public PropertyAnimation getLastEnded() {
        return lastEnded;
    }

    public Property getProperty() {
        if (!isEmpty()) {
            // Taken from the oldest animation in the chain.
            return animations.get(0).getProperty();
        }
        return null;
    }

    public boolean getValueFlag() {
        return valueFlag;
    }

    public boolean isFinished() {
        if (isEmpty()) {
            return true;
        }
        // The chain counts as finished once no animation is marked running; release is what clears
        // running after an animation finishes with no repeats left.
        for (PropertyAnimation tmp : animations) {
            if (tmp.isRunning()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return animations.toString();
    }
}
