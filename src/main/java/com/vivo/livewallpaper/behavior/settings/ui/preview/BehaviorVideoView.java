/*
 * A VideoView that fills whatever space its parent offers instead of keeping the video's aspect
 * ratio.
 */
package com.vivo.livewallpaper.behavior.settings.ui.preview;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.VideoView;

public class BehaviorVideoView extends VideoView {
    protected BehaviorVideoView(Context context) {
        super(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for EXACTLY or AT_MOST and 0 for UNSPECIFIED, so
        // the view takes its given bounds whatever the video size.
        setMeasuredDimension(
                getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        super.setOnPreparedListener(l);
    }
}
