/*
 * Each edge test asks the view whether it can still scroll that way. The drag limits are a third
 * of the display size.
 */
package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Edges of a scrollable child and how far the content may be dragged past them.
 */
public class ScrollEdgeUtils {

    public static boolean isAtTop(View view) {
        // A view that cannot scroll at all counts as being at top and at bottom, and at start and
        // end, at once.
        return !view.canScrollVertically(-1);
    }

    public static boolean isAtBottom(View view) {
        return !view.canScrollVertically(1);
    }

    public static boolean isAtStart(View view) {
        return !view.canScrollHorizontally(-1);
    }

    public static boolean isAtEnd(View view) {
        return !view.canScrollHorizontally(1);
    }

    /**
     * A third of the screen height, in pixels.
     */
    public static int getVerticalMaxDistance(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Integer division: a display 2400 px high gives 800.
        return metrics.heightPixels / 3;
    }

    /**
     * A third of the screen width, in pixels.
     */
    public static int getHorizontalMaxDistance(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels / 3;
    }
}
