/*
 * Error panel shown in place of content when loading fails. onFinishInflate binds the child views,
 * wires the refresh and settings buttons, and sizes them for the ROM version. Callers then pick a
 * state with setExceptionType, which sets the text, icon and visibility and, on ROM 13 or later,
 * restarts the icon animation. The refresh callback comes from setRefreshClickListener and fires
 * only while the network is available. stopIconAnimation is public so the owner can halt the
 * animation when the panel is no longer needed.
 */
package com.vivo.tipssdk.view.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.tipssdk.TipsSdkResources;
import com.vivo.livewallpaper.common.net.NetworkUtils;
import com.vivo.tipssdk.c.LogUtil;
import com.vivo.tipssdk.c.UIUtil;
import com.vivo.tipssdk.c.Util;

public class NetworkExceptionView extends LinearLayout {

    private LinearLayout exceptionLayout;
    private TextView tipText;
    private TextView refreshButton;
    private TextView setButton;
    private ImageView iconView;
    /**
     * Supplied by the owner; it stays null until setRefreshClickListener is called, and taps are
     * dropped while it is null.
     */
    private View.OnClickListener refreshClickListener;

    public NetworkExceptionView(Context context) {
        this(context, null);
    }

    public NetworkExceptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkExceptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every other method that touches child views relies on this having run, since the fields stay
     * null until then.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        exceptionLayout = (LinearLayout) findViewById(TipsSdkResources.Id.ll_network_exception);
        iconView = findViewById(TipsSdkResources.Id.iv_exception_icon);
        // Night mode is turned off for the icon before any animation starts.
        UIUtil.setViewNightMode(iconView, false);
        if (Util.isRomVersionAtLeast13()) {
            startIconAnimation();
        }
        refreshButton = (TextView) findViewById(TipsSdkResources.Id.network_exception_tv_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while NetworkUtils reports no network does nothing, so the owner's
                // callback only runs when a connection exists.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    return;
                }
                if (refreshClickListener != null) {
                    refreshClickListener.onClick(view);
                }
            }
        });
        setButton = findViewById(TipsSdkResources.Id.network_exception_tv_set);
        setButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNetworkSettings(getContext());
            }
        });
        tipText = findViewById(TipsSdkResources.Id.tv_net_exception_tip);
        updateLayout();
    }

    /**
     * Opens the main system Settings screen. FLAG_ACTIVITY_NEW_TASK is set because the view's
     * context need not be an Activity. A failure to start it is logged and otherwise ignored.
     */
    private void gotoNetworkSettings(Context context) {
        Intent intent1 = new Intent("android.settings.SETTINGS");
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent1);
        } catch (Exception e) {
            LogUtil.errorWithTrace("NetworkExceptionView", "gotoNetWorkPage: ", e);
        }
    }

    /**
     * Applies one of two size sets, chosen by ROM version. Before 13, the buttons are 72 by 24 dp
     * with 12 sp text and the settings button sits 16 dp below; on 13 or later, they are 104 by 46
     * dp with 16 sp text and a 23 dp gap. Nothing changes if either button is missing.
     */
    private void updateLayout() {
        if (refreshButton != null && setButton != null) {
            LinearLayout.LayoutParams layoutParamsRefresh = (LinearLayout.LayoutParams) refreshButton.getLayoutParams();
            LinearLayout.LayoutParams layoutParamsSet = (LinearLayout.LayoutParams) setButton.getLayoutParams();

            if (!Util.isRomVersionAtLeast13()) {
                if (tipText != null) {
                    // The tip text is sized in dp, so it does not scale with the user's font
                    // setting, while setTextSize(12) on the buttons uses the default sp unit.
                    tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                }
                refreshButton.setBackgroundResource(TipsSdkResources.Drawable2.bg_network_exception_tv);
                refreshButton.setTextSize(12);
                refreshButton.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), TipsSdkResources.Color2.more_title_color));
                layoutParamsRefresh.width = Util.dpToPx(getContext(), 72f);
                layoutParamsRefresh.height = Util.dpToPx(getContext(), 24);
                setButton.setBackgroundResource(TipsSdkResources.Drawable2.bg_network_exception_tv);
                setButton.setTextSize(12);
                setButton.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), TipsSdkResources.Color2.more_title_color));
                layoutParamsSet.width = Util.dpToPx(getContext(), 72f);
                layoutParamsSet.height = Util.dpToPx(getContext(), 24);
                layoutParamsSet.topMargin = Util.dpToPx(getContext(), 16);
            } else {
                if (tipText != null) {
                    tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                }
                refreshButton.setBackgroundResource(TipsSdkResources.Drawable2.bg_network_exception_tv_os);
                refreshButton.setTextSize(16);
                refreshButton.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), TipsSdkResources.Color2.more_title_color_os));
                layoutParamsRefresh.width = Util.dpToPx(getContext(), 104f);
                layoutParamsRefresh.height = Util.dpToPx(getContext(), 46);
                setButton.setBackgroundResource(TipsSdkResources.Drawable2.bg_network_exception_tv_os);
                setButton.setTextSize(16);
                setButton.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), TipsSdkResources.Color2.more_title_color_os));
                layoutParamsSet.width = Util.dpToPx(getContext(), 104f);
                layoutParamsSet.height = Util.dpToPx(getContext(), 46);
                layoutParamsSet.topMargin = Util.dpToPx(getContext(), 23);
            }
            refreshButton.setLayoutParams(layoutParamsRefresh);
            setButton.setLayoutParams(layoutParamsSet);
        }
    }

    /**
     * Any exception ends the call silently, including a drawable that is not an
     * AnimatedVectorDrawable.
     */
    private void startIconAnimation() {
        try {
            if (!Util.isRomVersionAtLeast13()) {
                return;
            }
            if (iconView != null) {
                AnimatedVectorDrawable vectorDrawable = (AnimatedVectorDrawable) (iconView.getDrawable());
                // On API 23 and above, reset rewinds the drawable so that each call replays the
                // animation from its start.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    vectorDrawable.reset();
                }
                vectorDrawable.start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing before ROM 13, when no animation was started; exceptions are swallowed as in
     * startIconAnimation.
     */
    public void stopIconAnimation() {
        try {
            if (!Util.isRomVersionAtLeast13()) {
                return;
            }
            if (iconView != null) {
                AnimatedVectorDrawable vectorDrawable = (AnimatedVectorDrawable) (iconView.getDrawable());
                vectorDrawable.stop();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Redirected to the inner exception layout, not to this view itself; it is ignored until
     * inflation has bound that layout.
     */
    @Override
    public void setBackgroundResource(int resid) {
        if (exceptionLayout != null) {
            exceptionLayout.setBackgroundResource(resid);
        }
    }

    /**
     * Type 3 shows the server tip and hides the settings button; types 2 and 1 show their own
     * network tips and label the settings button; any other value hides the whole view. On ROM 13
     * or later, each shown state gets its own icon and restarts the animation; earlier ROMs share
     * one static icon. All shown states assume onFinishInflate has run.
     */
    public void setExceptionType(int type) {
        switch (type) {
            case 3:
                setVisibility(View.VISIBLE);
                tipText.setText(TipsSdkResources.StringRes.server_exception_tip);
                setButton.setVisibility(GONE);
                if (!Util.isRomVersionAtLeast13()) {
                    iconView.setImageResource(TipsSdkResources.Drawable2.icon_network_exception);
                } else {
                    iconView.setImageResource(TipsSdkResources.Drawable2.icon_no_content);
                    startIconAnimation();
                }
                break;
            case 2:
                setVisibility(View.VISIBLE);
                tipText.setText(TipsSdkResources.StringRes.error_net);
                setButton.setText(TipsSdkResources.StringRes.set_net);
                if (!Util.isRomVersionAtLeast13()) {
                    iconView.setImageResource(TipsSdkResources.Drawable2.icon_network_exception);
                } else {
                    iconView.setImageResource(TipsSdkResources.Drawable2.icon_network_exception_os);
                    startIconAnimation();
                }
                break;
            case 1:
                setVisibility(View.VISIBLE);
                tipText.setText(TipsSdkResources.StringRes.net_no_connect);
                setButton.setText(TipsSdkResources.StringRes.set_net);
                if (!Util.isRomVersionAtLeast13()) {
                    iconView.setImageResource(TipsSdkResources.Drawable2.icon_network_exception);
                } else {
                    iconView.setImageResource(TipsSdkResources.Drawable2.icon_net_no_connect);
                    startIconAnimation();
                }
                break;
            default:
                setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Replaces any earlier listener; passing null makes refresh taps do nothing.
     */
    public void setRefreshClickListener(OnClickListener refreshClickListener) {
        this.refreshClickListener = refreshClickListener;
    }

}
