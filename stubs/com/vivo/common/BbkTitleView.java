/*
 * Stand-in for the vendor framework's title bar (com.vivo.common.BbkTitleView), not served by any
 * registry: a RelativeLayout with a centred title and a left and a right button. The icon of a
 * button is applied by its init*IconButton call; TITLE_BTN_BACK asks for the back icon.
 */
package com.vivo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BbkTitleView extends RelativeLayout {

    public static final int TITLE_BTN_BACK = 1;

    private final TextView centerView;
    private final Button leftButton;
    private final Button rightButton;
    private int leftIcon;
    private int rightIcon;

    public BbkTitleView(Context context) {
        this(context, null);
    }

    public BbkTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BbkTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        centerView = new TextView(context);
        centerView.setGravity(Gravity.CENTER);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(centerView, centerParams);
        leftButton = newButton(context, ALIGN_PARENT_START);
        rightButton = newButton(context, ALIGN_PARENT_END);
    }

    private Button newButton(Context context, int alignRule) {
        Button button = new Button(context);
        button.setVisibility(View.GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(alignRule);
        params.addRule(CENTER_VERTICAL);
        addView(button, params);
        return button;
    }

    public TextView getCenterView() {
        return centerView;
    }

    public Button getLeftButton() {
        return leftButton;
    }

    public Button getRightButton() {
        return rightButton;
    }

    public void showLeftButton() {
        leftButton.setVisibility(View.VISIBLE);
    }

    public void showRightButton() {
        rightButton.setVisibility(View.VISIBLE);
    }

    public void setLeftButtonEnable(boolean enable) {
        leftButton.setEnabled(enable);
    }

    public void setRightButtonEnable(boolean enable) {
        rightButton.setEnabled(enable);
    }

    public void setLeftButtonIcon(int icon) {
        leftIcon = icon;
    }

    public void setRightButtonIcon(int icon) {
        rightIcon = icon;
    }

    public void initLeftIconButton() {
        applyIcon(leftButton, leftIcon);
    }

    public void initRightIconButton() {
        applyIcon(rightButton, rightIcon);
    }

    private static void applyIcon(Button button, int icon) {
        if (icon == TITLE_BTN_BACK) {
            button.setText("<");
        } else if (icon != 0) {
            button.setText(null);
            button.setBackgroundResource(icon);
        }
    }

    public void setLeftButtonClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightButtonClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }
}
