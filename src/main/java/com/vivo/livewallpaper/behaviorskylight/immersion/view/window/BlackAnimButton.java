/*
 * Styles a BaseButton as a line-only button whose text and outline share one color. setupView
 * picks that color from the night flag and the theme helpers, and applyColorRes replaces both with
 * a single color resource.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.window;

import android.content.Context;
import android.util.AttributeSet;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.base.BaseButton;
import com.vivo.livewallpaper.behaviorskylight.util.VivoThemeUtils;

public class BlackAnimButton extends BaseButton {
    /**
     * Set only in setupView; it is true when the configuration's uiMode equals exactly 33, and any
     * other value takes the day branch.
     */
    private boolean nightMode = false;

    public BlackAnimButton(Context context) {
        super(context);
    }

    public BlackAnimButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlackAnimButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BlackAnimButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setupView(Context context) {
        nightMode = context.getResources().getConfiguration().uiMode == 33;
        LogUtils.debug("BlackAnimButton","[initButtonStyle] isSupportThemeCustomColor=" + VivoThemeUtils.isSupportThemeCustomColor() + ", getSystemColorMode=" + VivoThemeUtils.getSystemColorMode() + ", isNight =" + nightMode + ", getSystemPrimaryColor =" + VivoThemeUtils.getSystemPrimaryColor());
        if (nightMode) {
            // In night mode both colors are white, whatever the theme support.
            setBgLineColor(getResources().getColor(R.color.white, null));
            setTextColor(context.getResources().getColorStateList(R.color.white, null));
        } else {
            int lineColor;
            // In day mode the system primary color is used only when custom theme colors are
            // supported and the system color mode is non-zero. Otherwise text and line both fall
            // back to the black resource.
            if (VivoThemeUtils.isSupportThemeCustomColor() && VivoThemeUtils.getSystemColorMode() != 0) {
                setTextColor(VivoThemeUtils.getSystemPrimaryColor());
                lineColor = VivoThemeUtils.getSystemPrimaryColor();
                setBgLineColor(lineColor);
            } else {
                setTextColor(context.getResources().getColorStateList(R.color.black, null));
                lineColor = getResources().getColor(R.color.black, null);
                setBgLineColor(lineColor);
            }
        }
        setShowRoundRectBg(false);
        setShowLineBg(true);
    }

    /**
     * DeleteFriendWindow uses this to make its confirm button red. The line-only background is
     * applied again, so the result does not depend on earlier styling.
     */
    public void applyColorRes(Context context, int colorId) {
        setTextColor(context.getResources().getColorStateList(colorId, null));
        setBgLineColor(getResources().getColor(colorId, null));
        setShowRoundRectBg(false);
        setShowLineBg(true);
    }
}
