/*
 * Sets the view's nested-scrolling flag directly; the view must not be null.
 */
package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.view.View;

/**
 * Changes the scrolling setup of a child view.
 */
public class ScrollableSetter {

    public static void setNestedScrollEnabled(Context context, View view, boolean enabled) {
        view.setNestedScrollingEnabled(enabled);
    }
}
