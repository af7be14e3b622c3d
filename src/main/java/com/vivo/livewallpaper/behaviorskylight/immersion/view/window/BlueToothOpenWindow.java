/*
 * Full-height window with confirm and cancel buttons. Confirm forwards a show and cancel forwards
 * a hide to the CommonPresenter in data, and both then close the window. showWindow registers the
 * window as the presenter's referent after the base class shows it.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.window;

import android.view.View;
import android.view.WindowManager;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.immersion.friends.CommonPresenter;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.base.ParentLargeWindow;

import java.util.HashMap;

public class BlueToothOpenWindow extends ParentLargeWindow {
    public BlueToothOpenWindow() {
        super(R.layout.window_bluetooth_open_layout, "BlueToothOpenWindow", 602);
    }

    @Override
    public int getWindowHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * dismissBackground runs before the base hide on every close path, including both button clicks.
     */
    @Override
    public void hideWindow() {
        if (data != null) {
            data.dismissBackground(true);
        }
        super.hideWindow();
    }

    @Override
    public void showWindow() {
        super.showWindow();
        // With no presenter the window still shows, just without a referent.
        if (data != null) {
            ((CommonPresenter) data).setReferent(this);
        }
    }

    @Override
    protected void onTouchDown() {
        // Both buttons route to this window's onClick, which tells them apart by view id.
        contentView.findViewById(R.id.bluetooth_open_ok).setOnClickListener(this);
        contentView.findViewById(R.id.bluetooth_open_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bluetooth_open_ok) {
            if (this.data != null) {
                LogUtils.debug("BlueToothOpenWindow", "onConfirmClick");
                ((CommonPresenter) this.data).forwardShow((HashMap<String, Object>) null);
            }
        } else {
            // Clicks from any other view return here, without closing the window or reaching the
            // presenter.
            if (v.getId() != R.id.bluetooth_open_cancel) {
                return;
            }
            if (this.data != null) {
                ((CommonPresenter) this.data).forwardHide(null);
            }
        }
        hideWindow();
    }
}
