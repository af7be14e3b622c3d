/*
 * Holds mutable library-wide defaults; PropertyAnimation falls back to this interpolator and
 * duration when it is given a null interpolator or a non-positive duration, so reassigning these
 * fields affects every animation created afterwards.
 */
package com.vivo.vanimation;

import android.animation.FloatEvaluator;
import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.view.animation.PathInterpolator;

public class AnimDefaults {

    public static TimeInterpolator defaultInterpolator = new PathInterpolator(0.26f, 1.02f, 0.35f, 0.97f);

    public static TypeEvaluator defaultEvaluator = new FloatEvaluator();

    public static long defaultDuration = 1000;
}
