/*
 * Returns the view's own nested-scrolling flag, and the given default when the view is null.
 */
package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.view.View;

/**
 * Reads the scrolling setup of a child view.
 */
public class ScrollableHelper {

    /**
     * Whether the view passes its scrolls to its parents; defaultValue when there is no view.
     */
    public static boolean isNestedScrollEnabled(Context context, View view, boolean defaultValue) {
        return view != null ? view.isNestedScrollingEnabled() : defaultValue;
    }
}
