/*
 * Stand-in for the vendor widget library's tab bar (com.vivo.vivowidget), not served by any
 * registry: the Material TabLayout, plus the interpolator the vendor uses for tab animations.
 */
package com.vivo.vivowidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.google.android.material.tabs.TabLayout;

public class VTabLayout extends TabLayout {

    public static final Interpolator TAB_INTERPOLATOR = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);

    public VTabLayout(Context context) {
        super(context);
    }

    public VTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
