/*
 * Stand-in for the vendor widget library's sliding on/off switch (com.vivo.vivowidget), not
 * served by any registry: a Switch that reports user changes to its OnBBKCheckedChangeListener.
 */
package com.vivo.vivowidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class BbkMoveBoolButton extends Switch {

    public interface OnBBKCheckedChangeListener {
        void onCheckedChanged(BbkMoveBoolButton button, boolean isChecked);
    }

    public BbkMoveBoolButton(Context context) {
        super(context);
    }

    public BbkMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BbkMoveBoolButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBBKCheckedChangeListener(final OnBBKCheckedChangeListener listener) {
        setOnCheckedChangeListener(listener == null ? null
                : (button, isChecked) -> listener.onCheckedChanged(BbkMoveBoolButton.this, isChecked));
    }
}
