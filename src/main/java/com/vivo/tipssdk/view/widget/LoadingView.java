/*
 * Loading indicator whose progress bar and text are bound from inflated XML. After inflation, the
 * progress bar is pushed below the status bar, and setProgress drives it.
 */
package com.vivo.tipssdk.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.tipssdk.TipsSdkResources;
import com.vivo.tipssdk.c.Util;

public class LoadingView extends RelativeLayout {

    private ProgressBar progressBar;
    private TextView loadingText;


    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingText = findViewById(TipsSdkResources.Id.load_text);
        progressBar = findViewById(TipsSdkResources.Id.progress);

        // The cast needs the progress bar to be a direct child of this RelativeLayout; the top
        // margin is the status bar height in pixels.
        LayoutParams layoutParams = (LayoutParams) progressBar.getLayoutParams();
        layoutParams.topMargin = Util.getStatusBarHeight(getContext());
        progressBar.setLayoutParams(layoutParams);
    }


    /**
     * Calls made before inflation has bound the progress bar are ignored.
     */
    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }
}
