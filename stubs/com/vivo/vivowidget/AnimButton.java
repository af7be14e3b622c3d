/*
 * Stand-in for the vendor widget library's animated button (com.vivo.vivowidget), not served by
 * any registry: a plain Button.
 */
package com.vivo.vivowidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class AnimButton extends Button {

    public AnimButton(Context context) {
        super(context);
    }

    public AnimButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
