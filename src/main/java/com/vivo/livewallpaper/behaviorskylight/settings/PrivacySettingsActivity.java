/*
 * Screen with two privacy switches for the skylight wallpaper. One is backed by the
 * click-can-find-me value and one by the near-auto-walk value, each read and written through
 * SkyLightUtils under the provider's class name. onCreate sets the content view before the three
 * setup steps, because each step looks up views from that layout. Each switch shows the inverse of
 * its stored string, and every toggle writes the new value and reports an analytics event.
 */
package com.vivo.livewallpaper.behaviorskylight.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.vivo.common.BbkTitleView;
import com.vivo.livewallpaper.behavior.analytics.DataAnalyticsManager;
import com.vivo.livewallpaper.behavior.settings.ui.BehaviorTitleView;
import com.vivo.livewallpaper.behavior.util.BehaviorUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behavior.util.SystemUtils;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.util.SkyLightUtils;
import com.vivo.vivowidget.BbkMoveBoolButton;

public class PrivacySettingsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Must come before setContentView; Android rejects window feature requests once content
        // has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy_settings);

        // 系统ui
        showSystemUI();
        // 标题
        initTitleView();
        initPrivacySwitch();
    }

    private void showSystemUI() {
        Window win = getWindow();
        // Silently skipped when the window or its decor view is null; the navigation bar colour is
        // still set when only the decor view is missing.
        if (win != null) {
            View view = win.getDecorView();
            if (view != null) {
                LogUtils.debug("PrivacySettingsFActivity", "[showSystemUI]----->");
                view.setSystemUiVisibility(10000);
            }
            win.setNavigationBarColor(16777216);
        }
    }

    /*
     * 标题
     */
    private void initTitleView() {
        BehaviorTitleView titleView = (BehaviorTitleView) findViewById(R.id.privacy_settings_title);
        // Pushes the title below the status bar by using its height as the top margin. This needs
        // the title's parent to be a RelativeLayout, or the cast throws ClassCastException.
        int statusBarHeight = BehaviorUtils.getStatusBarHeight(this);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        lp.topMargin = statusBarHeight;
        titleView.setLayoutParams(lp);
        TextView centerView = titleView.getCenterView();
        // The center text is styled only if the title view provides one.
        if (centerView != null) {
            centerView.setTextColor(ContextCompat.getColor(this, R.color.privacy_settings_title_text_color));
            centerView.setText(R.string.privacy_settings);
            centerView.setTextSize(15f);
            centerView.setVisibility(View.VISIBLE);
        }
        titleView.setTextLineAlpha(1f);
        titleView.setTextLineColor(ContextCompat.getColor(this, R.color.high_light_color_privacy));
        titleView.showLeftButton();
        titleView.setLeftButtonEnable(true);
        titleView.setLeftButtonIcon(BbkTitleView.TITLE_BTN_BACK);
        titleView.initLeftIconButton();
        // The back button only finishes this activity.
        titleView.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /*
     * 隐私开关
     */
    private void initPrivacySwitch() {
        // 点击开关
        BbkMoveBoolButton clickButton = (BbkMoveBoolButton) findViewById(R.id.privacy_switch_click);
        // A missing or unparsable stored value defaults to false, which leaves the switch checked.
        // For example, a stored "true" parses to true, so the switch is shown unchecked.
        boolean clickIsClose = (BehaviorUtils.parseBooleanOrDefault(SkyLightUtils.getInstance().getPrivacyClickCanFindMe("com.vivo.livewallpaper.behaviorskylight.settings.BehaviorProvider"), false));
        clickButton.setChecked(!clickIsClose);
        // The listener is attached after setChecked, so setting the initial state cannot write the
        // value or report an event.
        clickButton.setOnBBKCheckedChangeListener((moveBoolButton, isChecked) -> {
            LogUtils.debug("PrivacySettingsFActivity", "[initPrivacySwitch] click isChecked=" + isChecked);
            // Stores the inverse of the switch: checking it writes "false" and unchecking it
            // writes "true", matching the read above.
            String value = (isChecked ? "false" : "true");
            SkyLightUtils.getInstance().setPrivacyClickCanFindMe("com.vivo.livewallpaper.behaviorskylight.settings.BehaviorProvider", value);

            // Event id 2 identifies this switch; the value is 1 when checked and 0 when unchecked.
            DataAnalyticsManager.reportFirstSettingButtonChange(2, isChecked ? 1 : 0);
        });
        // 靠近开关
        BbkMoveBoolButton nearButton = (BbkMoveBoolButton) findViewById(R.id.privacy_switch_near);
        boolean nearIsClose = (BehaviorUtils.parseBooleanOrDefault(SkyLightUtils.getInstance().getPrivacyNearAutoWalk("com.vivo.livewallpaper.behaviorskylight.settings.BehaviorProvider"), false));
        nearButton.setChecked(!nearIsClose);
        nearButton.setOnBBKCheckedChangeListener((moveBoolButton, isChecked) -> {
            LogUtils.debug("PrivacySettingsFActivity", "[initPrivacySwitch] near isChecked=" + isChecked);
            String value = (isChecked ? "false" : "true");
            SkyLightUtils.getInstance().setPrivacyNearAutoWalk("com.vivo.livewallpaper.behaviorskylight.settings.BehaviorProvider", value);

            // Same reporting as the click switch, but with event id 3.
            DataAnalyticsManager.reportFirstSettingButtonChange(3, isChecked ? 1 : 0);
        });

        // 无障碍模式下让开关可获得焦点
        if (SystemUtils.isAccessibilityTouchEnabled()) {
            clickButton.setFocusable(true);
            nearButton.setFocusable(true);
        }
    }

}
