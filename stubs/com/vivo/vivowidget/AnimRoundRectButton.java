/*
 * Stand-in for the vendor widget library's rounded-rectangle button (com.vivo.vivowidget), not
 * served by any registry: a Button that paints a filled round rect and/or its outline behind the
 * text in the colours it is given.
 */
package com.vivo.vivowidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

public class AnimRoundRectButton extends Button {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int bgColor;
    private int bgLineColor;
    private boolean showRoundRectBg;
    private boolean showLineBg;

    public AnimRoundRectButton(Context context) {
        super(context);
    }

    public AnimRoundRectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimRoundRectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnimRoundRectButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setBgColor(int color) {
        bgColor = color;
        invalidate();
    }

    public void setBgLineColor(int color) {
        bgLineColor = color;
        invalidate();
    }

    public void setShowRoundRectBg(boolean show) {
        showRoundRectBg = show;
        invalidate();
    }

    public void setShowLineBg(boolean show) {
        showLineBg = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getResources().getDisplayMetrics().density;
        rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        float radius = rect.height() / 2;
        if (showRoundRectBg) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(bgColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        if (showLineBg) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(bgLineColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        super.onDraw(canvas);
    }
}
