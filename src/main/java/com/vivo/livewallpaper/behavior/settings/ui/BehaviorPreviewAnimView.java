/*
 * A plain ImageView with no behaviour of its own. The three constructors pass straight to
 * ImageView, so it can be built from code or inflated from a layout, with or without a default
 * style.
 */
package com.vivo.livewallpaper.behavior.settings.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the preview's first frame over the engine view until the engine draws.
 */
public class BehaviorPreviewAnimView extends ImageView {

    public BehaviorPreviewAnimView(Context context) {
        super(context);
    }

    public BehaviorPreviewAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BehaviorPreviewAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
