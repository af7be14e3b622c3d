/*
 * Glide target that shows a loaded drawable in an ImageView and toggles a second info view. The
 * constructor stamps the view with the request's tag under R.id.image_id. When the image arrives
 * it is applied only if the view still carries an equal tag, so a view reused for a newer load
 * keeps the newer image. On failure the view shows the placeholder resource and the info view is
 * hidden.
 */
package com.vivo.livewallpaper.common.image;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.vivo.livewallpaper.behaviorskylight.R;

import java.lang.ref.WeakReference;

public class ImageTarget extends SimpleTarget<GlideDrawable> {
    /**
     * Weak references let a pending load finish without keeping the views alive; a view that has
     * been collected is skipped.
     */
    private WeakReference<ImageView> imageViewRef;
    private int placeholderRes;
    private WeakReference<ImageView> secondViewRef;
    private ImageView.ScaleType scaleType;
    private Object tag;

    public ImageTarget(ImageView imageView, ImageView imgInfoView, int placeholder, ImageView.ScaleType type, Object tag) {
        if (imageView != null) {
            imageView.setTag(R.id.image_id, tag);
        }
        this.imageViewRef = new WeakReference<>(imageView);
        this.secondViewRef = new WeakReference<>(imgInfoView);
        this.placeholderRes = placeholder;
        this.scaleType = type;
        this.tag = tag;
    }

    @Override
    public void onLoadFailed(Exception e, Drawable drawable) {
        ImageView imageView = this.imageViewRef.get();
        ImageView info = this.secondViewRef.get();
        if (imageView != null) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(this.placeholderRes);
        }
        if (info != null) {
            info.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
        ImageView imageView = this.imageViewRef.get();
        ImageView info = this.secondViewRef.get();
        if (imageView != null) {
            // Only apply the image if the view still belongs to this request
            Object currentTag = imageView.getTag(R.id.image_id);
            // A null tag never matches, so a target built without a tag never sets the image,
            // though the info view below is still made visible.
            if (this.tag != null && currentTag != null && this.tag.equals(currentTag)) {
                if (this.scaleType != null) {
                    imageView.setScaleType(this.scaleType);
                }
                imageView.setImageDrawable(resource);
            }
        }
        if (info != null) {
            info.setVisibility(View.VISIBLE);
        }
    }
}
