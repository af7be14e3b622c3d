/*
 * Adds nothing to NestedDragLayout. The two constructors pass straight through, so it can be built
 * in code or inflated from XML.
 */
package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The name the layouts and screens use for NestedDragLayout.
 */
public class NestedScrollLayout extends NestedDragLayout {

    public NestedScrollLayout(Context context) {
        super(context);
    }

    public NestedScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
