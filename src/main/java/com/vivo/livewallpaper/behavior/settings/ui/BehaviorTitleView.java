/*
 * Lets the parent class draw the title bar and its children first, then paints a full-width strip
 * along the bottom over them. The two setters only store a value and invalidate.
 */
package com.vivo.livewallpaper.behavior.settings.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.vivo.common.BbkTitleView;

/**
 * The settings screens' title bar: the vendor title bar with a thin line along its bottom edge,
 * in the colour and alpha the screen sets.
 */
public class BehaviorTitleView extends BbkTitleView {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lineAlpha = 1f;
    private int lineColor;

    public BehaviorTitleView(Context context) {
        this(context, null);
    }

    public BehaviorTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BehaviorTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public void setTextLineAlpha(float alpha) {
        lineAlpha = alpha;
        invalidate();
    }

    public void setTextLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 0 is also the start value, so no line appears until setTextLineColor is called.
        if (lineColor == 0) {
            return;
        }
        // One density unit: on a density-3 screen the strip runs from height - 3 to height.
        float height = getResources().getDisplayMetrics().density;
        linePaint.setColor(lineColor);
        // The alpha setting scales the colour's own alpha: 0.5 on an opaque colour gives 128.
        linePaint.setAlpha(Math.round(lineAlpha * android.graphics.Color.alpha(lineColor)));
        canvas.drawRect(0, getHeight() - height, getWidth(), getHeight(), linePaint);
    }
}
