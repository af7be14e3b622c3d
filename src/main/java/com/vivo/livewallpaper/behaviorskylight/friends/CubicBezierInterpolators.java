/*
 * Keeps each curve's two control points in an enum constant and builds a platform PathInterpolator
 * from them on demand. The outer class cannot be instantiated.
 */
package com.vivo.livewallpaper.behaviorskylight.friends;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * Named cubic-bezier timing curves, as in CSS.
 */
public final class CubicBezierInterpolators {
    private CubicBezierInterpolators() {
    }

    public enum Type {
        /** CSS "ease": cubic-bezier(0.25, 0.1, 0.25, 1). */
        EASE(0.25f, 0.1f, 0.25f, 1f);

        private final float x1;
        private final float y1;
        private final float x2;
        private final float y2;

        Type(float x1, float y1, float x2, float y2) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
        }

        /**
         * Returns a new interpolator on each call; the curve always starts at (0, 0) and ends at
         * (1, 1).
         */
        public Interpolator create() {
            return new PathInterpolator(x1, y1, x2, y2);
        }
    }
}
