/*
 * Holds a shadow bitmap built once by createShadowBitmap. Each draw maps it onto the current
 * bounds by moving to their centre, scaling by their shorter side against size, and shifting the
 * bitmap back by its anchor point. Alpha and colour filter go to the one shared paint, which also
 * smooths the scaled bitmap.
 */
package com.vivo.livewallpaper.behavior.settings.ui;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Size;

/**
 * Background of a selector item: a pre-drawn shadow bitmap, scaled with the item. The bitmap's
 * point (centerX, centerY) is the centre of an item of the given size; when the item grows or
 * shrinks the shadow follows, centred on the bounds.
 */
public class BehaviorShadowDrawable extends Drawable {
    private final Bitmap bitmap;
    private final float centerX;
    private final float centerY;
    private final float size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public BehaviorShadowDrawable(Bitmap bitmap, float centerX, float centerY, float size) {
        this.bitmap = bitmap;
        this.centerX = centerX;
        this.centerY = centerY;
        this.size = size;
    }

    /**
     * A bitmap of bitmapSize holding the blurred shadow of the oval shape (grown by spread on
     * each side), moved by (dx, dy), in color.
     */
    public static Bitmap createShadowBitmap(RectF shape, Size bitmapSize, int blurRadius, int spread, int dx, int dy,
                                            int color) {
        Bitmap bitmap = Bitmap.createBitmap(bitmapSize.getWidth(), bitmapSize.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // A radius of 0 or less skips the mask and draws a hard-edged oval, since BlurMaskFilter
        // needs a positive radius.
        if (blurRadius > 0) {
            paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        }
        RectF oval = new RectF(shape);
        // A negative inset grows the oval: shape (0, 0, 100, 100) with spread 4 becomes (-4, -4,
        // 104, 104), and dy 6 moves it to (-4, 2, 104, 110); anything beyond the bitmap is cut
        // off.
        oval.inset(-spread, -spread);
        oval.offset(dx, dy);
        canvas.drawOval(oval, paint);
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // A size of 0 or less would divide by zero or flip the scale below.
        if (bitmap == null || size <= 0) {
            return;
        }
        Rect bounds = getBounds();
        // With size 100 and bounds 120 by 150 the scale is 1.2, and the anchor (centerX, centerY)
        // lands on the bounds' centre.
        float scale = Math.min(bounds.width(), bounds.height()) / size;
        canvas.save();
        canvas.translate(bounds.exactCenterX(), bounds.exactCenterY());
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, -centerX, -centerY, paint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
