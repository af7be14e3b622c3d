/*
 * Stateless checks and lookups used around an animation's start: a non-null target, a Looper on
 * the calling thread, and an evaluator or numeric flag chosen by a value's runtime type. The
 * methods share nothing, so they can be called in any order.
 */
package com.vivo.vanimation.util;

import android.animation.IntEvaluator;
import android.animation.TypeEvaluator;
import android.os.Looper;
import android.util.AndroidRuntimeException;

import com.vivo.vanimation.AnimDefaults;

/**
 * Value helpers shared by the animations: evaluators and type checks for animated values.
 */
public class AnimValues {

    /**
     * Shortest duration, in ms, worth animating (about one frame).
     */
    public static final long MIN_DURATION = 16;

    /**
     * An animation needs an object to animate.
     */
    public static void checkTarget(Object target) {
        if (target == null) {
            throw new IllegalArgumentException("Animation target must not be null!");
        }
    }

    /**
     * Float values use the shared default evaluator and Integer values an IntEvaluator; other
     * types get null, so the caller has to give an evaluator.
     */
    public static TypeEvaluator getEvaluator(Object value) {
        if (value instanceof Float) {
            return AnimDefaults.defaultEvaluator;
        }
        if (value instanceof Integer) {
            // A new IntEvaluator is made on every call, while Float values share one evaluator.
            return new IntEvaluator();
        }
        return null;
    }

    /**
     * True for the numeric types whose distance to the end value a chain can measure.
     */
    public static boolean getTypeFlag(Object value) {
        // A null value, a Character or any other Number subclass gives false, since each
        // instanceof test fails.
        return value instanceof Float || value instanceof Double || value instanceof Integer
                || value instanceof Long || value instanceof Short || value instanceof Byte;
    }

    /**
     * Frames are driven by the calling thread's Looper, so an animation can only start on one.
     */
    public static void prepare() {
        // myLooper() is null on a thread that never ran Looper.prepare(), such as a plain worker
        // thread.
        if (Looper.myLooper() == null) {
            throw new AndroidRuntimeException("Animations may only be run on Looper threads");
        }
    }
}
