/*
 * Base for a floating panel that is added straight to the WindowManager as a keyguard-dialog
 * window pinned to the bottom edge, with a content layout inflated into it and data of type T held
 * for subclasses. The constructor builds the window, then its animation style and spring scroller,
 * then its content. That order matters, because later steps use the layout params and root view
 * that addWindow creates. A shared touch listener lets the user drag the panel vertically, springs
 * it back to baseY on release, and hides it on an outside tap. showWindow registers
 * WindowController callbacks that hide the panel at once on exit, or after delayMillis when the
 * screen turns off.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vivo.livewallpaper.behavior.util.BehaviorUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.WallpaperApplication;
import com.vivo.livewallpaper.behaviorskylight.util.FontSizeUtils;
import com.vivo.livewallpaper.behaviorskylight.util.MathUtils;
import com.vivo.livewallpaper.behaviorskylight.util.VivoThemeUtils;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.WindowController;
import com.vivo.livewallpaper.util.DisplayUtil;
import com.vivo.springkit.scroller.SpringListener;
import com.vivo.springkit.scroller.SpringScroller;

public abstract class BaseWindow<T> {
    private static final String TAG = "BaseWindow";
    /**
     * Window animation levels. setAnimationLevel maps each one to a window animation style, and
     * levels 600 and 601 share the same style.
     */
    protected static final int ANIMATION_LEVEL_SYSTEM = 600;
    protected static final int ANIMATION_LEVEL_SYSTEM_CUSTOM2 = 601;
    protected static final int ANIMATION_LEVEL_SPRING = 602;
    protected static final int ANIMATION_LEVEL_SPRING_CUSTOM = 603;
    protected static final int ANIMATION_LEVEL_SPRING_CUSTOM2 = 604;
    protected static final int ANIMATION_LEVEL_NULL = 605;
    protected T data;
    protected View windowView;
    protected WindowManager.LayoutParams layoutParams;
    protected WindowManager windowManager;
    protected View contentView;
    protected Context context;
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected int animationLevel = ANIMATION_LEVEL_SYSTEM;
    protected boolean cancelable = true;
    protected WindowController.WindowCallback screenListener;
    protected BackConstraintLayout.KeyBackListener keyEventListener;
    /**
     * Resting offset from the bottom edge: the larger of the window_margin dimension and the
     * navigation bar height. Drags are measured from it and springs return to it.
     */
    protected int baseY;
    /**
     * True only between a DOWN inside the panel area and the following UP or CANCEL.
     */
    protected boolean dragging = false;
    public int fontLevel;

    private VelocityTracker velocityTracker;
    private SpringScroller springScroller;
    private SpringListener springListener;
    private float touchY;
    private float touchX;
    private float touchStartY;
    /**
     * Width in pixels beyond which a DOWN counts as outside the panel.
     */
    private int largeWidth;
    /**
     * Zero means the panel hides on WindowController exit. A positive value means it instead hides
     * that many milliseconds after the screen turns off.
     */
    private long delayMillis = 0;

    private final boolean enabled = true;
    private boolean multiPointer = false;
    /**
     * Set by onTouchDown so that onTouchUp knows whether the gesture began outside the panel.
     */
    private boolean touchOutside = false;
    /**
     * Records the coordinates and pointer count, then feeds every event, including ACTION_OUTSIDE,
     * to a velocity tracker created on first use. getAction is compared without masking, so
     * secondary-pointer actions match no branch and return false.
     */
    protected final View.OnTouchListener touchListener = (v, event) -> {
        touchY = event.getY();
        touchX = event.getX();
        multiPointer = event.getPointerCount() > 1;
        LogUtils.debug(TAG, "mIsMultiplePointer=" +  event.getPointerCount());
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return onTouchOutside();
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return onTouchDown();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            return onTouchUp();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return onTouchMove();
        }
        return false;
    };

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.debug(TAG, "mRunnable hideDelayWindow delayMillis=" + System.currentTimeMillis());
            hideWindow();
        }
    };

    /**
     * addWindow calls the abstract getWindowHeight while this constructor is still running, so a
     * subclass override runs before the subclass's own field initialisers and constructor body.
     */
    public BaseWindow(int layoutId, String title, int contentLayoutId, int animationLevel) {
        context = WallpaperApplication.getAppContext();
        // Cached font scale level for subclasses; addWindow reads the level again itself.
        fontLevel = FontSizeUtils.getFontScaleLevel(context);

        addWindow(layoutId, title);
        setAnimationLevel(animationLevel);
        setContentLayout(contentLayoutId);
    }

    public abstract int getWindowHeight();

    public void setAnimationLevel(int animationLevel) {
        // Only a value from the current level to four above it is accepted. Starting from 600, the
        // accepted values are 600 to 604. Any other value keeps the current level, and the switch
        // below simply reapplies its style.
        if (animationLevel >= this.animationLevel && animationLevel <= (this.animationLevel + 4)) {
            this.animationLevel = animationLevel;
        }
        switch (this.animationLevel) {
            case ANIMATION_LEVEL_SYSTEM:
            case ANIMATION_LEVEL_SYSTEM_CUSTOM2: {
                useAlphaAnimation();
                break;
            }
            case ANIMATION_LEVEL_SPRING: {
                useSpringAnimation();
                break;
            }
            case ANIMATION_LEVEL_SPRING_CUSTOM: {
                useSpringAlphaAnimation();
                break;
            }
            case ANIMATION_LEVEL_SPRING_CUSTOM2: {
                useAlphaSpringAnimation();
                break;
            }
            case ANIMATION_LEVEL_NULL: {
                useNullAlphaAnimation();
                break;
            }
            default: {
                break;
            }
        }
        // The spring scroller is rebuilt on every call, and hideWindow and onTouchUp rely on it
        // existing. The constructor guarantees this by calling this method.
        springScroller = new SpringScroller(WallpaperApplication.getAppContext());
        springScroller.setDampingRatio(1.7f);
        springListener = new SpringListener() {
            @Override
            public void onSpringUpdate() {
                // Each spring frame moves the window by writing the scroller's current Y into the
                // params and pushing a layout update.
                layoutParams.y = springScroller.getCurrY();
                updateWindowLayout(windowView, true, true, View.VISIBLE);
            }

            @Override
            public void onSpringStop() {
                LogUtils.debug(TAG, "stop: ");
            }
        };
    }

    public void addWindow(int layoutId, String title) {
        windowManager = (WindowManager) WallpaperApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

        int windowHeight = this.getWindowHeight();
        int curFontLevel = FontSizeUtils.getFontScaleLevel(context);
        // A height of 0 picks a preset that depends on font scale: 465dp at level 6, 534dp at
        // level 7, and 406dp otherwise. A negative height wraps the content, and a positive one is
        // converted from dp, so 300 becomes dpToPx(300).
        if (windowHeight == 0) {
            if (curFontLevel == 6) {
                layoutParams.height = (int) DisplayUtil.dpToPx(465);
            } else if (curFontLevel == 7) {
                layoutParams.height = (int) DisplayUtil.dpToPx(534);
            } else {
                layoutParams.height = (int) DisplayUtil.dpToPx(406);
            }
        } else {
            if (windowHeight <= 0) {
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.height = (int) DisplayUtil.dpToPx(windowHeight);
            }
        }
        LogUtils.debug(TAG, "addView curFontLevel =" + curFontLevel + ", windowheight =" + windowHeight);
        layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;
        layoutParams.type = WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG;
        layoutParams.gravity = Gravity.BOTTOM;
        // With BOTTOM gravity, y is the distance from the bottom edge. This keeps the panel above
        // a visible navigation bar, and at least window_margin away from the edge.
        layoutParams.y = Math.max((int)WallpaperApplication.getAppContext().getResources().getDimension(R.dimen.window_margin),
                getNaviBarHeight());
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.setTitle(title);
        windowView = LayoutInflater.from(WallpaperApplication.getAppContext()).inflate(layoutId, null);
        // Every committed frame of the root view is forwarded to the subclass through
        // onFrameCommitted.
        windowView.getViewTreeObserver().registerFrameCommitCallback(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug(TAG, "registerFrameCommitCallback");
                onFrameCommitted();
            }
        });
        int filletLevel = VivoThemeUtils.getSystemFilletLevel();
        LogUtils.info(TAG, "filletLevel:" + filletLevel);
        // A system fillet level of 0 selects the system-fillet background; any other level uses
        // the default background.
        if (filletLevel == 0) {
            windowView.setBackgroundResource(R.drawable.ic_window_background_system_fillet);
        } else {
            windowView.setBackgroundResource(R.drawable.ic_window_background);
        }
        // The window is attached and made visible here. It is touchable but not yet focusable;
        // showWindow later makes it focusable.
        windowManager.addView(windowView, layoutParams);
        windowView.setOnTouchListener(touchListener);

        baseY = Math.max((int)WallpaperApplication.getAppContext().getResources().getDimension(R.dimen.window_margin),
                getNaviBarHeight());
        largeWidth = (int)WallpaperApplication.getAppContext().getResources().getDimension(R.dimen.window_large_width);
        updateWindowLayout(windowView, true, false, View.VISIBLE);
    }

    public void setHideDelayMillis(long delayMillis) {
        LogUtils.debug(TAG, "setDelayMillisHideWindow delayMillis: " + delayMillis);
        this.delayMillis = delayMillis;
    }

    /**
     * Sets or clears FLAG_NOT_TOUCHABLE and FLAG_NOT_FOCUSABLE on the view's window params and
     * applies them through the WindowManager. Other flags stay as they are, and a null view is
     * ignored. For example, canTouch false with canFocus false sets both bits.
     */
    public void updateWindowLayout(View view, boolean canTouch, boolean canFocus, int visibility) {
        if (view != null) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
            final int touchable = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            if (canTouch) {
                lp.flags &= (~touchable);
                LogUtils.debug(TAG, "updateViewLayout: ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE=" + (~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE));
            } else {
                lp.flags |= touchable;
            }
            final int focus = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            if (canFocus) {
                lp.flags &= (~focus);
                LogUtils.debug(TAG, "updateViewLayout: ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE=" + (~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE));
            } else {
                lp.flags |= focus;
            }
            LogUtils.debug(TAG, "updateViewLayout: lp.flags=" + lp.flags);
            windowManager.updateViewLayout(view, lp);
            view.setVisibility(visibility);
        }
    }

    public void setData(T data) {
        this.data = data;
    }

    protected void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public int getNaviBarHeight() {
        int naviBarHeight = 0;
        // With gesture navigation on, no bar occupies the bottom edge, so the height stays 0.
        if (!BehaviorUtils.isNavigationGestureOn(WallpaperApplication.getAppContext())) {
            naviBarHeight = BehaviorUtils.getNavigationBarHeight(WallpaperApplication.getAppContext());
            LogUtils.debug(TAG, "naviBarHeight = " + naviBarHeight);
        }
        return naviBarHeight;
    }

    public void setContentLayout(int contentLayout) {
        // A layout id of 0 or less leaves the current content untouched.
        if (contentLayout <= 0) {
            return;
        }
        // The first child of the root view must be a ConstraintLayout. Its existing children are
        // replaced with this content.
        contentView = LayoutInflater.from(WallpaperApplication.getAppContext()).inflate(contentLayout, null);
        ((ConstraintLayout)((ViewGroup) windowView).getChildAt(0)).removeAllViews();
        ((ConstraintLayout)((ViewGroup) windowView).getChildAt(0)).addView(contentView);
        // The view was inflated with no parent, so its params are the defaults that
        // ConstraintLayout.addView assigned. They are then stretched and constrained to all four
        // parent edges.
        final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        contentView.setLayoutParams(params);
    }

    public void hideDelayWindow(boolean isScreenOn) {
        LogUtils.debug(TAG, "hideDelayWindow isScreenOn =" + isScreenOn);
        // Screen on cancels any pending hide. Screen off schedules one only while the panel is
        // actually shown.
        if (isScreenOn) {
            handler.removeCallbacks(hideRunnable);
        } else if (windowView != null && windowView.isShown()) {
            handler.postDelayed(hideRunnable, delayMillis);
        }
    }

    public void removeWindow() {
        windowManager.removeViewImmediate(windowView);
    }

    private ValueAnimator alphaAnimator;
    /**
     * Fades the content view's alpha, starting from its current alpha, so a reversal mid-fade
     * continues smoothly. Fade-in lasts 400ms and fade-out 150ms. Any running fade is cancelled
     * first, so only one animator ever drives the alpha.
     */
    public void animateContent(boolean state) {
        if (contentView == null) {
            return;
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        if (state) {
            alphaAnimator = ValueAnimator.ofFloat(contentView.getAlpha(), 1.0f);
            alphaAnimator.setDuration(400);
            alphaAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));
        } else {
            alphaAnimator = ValueAnimator.ofFloat(contentView.getAlpha(), 0.0f);
            alphaAnimator.setDuration(150);
            alphaAnimator.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.67f, 1f));
        }
        alphaAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            contentView.setAlpha(value);
        });
        alphaAnimator.start();
    }

    public void registerScreenListener() {
        // The callback is created once and reused; unregisterScreenListener keeps the reference.
        if (screenListener == null) {
            LogUtils.debug(TAG, "registerReceiver delayMillis= "+delayMillis);
            screenListener = new WindowController.WindowCallback() {
                @Override
                public void onExit() {
                    // Exit hides immediately only when no delay is configured.
                    if (delayMillis == 0) {
                        hideWindow();
                    }
                }

                @Override
                public void onScreenChanged(boolean isScreenOn) {
                    // Screen changes matter only when a positive delay is set; they are forwarded
                    // to hideDelayWindow.
                    if (delayMillis != 0 && delayMillis > 0) {
                        LogUtils.debug(TAG, "registerReceiver onScreenChange= "+ isScreenOn);
                        hideDelayWindow(isScreenOn);
                    }
                }
            };
        }
        WindowController.getInstance().addCallback(screenListener);
    }

    public void unregisterScreenListener() {
        if (screenListener != null) {
            WindowController.getInstance().removeCallback(screenListener);
        }
    }

    public void hideWindow() {
        LogUtils.debug(TAG, "hideWindow");
        try {
            // A null window token means the view is not attached, so repeated calls do nothing.
            // Any exception during teardown is logged rather than thrown.
            if (windowView != null && windowView.getWindowToken() != null) {
                updateWindowLayout(windowView, false, false, View.GONE);
                keyEventListener = null;
                windowView.setOnTouchListener(null);
                // The spring is stopped before removal, so that onSpringUpdate cannot push layout
                // updates for a window that is gone.
                springScroller.abortAnimation();
                removeWindow();
                unregisterScreenListener();
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG, "hideWindow error: ", e);
        }
    }

    /**
     * Expects the root layout to contain a BackConstraintLayout with id windowBack. The back key
     * on that layout hides the window.
     */
    public void showWindow() {
        LogUtils.debug(TAG, "showWindow");
        updateWindowLayout(windowView, true, true, View.VISIBLE);
        BackConstraintLayout layout = windowView.findViewById(R.id.windowBack);
        keyEventListener = this::hideWindow;
        windowView.setOnTouchListener(touchListener);
        layout.setKeyEventListener(keyEventListener);
        registerScreenListener();
    }

    public boolean isWindowShown() {
        if (windowView == null) {
            return false;
        }
        return windowView.isShown();
    }

    /**
     * Each of these setters only writes the style into layoutParams. The style takes effect when
     * those params are next applied to the window.
     */
    public void useSpringAnimation() {
        layoutParams.windowAnimations = R.style.SpringWindowAnimation;
    }

    public void useAlphaAnimation() {
        layoutParams.windowAnimations = R.style.AlphaWindowAnimation;
    }

    public void useSpringAlphaAnimation() {
        layoutParams.windowAnimations = R.style.SpringAlphaWindowAnimation;
    }

    public void useAlphaSpringAnimation() {
        layoutParams.windowAnimations = R.style.AlphaSpringWindowAnimation;
    }

    public void useNullAlphaAnimation() {
        layoutParams.windowAnimations = R.style.NullAlphaWindowAnimation;
    }

    private boolean onTouchOutside() {
        LogUtils.debug(TAG, "mWindowRoot onTouch outside");
        // A multi-touch gesture never dismisses the panel, even when cancelable.
        if (cancelable && !multiPointer) {
            hideWindow();
        }
        return true;
    }

    private boolean onTouchDown() {
        LogUtils.debug(TAG, "mWindowRoot onTouch down");
        // A DOWN above the panel's top (negative y), left of it, or wider than largeWidth is
        // treated as outside. It starts no drag, and on UP it may dismiss the panel.
        if (touchY < 0 || touchX < 0 || touchX > largeWidth) {
            touchOutside = true;
            dragging = false;
        } else {
            touchOutside = false;
            touchStartY = touchY;
            dragging = true;
        }
        return true;
    }

    private boolean onTouchUp() {
        LogUtils.debug(TAG, "mWindowRoot onTouch up");
        if (cancelable && touchOutside && !multiPointer) {
            hideWindow();
        } else if (dragging) {
            dragging = false;
            // Velocity is measured in pixels per second and passed through clampWithDeadZone with
            // the bounds 50 and 8000. The spring then runs from the current y back to baseY.
            velocityTracker.computeCurrentVelocity(1000);
            float yVelocity = velocityTracker.getYVelocity();
            yVelocity = MathUtils.clampWithDeadZone(yVelocity, 50, 8000);
            springScroller.springBackY(layoutParams.y, baseY, (int) yVelocity);
            springScroller.setSpringListener(springListener);
        }
        return true;
    }

    private boolean onTouchMove() {
        if (dragging) {
            Resources res = WallpaperApplication.getAppContext().getResources();
            final float density = res.getDisplayMetrics().density;
            if (touchY < 0) {
                // Touches above the panel's top are passed through MathUtils.quarter before use.
                touchY = MathUtils.quarter(touchY);
            }
            // The finger's rise from the start point, divided by density, is added to baseY. For
            // example, with baseY 48, touchStartY 100, touchY 40 and density 3, the result is 48 +
            // (60 / 3) = 68, so the panel moves 20 pixels up. The int cast truncates fractions.
            layoutParams.y = baseY + (int)((touchStartY - touchY) / density);
            updateWindowLayout(windowView, true, true, View.VISIBLE);
        }
        return true;
    }

    /**
     * Called on each frame commit of the root view; the callback is registered in addWindow.
     */
    public abstract void onFrameCommitted();
}
