/*
 * Keeps one fraction and paints it on each draw as two round rectangles of full height: a
 * full-width track, then a white fill from the left edge. setPercent stores and invalidates, and
 * onDraw reuses one paint and one rectangle, so drawing allocates nothing.
 */
package com.vivo.livewallpaper.behavior.settings.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rounded horizontal bar filled to the share of the target already reached (0 to 1).
 */
public class BehaviorProgressBarView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float percent;

    public BehaviorProgressBarView(Context context) {
        super(context);
    }

    public BehaviorProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BehaviorProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPercent(float percent) {
        // Out-of-range input is clamped, so 1.3 draws a full bar and -0.2 an empty one.
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(0x4DFFFFFF);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Only the right edge moves: width 300 and percent 0.4 give a fill from 0 to 120, with the
        // same half-height corner radius as the track.
        rect.right = getWidth() * percent;
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
