/*
 * Shows a partner's avatar, role name and device text, and runs a two-sided handshake with the
 * PairPresenter in data. walkStarted records a tap on start walk; accompanyRequested records the
 * other side's request, which arrives as onResult type 300 and reaches onTouchMove. Whichever flag
 * is set second sends forwardShow with is_start_accompany true and closes the window. A start tap
 * that comes first sends false instead and fades the button into the invite notice. hideWindow
 * forwards a hide unless both flags are set, then clears posted work, the fade and the presenter's
 * state; view text updates from presenter results are posted to the main looper.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.window;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.livewallpaper.behavior.analytics.DataAnalyticsManager;
import com.vivo.livewallpaper.behavior.util.BehaviorUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.beans.StylesBean;
import com.vivo.livewallpaper.behaviorskylight.immersion.beans.PairWalkInfoBean;
import com.vivo.livewallpaper.behaviorskylight.immersion.friends.PairPresenter;
import com.vivo.livewallpaper.behaviorskylight.immersion.friends.PresenterCallback;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.base.BaseWindow;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.base.WindowResultListener;

import java.util.HashMap;

/**
 * 蓝牙同行窗口
 */
public class BlueToothPairWindow extends BaseWindow<PairPresenter> implements View.OnClickListener, WindowResultListener {

    private ImageView avatarView;
    private TextView roleNameView;
    private TextView roleDeviceView;
    private BlackAnimButton startWalkButton;
    private TextView hadInviteView;
    /**
     * Together with accompanyRequested, decides whether a tap or a request completes the handshake
     * and whether hideWindow forwards a hide.
     */
    private boolean walkStarted = false;
    private boolean accompanyRequested = false;
    /**
     * Starts as the raw format resource, is rebuilt with the device name in updatePairWalkInfo,
     * and gets the invite suffix appended in onTouchMove.
     */
    private String deviceText;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only one fade exists at a time: startAlphaAnimation cancels the previous animator before
     * making a new one, and hideWindow cancels it too.
     */
    private ValueAnimator alphaAnimator2;

    public BlueToothPairWindow() {
        super(R.layout.window_parent_large, "BlueToothPairWindow", R.layout.window_bluetooth_pair_layout, 602);
        // Runs from the constructor, so contentView must already exist once the BaseWindow
        // constructor returns. Views are found and listeners wired once per instance.
        onTouchDown();
    }

    private void startAlphaAnimation(TimeInterpolator timeInterpolator, ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
        if (this.alphaAnimator2 != null) {
            this.alphaAnimator2.cancel();
        }
        this.alphaAnimator2 = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.alphaAnimator2.setDuration(200);
        this.alphaAnimator2.setInterpolator(timeInterpolator);
        this.alphaAnimator2.addUpdateListener(animatorUpdateListener);
        this.alphaAnimator2.start();
    }

    private void onTouchOutside() {
        LogUtils.debug("BlueToothPairWindow", "[initInfo]");
        if (this.avatarView == null) {
            this.avatarView = contentView.findViewById(R.id.bluetooth_pair_role);
        }
        if (this.roleNameView == null) {
            this.roleNameView = contentView.findViewById(R.id.bluetooth_pair_role_name);
        }
        if (this.roleDeviceView == null) {
            this.roleDeviceView = contentView.findViewById(R.id.bluetooth_pair_role_device);
        }
        if (this.startWalkButton == null) {
            this.startWalkButton = contentView.findViewById(R.id.bluetooth_pair_start_walk);
        }
        if (this.hadInviteView == null) {
            this.hadInviteView = contentView.findViewById(R.id.bluetooth_pair_had_invite);
        }
        setCancelable(false);
    }

