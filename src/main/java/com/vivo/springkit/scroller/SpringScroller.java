/*
 * Keeps an independent Axis for x and y, each idle, flinging or springing, and advances both to
 * the current uptime in 1 ms steps. The owner can poll computeScrollOffset and read
 * getCurrX/getCurrY. With a listener set, a Choreographer callback does the same on each frame and
 * reposts itself until both axes are idle. One posted flag keeps at most one frame callback
 * pending. Choreographer.getInstance belongs to the calling thread, so these calls must come from
 * a looper thread, normally the UI thread.
 */
package com.vivo.springkit.scroller;

import android.content.Context;
import android.os.SystemClock;
import android.view.Choreographer;

/**
 * Scroller for both axes. A fling slows down by friction and stops at its bounds; a spring pulls
 * the position from a start position and velocity to an end position and settles there.
 * Positions are pixels and velocities pixels per second. The owner advances it with
 * computeScrollOffset (e.g. from View.computeScroll); once a SpringListener is set, the scroller
 * also advances itself on each display frame and tells the listener.
 */
public class SpringScroller {

    // Decay rate of a fling's velocity, per second.
    private static final double FLING_FRICTION = 4.2;
    /**
     * Spring constant for unit mass. Its square root, about 28.3, is the natural frequency in
     * rad/s, so a critically damped spring covers most of its distance in about 0.1 s.
     */
    private static final double STIFFNESS = 800;

    private final Axis mX = new Axis();
    private final Axis mY = new Axis();
    // Below this speed (px/s) a fling stops and a spring at its end settles.
    private final double mMinVelocity;
    private double mDampingRatio = 1;
    private SpringListener mListener;
    private boolean mFramePosted;
    private final Choreographer.FrameCallback mFrameCallback = frameTimeNanos -> onFrame();

    public SpringScroller(Context context) {
        // 50 dp per second: with density 3 this is 150 px/s.
        mMinVelocity = 50 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * 1 returns without overshoot, above 1 more slowly, below 1 with bounces.
     */
    public void setDampingRatio(float dampingRatio) {
        mDampingRatio = dampingRatio;
    }

    public void setSpringListener(SpringListener listener) {
        mListener = listener;
        // Setting a listener while a motion runs starts the frame loop at once. Setting null
        // leaves any posted callback, which then finds no listener and stops.
        if (listener != null && !isFinished()) {
            postFrame();
        }
    }

    public void fling(int startX, int startY, int velocityX, int velocityY,
                      int minX, int maxX, int minY, int maxY) {
        mX.fling(startX, velocityX, minX, maxX);
        // A velocity of 0 leaves that axis idle, so a one-axis fling moves only that axis.
        mY.fling(startY, velocityY, minY, maxY);
        onStarted();
    }

    public void springBackX(int start, int end, int velocity) {
        mX.spring(start, end, velocity);
        onStarted();
    }

    public void springBackY(int start, int end, int velocity) {
        mY.spring(start, end, velocity);
        onStarted();
    }

    /**
     * Moves both axes to the current time. Returns false once the scroller had already finished.
     */
    public boolean computeScrollOffset() {
        if (isFinished()) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        mX.update(now);
        mY.update(now);
        // Still true on the call in which both axes settle, so the owner draws the final position
        // once more.
        return true;
    }

    public int getCurrX() {
        return (int) Math.round(mX.position);
    }

    public int getCurrY() {
        return (int) Math.round(mY.position);
    }

    public float getCurrVelocityX() {
        return (float) mX.velocity;
    }

    public float getCurrVelocityY() {
        return (float) mY.velocity;
    }

    public boolean isFinished() {
        return mX.mode == Axis.IDLE && mY.mode == Axis.IDLE;
    }

    /**
     * Stops both axes where they are.
     */
    public void abortAnimation() {
        if (isFinished()) {
            return;
        }
        mX.stop();
        mY.stop();
        if (mFramePosted) {
            mFramePosted = false;
            Choreographer.getInstance().removeFrameCallback(mFrameCallback);
        }
        if (mListener != null) {
            mListener.onSpringStop();
        }
    }

    private void onStarted() {
        if (mListener != null) {
            postFrame();
        }
    }

    private void postFrame() {
        if (!mFramePosted) {
            mFramePosted = true;
            Choreographer.getInstance().postFrameCallback(mFrameCallback);
        }
    }

    private void onFrame() {
        // Cleared first so postFrame below can queue the next frame; without a listener the loop
        // ends here.
        mFramePosted = false;
        if (mListener == null || !computeScrollOffset()) {
            return;
        }
        mListener.onSpringUpdate();
        if (isFinished()) {
            // The stop comes after the last update, so the listener has seen the final position.
            mListener.onSpringStop();
        } else {
            postFrame();
        }
    }

    private final class Axis {
        static final int IDLE = 0, FLING = 1, SPRING = 2;
        int mode = IDLE;
        double position, velocity;
        int end, min, max;
        long lastTime;

        void fling(int start, int velocity, int min, int max) {
            this.position = start;
            this.velocity = velocity;
            this.min = min;
            this.max = max;
            this.mode = velocity == 0 ? IDLE : FLING;
            lastTime = SystemClock.uptimeMillis();
        }

        void spring(int start, int end, int velocity) {
            this.position = start;
            this.velocity = velocity;
            this.end = end;
            this.mode = SPRING;
            lastTime = SystemClock.uptimeMillis();
        }

        void stop() {
            mode = IDLE;
            velocity = 0;
        }

        // Steps of 1 ms, so the motion does not depend on the frame rate.
        void update(long now) {
            final double dt = 0.001;
            // One step per elapsed millisecond, so a 16 ms frame runs 16 steps.
            for (; lastTime < now && mode != IDLE; lastTime++) {
                if (mode == FLING) {
                    // Velocity shrinks by 0.42 % per step, close to e^(-4.2 t): 3000 px/s falls
                    // below 150 px/s after about 0.71 s, having moved about 680 px.
                    velocity -= velocity * FLING_FRICTION * dt;
                    position += velocity * dt;
                    // Reaching a bound ends the fling there with no bounce; a start at or past a
                    // bound stops on the first step.
                    if (position <= min || position >= max) {
                        position = Math.max(min, Math.min(max, position));
                        stop();
                    } else if (Math.abs(velocity) < mMinVelocity) {
                        stop();
                    }
                } else {
                    // Pull toward end plus damping 2·ζ·√k·v, for unit mass.
                    double acceleration = -STIFFNESS * (position - end)
                            - 2 * mDampingRatio * Math.sqrt(STIFFNESS) * velocity;
                    velocity += acceleration * dt;
                    position += velocity * dt;
                    // Settles only when both close (under half a pixel) and slow, then snaps
                    // exactly to end.
                    if (Math.abs(position - end) < 0.5 && Math.abs(velocity) < mMinVelocity) {
                        position = end;
                        stop();
                    }
                }
            }
            lastTime = now;
        }
    }
}
