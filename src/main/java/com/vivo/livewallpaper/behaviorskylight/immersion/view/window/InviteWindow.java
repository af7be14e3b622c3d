/*
 * Shows a friend's invitation to walk and lets the user accept or decline it. setData reports the
 * show, opens the window and posts the friend's name and avatar into views that onTouchDown finds
 * through initInfo. Accept passes the user bean to the presenter in data through forwardShow under
 * star_light_user_bean. Decline passes it through forwardHide under star_light_red_point. Both
 * then hide the window.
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

import java.util.HashMap;

/**
 好友邀请走路弹窗
 */
public class InviteWindow extends ParentLargeWindow {
    private static final String TAG = "InviteWindow";
    private ImageView avatarView;
    private TextView nameView;
    /**
     * Set by setData after showWindow. Both buttons pass it on, even when it is null.
     */
    private StarLightUserBean userBean;

    public InviteWindow() {
        super(R.layout.window_check_invite, "InviteWindow", 602);
    }

    public InviteWindow(int windowType) {
        super(R.layout.window_check_invite, "InviteWindow", windowType);
    }

    @Override
    protected void onTouchDown() {
        contentView.findViewById(R.id.check_invite_ok).setOnClickListener(this);
        contentView.findViewById(R.id.check_invite_cancle).setOnClickListener(this);
        initInfo();
        ImageView ivEdge = contentView.findViewById(R.id.start_user_icon_edge);
        if (VivoThemeUtils.isSupportThemeCustomColor() && VivoThemeUtils.getSystemColorMode() != 0) {
            ivEdge.setColorFilter(VivoThemeUtils.getSystemPrimaryColor());
        } else {
            ivEdge.clearColorFilter();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.check_invite_ok) {
            LogUtils.debug(TAG, "click accept");
            // The accept click is reported before the presenter check, so it is counted even
            // without a presenter. Decline is not reported here.
            DataAnalyticsManager.reportWindowClick(TAG, 1);
            if (null != data) {
                HashMap<String,Object> param = new HashMap<>();
                param.put("star_light_user_bean",
                        userBean);
                ((CommonPresenter) data).forwardShow(param);
            }

        } else if (v.getId() == R.id.check_invite_cancle) {
            LogUtils.debug(TAG, "click cancel");
            if (null != data) {
                HashMap<String,Object> param = new HashMap<>();
                param.put("star_light_red_point",
                        userBean);
                ((CommonPresenter) data).forwardHide(param);
            }
        } else {
            // Clicks from other views return early, and the window stays open.
            return;
        }
        hideWindow();
    }

    /**
     * Looks up views only while the fields are null, so repeated onTouchDown calls reuse the first
     * lookups.
     */
    private void initInfo() {
        LogUtils.debug(TAG, "[initInfo]");
        if (avatarView == null) {
            avatarView = contentView.findViewById(R.id.friend_icon);
        }
        if (nameView == null) {
            nameView = contentView.findViewById(R.id.invite_friend_name);
        }
    }

    public void setData(StarLightUserBean bean) {
        DataAnalyticsManager.reportWindowShow(3);
        showWindow();
        userBean = bean;
        // The posted task reads userBean when it runs, so a second setData before then would show
        // the newer friend.
        handler.post(() -> {
            nameView.setText(userBean.getUserName());
            PhotoEngine.loadImage(R.drawable.vd_avatar_placeholder,
                    R.drawable.vd_avatar_error, context, userBean.getPalIcon(), avatarView);

        });
    }
}