    private void animateToHadInvite() {
        startAlphaAnimation(new LinearInterpolator(), new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float floatValue = 0.0f;
                try {
                    // The value is parsed from its string form. If parsing fails, floatValue stays
                    // 0, so that frame shows the button fully and the notice not at all.
                    floatValue = Float.parseFloat("" + valueAnimator.getAnimatedValue());
                } catch (Exception e) {
                    LogUtils.errorWithThrowable("BlueToothPairWindow", "onAnimationUpdate parseFloat error", e);
                }
                BlueToothPairWindow.this.startWalkButton.setAlpha(1.0f - floatValue);
                BlueToothPairWindow.this.hadInviteView.setAlpha(floatValue);
                // Visibility flips only at exactly 1.0. At 0.25, for example, the button alpha is
                // 0.75 and the notice alpha 0.25, with both visibilities unchanged.
                if (floatValue == 1.0f) {
                    BlueToothPairWindow.this.startWalkButton.setVisibility(View.GONE);
                    BlueToothPairWindow.this.hadInviteView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getWindowHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onFrameCommitted() {

    }

    @Override
    public void onResult(int type, HashMap<String, Object> hashMap) {
        // Type 100 carries the avatar style bean and type 200 the role name; each is skipped when
        // the map is null. Type 300 needs no map.
        if (type == 100) {
            if (hashMap != null) {
                showPairWalkStyles((StylesBean) hashMap.get("pair_walk_styles_bean"));
            }
        } else if (type == 200) {
            if (hashMap != null) {
                updateRoleName((String) hashMap.get("pair_walk_role_name"));
            }
        } else if (type == 300) {
            onTouchMove();
        }
    }

    public void showPairWalkStyles(StylesBean stylesBean) {
        LogUtils.debug("BlueToothPairWindow", "[onPairWalkInfoShow]");
        // The drawable is built on the calling thread and only the view update is posted. A null
        // drawable keeps the current image.
        LayerDrawable drawable = data.buildLayerDrawable(context, stylesBean);
        mainHandler.post(() -> {
            if (drawable != null) {
                this.avatarView.setImageDrawable(drawable);
            }
        });
    }

    /**
     * The window is shown first. deviceText is built from the resource format string and the device name.
     */
    public void updatePairWalkInfo(PairWalkInfoBean pairWalkInfoBean) {
        showWindow();
        this.deviceText = String.format(context.getResources().getString(R.string.bluetooth_pair_role_device), pairWalkInfoBean.getDeviceName());
        this.roleDeviceView.setText(this.deviceText);
        if (this.data != null) {
            this.data.loadDressStyles(this.context, pairWalkInfoBean);
        }
    }

    public void updateRoleName(String str) {
        LogUtils.debug("BlueToothPairWindow", "[onUserInfoUpdate] roleName=" + str);
        mainHandler.post(() -> {
            this.roleNameView.setText(str);
        });
    }

    @Override
    public void hideWindow() {
        LogUtils.debug("BlueToothPairWindow", "[hideWindow] onCancel = " + (!this.accompanyRequested || !this.walkStarted));
        // Example: with only start tapped, or only the request received, this counts as a cancel
        // and forwardHide is sent. Once both flags are true, no hide goes out.
        if (!this.accompanyRequested || !this.walkStarted) {
            this.data.forwardHide(null);
        }
        if (this.hadInviteView != null) {
            // Resets the notice so a failure text set by onTouchUp does not carry into the next
            // showing.
            this.hadInviteView.setText(context.getResources().getString(R.string.bluetooth_pair_had_invite));
        }
        this.mainHandler.removeCallbacksAndMessages(null);
        if (this.alphaAnimator2 != null) {
            this.alphaAnimator2.cancel();
        }
        super.hideWindow();
        if (data != null) {
            data.setCallback((PresenterCallback) null);
            data.hideBackgroundWindow();
            data.dismissBackground(true);
            data.recycleBitmaps();
        }
    }

    @Override
    public void showWindow() {
        super.showWindow();
        if (data != null) {
            data.setReferent(this);
        }
    }

    protected void onTouchDown() {
        LogUtils.debug("BlueToothPairWindow", "[init]");
        setHideDelayMillis(10000L);
        onTouchOutside();
        contentView.findViewById(R.id.bluetooth_pair_exit_btn).setOnClickListener(this);
        BehaviorUtils.setNightMode(contentView.findViewById(R.id.bluetooth_pair_exit_btn), 0);
        startWalkButton.setOnClickListener(this);
        deviceText = context.getResources().getString(R.string.bluetooth_pair_role_device);
    }

    @Override
    public void onClick(View view) {
        LogUtils.debug("BlueToothPairWindow", "[onClick]");
        // The exit button has no branch of its own and falls through to hideWindow, which sends
        // forwardHide unless both flags are set.
        if (view.getId() == R.id.bluetooth_pair_exit_btn) {
            LogUtils.debug("BlueToothPairWindow", "[onClick] bluetooth_pair_exit_btn");
        } else {
            if (view.getId() != R.id.bluetooth_pair_start_walk) {
                return;
            }
            LogUtils.debug("BlueToothPairWindow", "[onClick] bluetooth_pair_start_walk");
            DataAnalyticsManager.reportWindowClick("BlueToothPairWindow", 2);
            this.walkStarted = true;
            if (this.data == null) {
                return;
            }
            HashMap<String, Object> map = new HashMap<>();
            // Start was tapped first: the other side is told accompanying has not begun, the
            // window stays open, and the button fades into the invite notice until onTouchMove
            // arrives.
            if (!this.accompanyRequested) {
                map.put("is_start_accompany", "false");
                this.data.forwardShow(map);
                animateToHadInvite();
                return;
            }
            // The request came first, so the handshake completes here and the window closes below.
            map.put("is_start_accompany", "true");
            this.data.forwardShow(map);
        }
        hideWindow();
    }

    public void onTouchUp() {
        LogUtils.info("BlueToothPairWindow", "[showAccompanyFailedView]");
        // Shows the failed-walking text in place of the invite notice; hideWindow restores the
        // original text.
        if (this.hadInviteView != null) {
            this.hadInviteView.setText(context.getResources().getString(R.string.failed_walking));
        }
    }

    public void onTouchMove() {
        LogUtils.debug("connection_BlueToothPairWindow", "[onAccompanyRequest]");
        this.accompanyRequested = true;
        if (this.walkStarted) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("is_start_accompany", "true");
            this.data.forwardShow(hashMap);
            // Start was already tapped, so this completes the handshake. hideWindow is posted to
            // the main looper rather than called directly.
            this.mainHandler.post(this::hideWindow);
            return;
        }
        // Otherwise the invite suffix is appended to the device text and shown, and the window
        // waits for a start tap.
        this.deviceText = String.join("", this.deviceText, context.getResources().getString(R.string.bluetooth_pair_invite));
        this.mainHandler.post(() -> {
            this.roleDeviceView.setText(this.deviceText);
        });
    }
}
