/*
 * Full-screen transparent window that closes on any touch or on its layout's key listener.
 * addWindow builds its own WindowManager parameters and attaches the inflated view. showWindow
 * lays the view out again and binds both inputs to hideWindow.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.vivo.livewallpaper.behavior.util.BehaviorUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.WallpaperApplication;
import com.vivo.livewallpaper.behaviorskylight.immersion.friends.CommonPresenter;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.base.BackConstraintLayout;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.base.BaseWindow;

public class SkyLightBackgroundWindow extends BaseWindow<CommonPresenter> {

    public SkyLightBackgroundWindow() {
        super(R.layout.window_parent_background, "SkyLightBackgroundWindow", R.layout.window_background, 601);
    }

    @Override
    public void onFrameCommitted() {

    }

    @Override
    public int getWindowHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void addWindow(int layoutId, String title) {
        // The window manager and the inflater both come from the application context, while the
        // offset resource below is read through the window's own context.
        windowManager = (WindowManager) WallpaperApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.flags = 134612481;
        layoutParams.type = WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG;
        layoutParams.gravity = Gravity.BOTTOM;
        int wmpY = context.getResources().getInteger(R.integer.background_window_wmp_y);
        int statusBarHeight = BehaviorUtils.getStatusBarHeight(WallpaperApplication.getAppContext());
        // Offset from the bottom edge: the background_window_wmp_y integer plus the status bar
        // height, so values of 40 and 80 give y = 120.
        layoutParams.y = wmpY + statusBarHeight;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.setTitle(title);
        this.windowView = LayoutInflater.from(WallpaperApplication.getAppContext()).inflate(layoutId, null);

        // Each frame commit only logs here, since onFrameCommitted is empty in this class.
        windowView.getViewTreeObserver().registerFrameCommitCallback(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug("BackgroundWindow","registerFrameCommitCallback");
                onFrameCommitted();
            }
        });

        windowManager.addView(windowView, layoutParams);
        int windowMargin = (int) WallpaperApplication.getAppContext().getResources().getDimension(R.dimen.window_margin);
        int navHeight = getNaviBarHeight();
        // getDimension gives pixels, truncated by the int cast. baseY takes the larger of that
        // margin and the navigation bar height; for example, 24 and 48 give 48.
        baseY = Math.max(windowMargin, navHeight);
        updateWindowLayout(windowView, true, false, 0);
    }

    @Override
    public void showWindow() {
        LogUtils.debug("BackgroundWindow","showWindow");
        updateWindowLayout(windowView, true, true, 0);
        // Any touch on the window, including the first down event, hides it and is consumed.
        windowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideWindow();
                return true;
            }
        });
        BackConstraintLayout constraintLayout = windowView.findViewById(R.id.windowBack);
        // The same hide is stored in keyEventListener and given to the windowBack layout.
        keyEventListener = () -> hideWindow();
        constraintLayout.setKeyEventListener(keyEventListener);
    }
}
