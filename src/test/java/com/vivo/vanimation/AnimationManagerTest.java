/*
 * Checks that AnimationManager hands out one SimpleAnimation per view while it runs. Scale and
 * alpha animations must reach their final values once the main looper is advanced past their
 * duration. A finished animation must be dropped, so the next obtain returns a new object.
 * tearDown calls clearAll so animations held for one test's views do not carry into the next.
 */
package com.vivo.vanimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.vivo.vanimation.base.SimpleAnimation;
import com.vivo.vanimation.property.ViewProperties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnimationManagerTest {

    @After
    public void tearDown() {
        AnimationManager.clearAll();
    }

    @Test
    public void pressScaleRunsToItsEndValueAndEnds() {
        View view = new View(RuntimeEnvironment.getApplication());
        SimpleAnimation animation = AnimationManager.obtain(view);
        animation.animateTo(ViewProperties.scaleProperty, 0.85f).setDuration2(200L).start();
        // While the animation is running, obtain returns the same object for the same view.
        assertSame(animation, AnimationManager.obtain(view));

        // 500 ms is well past the 200 ms duration, so the animation has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0.85f, view.getScaleX(), 0f);
        assertEquals(0.85f, view.getScaleY(), 0f);
        // The end listener dropped the finished animation, so the view gets a fresh one.
        assertNotSame(animation, AnimationManager.obtain(view));
    }

    @Test
    public void chainedAnimationsApplyTheLastFinalValues() {
        View view = new View(RuntimeEnvironment.getApplication());
        // Two animateTo calls target scale; the view ends at the later target, 0.85, and alpha
        // runs from 0 to 1 over the same 350 ms.
        AnimationManager.obtain(view)
                .animateTo(ViewProperties.scaleProperty, 0.5f)
                .animateTo(ViewProperties.scaleProperty, 0.85f)
                .animateFromTo(View.ALPHA, 0f, 1f, null)
                .setDuration2(350L)
                .start();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0.85f, view.getScaleX(), 0f);
        assertEquals(1f, view.getAlpha(), 0f);
    }
}
