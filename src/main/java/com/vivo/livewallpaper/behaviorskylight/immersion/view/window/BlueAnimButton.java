/*
 * Styles a BaseButton as a line-only button whose text and outline share one color. That color is
 * the animButton_bg resource by default, or the system primary color when custom theme colors are
 * supported and the system color mode is non-zero.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.window;

import android.content.Context;
import android.util.AttributeSet;

import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.base.BaseButton;
import com.vivo.livewallpaper.behaviorskylight.util.VivoThemeUtils;

public class BlueAnimButton extends BaseButton {
    public BlueAnimButton(Context context) {
        super(context);
    }

    public BlueAnimButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlueAnimButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BlueAnimButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setupView(Context context) {
        int bgLineColor;
        // This is the negation of BlackAnimButton's day-mode theme check, so both buttons switch
        // to the system primary color in the same theme states.
        if (!VivoThemeUtils.isSupportThemeCustomColor() || VivoThemeUtils.getSystemColorMode() == 0) {
            setTextColor(context.getResources().getColorStateList(R.color.animButton_bg, null));
            bgLineColor = getResources().getColor(R.color.animButton_bg, null);
            setBgLineColor(bgLineColor);
        } else {
            setTextColor(VivoThemeUtils.getSystemPrimaryColor());
            bgLineColor = VivoThemeUtils.getSystemPrimaryColor();
            setBgLineColor(bgLineColor);
        }
        setShowRoundRectBg(false);
        setShowLineBg(true);
    }
}
