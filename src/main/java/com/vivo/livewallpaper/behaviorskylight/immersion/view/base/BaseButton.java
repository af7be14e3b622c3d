/*
 * Abstract rounded-rectangle button whose constructors all call setupView right after the
 * superclass constructor, so subclasses put their view setup in one place.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.base;

import android.content.Context;
import android.util.AttributeSet;

import com.vivo.vivowidget.AnimRoundRectButton;

public abstract class BaseButton extends AnimRoundRectButton {

    public BaseButton(Context context) {
        super(context);
        setupView(context);
    }

    public BaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public BaseButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);
    }

    public BaseButton(Context context, AttributeSet attrs, int defStyle, int defRes) {
        super(context, attrs, defStyle, defRes);
        setupView(context);
    }

    /**
     * Runs inside the constructor, before the subclass's own field initializers. Subclass fields
     * initialised in their declarations are still unset here.
     */
    public abstract void setupView(Context context);
}
