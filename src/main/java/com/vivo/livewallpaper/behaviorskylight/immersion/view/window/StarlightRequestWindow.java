/*
 * Shows a large request window with a friend's avatar and name and two buttons: confirm hands the
 * stored user to the presenter's forwardShow, cancel calls forwardHide, and either one reports the
 * click and hides the window. onTouchDown runs from the superclass constructor, where it wires
 * both buttons and finds the views, so bindUser can fill them later on the handler.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.window;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.livewallpaper.behavior.analytics.DataAnalyticsManager;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.immersion.beans.StarLightUserBean;
import com.vivo.livewallpaper.behaviorskylight.immersion.friends.CommonPresenter;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.base.ParentLargeWindow;
import com.vivo.livewallpaper.behaviorskylight.util.VivoThemeUtils;
import com.vivo.livewallpaper.common.image.PhotoEngine;
import com.vivo.livewallpaper.common.widget.RoundedImageView;

import java.util.HashMap;

public class StarlightRequestWindow extends ParentLargeWindow {

    /**
     * These fields have no initializers, so the views assigned by onTouchDown during superclass
     * construction survive.
     */
    private RoundedImageView avatarView;
    private TextView nameView;
    private StarLightUserBean userBean;

    public StarlightRequestWindow() {
        this(602);
    }

    public StarlightRequestWindow(int flags) {
        super(R.layout.window_start_lightworking_request, "StarlightRequestWindow", flags);
    }

    public void bindUser(StarLightUserBean starLightUserBean) {
        // The show is reported to analytics before the window appears, and userBean is stored so
        // the confirm click can forward it.
        DataAnalyticsManager.reportWindowShow(2);
        showWindow();
        this.userBean = starLightUserBean;
        handler.post(() -> {
            nameView.setText(userBean.getUserName());
            PhotoEngine.loadImage(R.drawable.vd_avatar_placeholder, R.drawable.vd_avatar_error, context, userBean.getPalIcon(), avatarView);
        });
    }

    @Override
    protected void onTouchDown() {
        (contentView.findViewById(R.id.light_working_request_ok)).setOnClickListener(this);
        (contentView.findViewById(R.id.light_working_request_cancel)).setOnClickListener(this);
        avatarView = contentView.findViewById(R.id.start_user_icon);
        nameView = contentView.findViewById(R.id.start_friend_name);
        ImageView userAvatarEdge = contentView.findViewById(R.id.start_user_icon_edge);
        // The avatar edge takes the system primary color only when custom theme colors are
        // supported and the system color mode is nonzero; otherwise its tint is cleared.
        if (VivoThemeUtils.isSupportThemeCustomColor() && (VivoThemeUtils.getSystemColorMode() != 0)) {
            userAvatarEdge.setColorFilter(VivoThemeUtils.getSystemPrimaryColor());
        } else {
            userAvatarEdge.clearColorFilter();
        }
    }

    @Override
    public void onClick(View v) {
        // Confirm reports click value 1 and cancel reports 0; any other view returns early and
        // leaves the window open.
        if (v.getId() == R.id.light_working_request_ok) {
            LogUtils.debug("StarlightRequestWindow", "onClick ok start light walk");
            DataAnalyticsManager.reportWindowClick("StarlightRequestWindow", 1);
            if (data != null) {
                // This local map shadows the field named data, so the presenter is reached through
                // this.data; the map carries the bound user under the star_light_user_bean key.
                HashMap<String, Object> data = new HashMap<>();
                data.put("star_light_user_bean", userBean);
                ((CommonPresenter) this.data).forwardShow(data);
            }
        } else if (v.getId() == R.id.light_working_request_cancel) {
            LogUtils.debug("StarlightRequestWindow", "onClick cancel start light walk");
            if (data != null) {
                ((CommonPresenter) this.data).forwardHide(null);
            }
            DataAnalyticsManager.reportWindowClick("StarlightRequestWindow", 0);
        } else {
            return;
        }
        hideWindow();
    }
}
