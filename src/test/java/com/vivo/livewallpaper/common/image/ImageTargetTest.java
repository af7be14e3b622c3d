/*
 * Checks that an ImageTarget applies a loaded image only when it is the latest target made for its
 * view. Two targets are built on one view: the older target's result is dropped, and the newer
 * one's result is set on the view together with its scale type.
 */
package com.vivo.livewallpaper.common.image;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageTargetTest {

    private GlideBitmapDrawable drawable() {
        // A 4 by 4 bitmap is enough, since only the identity of the drawable is asserted.
        return new GlideBitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void onlyTheLatestTargetOfAViewAppliesItsImage() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageTarget older = new ImageTarget(view, null, 0, ImageView.ScaleType.FIT_XY, "url-1");
        ImageTarget latest = new ImageTarget(view, null, 0, ImageView.ScaleType.FIT_XY, "url-2");

        // This image is ready first but belongs to the older target, so it must not reach the
        // view, which stays empty.
        older.onResourceReady(drawable(), null);
        assertNull(view.getDrawable());

        GlideBitmapDrawable image = drawable();
        latest.onResourceReady(image, null);
        assertSame(image, view.getDrawable());
        // The scale type given to the constructor is applied along with the image.
        assertSame(ImageView.ScaleType.FIT_XY, view.getScaleType());
    }
}
