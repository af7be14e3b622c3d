/*
 * Loads an image URL into an ImageView with Glide, falling back to the local disk cache when
 * NetAccessController.isAllowed() is false. Both paths use an ImageTarget keyed by the URL. Every
 * exception is logged and swallowed, so callers never see one.
 */
package com.vivo.livewallpaper.common.image;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.signature.StringSignature;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.common.util.NetAccessController;

import java.io.File;

public class PhotoEngine {
    public static void loadImage(int placeholder, int errorRes, Context context, String imageUrl, ImageView imageView) {
        if (imageView != null) {
            try {
                if (NetAccessController.isAllowed()) {
                    // The network path fixes FIT_XY and passes errorRes as the target's
                    // placeholder, so a failed load shows the error image centred inside.
                    Glide.with(context).load(imageUrl).placeholder(placeholder).error(errorRes).dontAnimate().into(new ImageTarget(imageView, null, errorRes, ImageView.ScaleType.FIT_XY, imageUrl));
                    return;
                }
                LogUtils.debug("PhotoEngine", "NetAccessController is not allowed or data overflowed");
                loadFromDiskCache(context, imageView, imageUrl, errorRes, null);
            } catch (Exception e) {
                LogUtils.errorWithThrowable("PhotoEngine", "initImage error : ", e);
            }
        }
    }

    public static void loadFromDiskCache(Context context, ImageView imageView, String url, int errorRes, ImageView bgView) {
        try {
            // Builds a cache over the app's internal cache directory and looks up the file stored
            // under the URL's string signature.
            File file = new InternalCacheDiskCacheFactory(context).build().get(new StringSignature(url));
            if (file == null || !file.exists()) {
                LogUtils.debug("PhotoEngine", "set default img");
                // A miss shows errorRes centred inside and hides bgView, the same result
                // ImageTarget gives for a failed load.
                if (imageView != null) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageView.setImageResource(errorRes);
                }
                if (bgView != null) {
                    bgView.setVisibility(View.GONE);
                }
                return;
            }
            LogUtils.debug("PhotoEngine", "file path: " + file.getAbsolutePath());
            // A null scale type keeps the view's current scaling when the cached file is applied.
            Glide.with(context).load(file).dontAnimate().into(new ImageTarget(imageView, bgView, errorRes, null, url));
        } catch (Exception e) {
            LogUtils.errorWithThrowable("PhotoEngine", "loadContentDiskCacheFile error : ", e);
        }
    }
}
