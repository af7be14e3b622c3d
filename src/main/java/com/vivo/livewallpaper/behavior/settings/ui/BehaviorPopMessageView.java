/*
 * A frame drawn as a filled rounded bubble, with a small triangular arrow under its bottom edge
 * near the leading side, and its children drawn on top. show() and hide() run a 300 ms
 * scale-and-fade from that arrow corner. The hiding flag lets a show() issued during a hide cancel
 * the final switch to GONE.
 */
package com.vivo.livewallpaper.behavior.settings.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.PathInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.vivo.livewallpaper.behavior.util.BehaviorUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;

public class BehaviorPopMessageView extends FrameLayout {
    private int leftOffset = -1;
    private int bottomOffset = -1;
    /**
     * Set while the hide animation runs; show() clears it, so the end callback keeps the view
     * visible.
     */
    private boolean hiding = false;
    /**
     * Shared between draws; it is reconfigured each time the bubble is painted.
     */
    private Paint paint = new Paint();

    public BehaviorPopMessageView(Context context) {
        super(context);
    }

    public BehaviorPopMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Draws a rounded bubble with a small arrow at its bottom edge.
    private void drawBubble(Canvas canvas) {
        int radius = BehaviorUtils.dpToPx(getContext(), 8.0f);
        int arrowWeight = BehaviorUtils.dpToPx(getContext(), 14.0f);
        int bgRadius = BehaviorUtils.dpToPx(getContext(), 5.0f);
        this.paint.setColor(-11035400);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        int w = canvas.getWidth();
        // The bottom 8dp are left free for the arrow below the rounded body.
        int h = canvas.getHeight() - radius;
        canvas.drawRoundRect(new RectF(0.0f, 0.0f, (float) w, (float) h), (float) bgRadius, (float) bgRadius, this.paint);
        int pStartX = BehaviorUtils.dpToPx(getContext(), 8.0f);
        if (BehaviorUtils.isRtlLayout()) {
            // In RTL the arrow is mirrored; example with 1px per dp and a width of 300, it starts
            // at 300 - 8 - 14 = 278 instead of 8.
            pStartX = (w - pStartX) - arrowWeight;
        }
        Path path = new Path();
        // The triangle runs from the body's bottom edge down 8dp to its midpoint and back up, 14dp
        // wide in total.
        path.moveTo((float) pStartX, (float) h);
        path.lineTo((float) ((arrowWeight / 2) + pStartX), (float) (radius + h));
        path.lineTo((float) (pStartX + arrowWeight), (float) h);
        canvas.drawPath(path, this.paint);
    }

    /**
     * Clearing hiding lets a later hide run again. Nothing is animated if the view is already
     * visible and not hiding.
     */
    public void show() {
        boolean wasHiding = this.hiding;
        this.hiding = false;
        if (getVisibility() == View.VISIBLE && !wasHiding) {
            LogUtils.debug("BehaviorPopMessageView", "[hidePopMessage] visible, don't need to set visible!");
            return;
        }
        setVisibility(View.VISIBLE);
        float pivot = 0.1f;
        if (BehaviorUtils.isRtlLayout()) {
            pivot = 0.9f;
        }
        // Mode 1 is RELATIVE_TO_SELF, so the scale grows from the bottom edge at 10% of the width,
        // or 90% in RTL, where the arrow sits.
        ScaleAnimation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, pivot, 1, 1.0f);
        scaleAnim.setDuration(300);
        scaleAnim.setInterpolator(new PathInterpolator(0.28f, 0.85f, 0.3f, 1.0f));
        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setInterpolator(new PathInterpolator(0.28f, 0.85f, 0.3f, 1.0f));
        alphaAnim.setDuration(300);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnim);
        animationSet.addAnimation(alphaAnim);
        startAnimation(animationSet);
    }

    public void hide() {
        if (getVisibility() == View.GONE) {
            return;
        }
        // A hide that is already running is not restarted, so it keeps its original end callback.
        if (this.hiding) {
            return;
        }
        this.hiding = true;
        float pivot = 0.1f;
        if (BehaviorUtils.isRtlLayout()) {
            pivot = 0.9f;
        }
        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, 1, pivot, 1, 1.0f);
        scaleAnim.setDuration(300);
        scaleAnim.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 0.1f));
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
        alphaAnim.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 0.1f));
        alphaAnim.setDuration(300);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnim);
        animationSet.addAnimation(alphaAnim);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // If show() ran during the fade, hiding is already false and the view stays
                // visible.
                if (BehaviorPopMessageView.this.hiding) {
                    BehaviorPopMessageView.this.setVisibility(GONE);
                }
                BehaviorPopMessageView.this.hiding = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        startAnimation(animationSet);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The bubble is painted before the children, so the message content appears on top of it.
        drawBubble(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setBottomOffset(int offset) {
        this.bottomOffset = offset;
    }

    public void setLeftOffset(int offset) {
        this.leftOffset = offset;
    }
}
