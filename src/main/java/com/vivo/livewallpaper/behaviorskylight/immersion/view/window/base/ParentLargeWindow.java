/*
 * Base for the large presenter-driven windows: it wraps a subclass content layout in the shared
 * large parent layout and makes itself the CommonPresenter's referent on show. On hide it cancels
 * pending handler work and detaches and hides the presenter's background.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.window.base;

import android.text.TextUtils;
import android.view.View;

import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.immersion.friends.CommonPresenter;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.base.BaseWindow;

import java.util.HashMap;

public class ParentLargeWindow extends BaseWindow<CommonPresenter> implements WindowResultListener, View.OnClickListener {


    public ParentLargeWindow(int contentLayoutId, String tag, int windowFlag) {
        // An empty or null tag falls back to the AccompanyWindow tag.
        super(R.layout.window_parent_large, TextUtils.isEmpty(tag) ? "AccompanyWindow" : tag, contentLayoutId, windowFlag);
        // This runs from the constructor, so subclass overrides execute before subclass field
        // initializers.
        onTouchDown();
    }

    @Override
    public int getWindowHeight() {
        return 0;
    }

    @Override
    public void onResult(int resultCode, HashMap<String, Object> data) {
    }

    @Override
    public void hideWindow() {
        // Clearing the queue first drops pending posts, such as view binds, before the presenter
        // is detached.
        handler.removeCallbacksAndMessages(null);
        if (data != null) {
            data.dismissBackground(true);
            data.setDismissListener(null);
            data.forwardHide(null);
            data.setCallback(null);
            data.hideBackgroundWindow();
            data.clearReferent();
        }
        super.hideWindow();
    }

    @Override
    public void showWindow() {
        super.showWindow();
        if (data != null) {
            data.setReferent(this);
            data.dismissBackground(false);
        }
    }

    @Override
    public void onFrameCommitted() {

    }

    protected void onTouchDown() {

    }

    @Override
    public void onClick(View v) {
    }
}
