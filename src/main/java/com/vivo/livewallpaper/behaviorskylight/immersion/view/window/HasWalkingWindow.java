/*
 * Tells the user a walk is already in progress and closes when its single acknowledge button is
 * pressed. onTouchDown wires that button and colours it. onResult can switch the title and button
 * text to the not-a-friend variant.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.window;

import android.view.View;
import android.widget.TextView;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.base.ParentLargeWindow;
import com.vivo.livewallpaper.behaviorskylight.util.VivoThemeUtils;

import java.util.HashMap;

public class HasWalkingWindow extends ParentLargeWindow {

    public HasWalkingWindow() {
        super(R.layout.window_has_walking, "HasWalkingWindow", 602);
    }

    @Override
    public void onResult(int resultCode,HashMap<String, Object> param) {
        super.onResult(resultCode, param);
        // Result code 10 swaps both texts for the not-a-friend case, and other codes keep the
        // layout's texts. The lookups assume the content view is already inflated.
        if(resultCode == 10){
            TextView title = contentView.findViewById(R.id.check_send_invite_title);
            TextView knowBtn = contentView.findViewById(R.id.send_has_konown);
            //非好友走路
            title.setText(R.string.star_walk_not_friend_agree_desc);
            knowBtn.setText(R.string.toast_accompany_timeout_button);
        }
    }

    @Override
    protected void onTouchDown() {
        TextView knowBtn = contentView.findViewById(R.id.send_has_konown);
        knowBtn.setOnClickListener(this);
        // Uses the system primary colour when custom theme colours are on and the mode is not 0,
        // and the layout's blue otherwise.
        knowBtn.setTextColor(VivoThemeUtils.isSupportThemeCustomColor()
                && VivoThemeUtils.getSystemColorMode() != 0 ?
                VivoThemeUtils.getSystemPrimaryColor()
                : context.getResources().getColor(R.color.textview_blue, null));
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.send_has_konown){
            LogUtils.debug("HasWalkingWindow", "click has know");
            hideWindow();
        }
    }
}
