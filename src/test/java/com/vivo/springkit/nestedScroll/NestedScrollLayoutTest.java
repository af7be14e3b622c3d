/*
 * Builds a vertical NestedScrollLayout with a RecyclerView child by hand and calls
 * onFinishInflate, as inflation would. It then drives one nested scroll by calling the layout's
 * nested-scroll callbacks directly. An unconsumed pull of 100 px past the top must move the child
 * by 50 px. After the scroll stops, stepping the main looper in 16 ms frames while calling
 * computeScroll must bring the child back to 0.
 */
package com.vivo.springkit.nestedScroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NestedScrollLayoutTest {

    @Test
    public void contentDraggedPastTheTopSpringsBack() {
        NestedScrollLayout layout = new NestedScrollLayout(RuntimeEnvironment.getApplication());
        layout.setOrientation(LinearLayout.VERTICAL);
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // What inflating the layout file does once its child is in.
        layout.onFinishInflate();

        assertTrue(layout.onStartNestedScroll(list, list, View.SCROLL_AXIS_VERTICAL));
        layout.onNestedScrollAccepted(list, list, View.SCROLL_AXIS_VERTICAL);
        // A dyUnconsumed of -100 is a pull past the top; the child is expected to move 50, half
        // that distance.
        layout.onNestedScroll(list, 0, 0, 0, -100);
        assertEquals(50f, list.getTranslationY(), 0f);

        layout.onStopNestedScroll(list);
        // 200 frames of 16 ms give the spring about 3.2 s. computeScroll is called by hand because
        // no drawing pass calls it here.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.computeScroll();
        }
        assertEquals(0f, list.getTranslationY(), 0f);
    }
}
