/*
 * Confirms ending a walk with a friend. setData shows the window and fills in the friend's name
 * and avatar. A click on OK or cancel forwards the choice to the presenter held in data and then
 * hides the window. onTouchDown binds both buttons and looks up the avatar and name views that
 * setData's posted task writes to. It also tints the avatar edge with the system theme colour when
 * custom theme colours are on.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.window;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.livewallpaper.behavior.analytics.DataAnalyticsManager;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.immersion.friends.CommonPresenter;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.base.ParentLargeWindow;
import com.vivo.livewallpaper.behaviorskylight.util.VivoThemeUtils;
import com.vivo.livewallpaper.common.image.PhotoEngine;
import com.vivo.livewallpaper.common.widget.RoundedImageView;
import com.vivo.livewallpaper.vivoaccount.data.UserInfoEntry;

import java.util.HashMap;

/**
 结束走路确认弹窗
 */
public class FriendEndWorkingWindow extends ParentLargeWindow{

        /**
         * Friend from the last setData call. OK passes it on under the key light_end_working; when
         * it is null, the OK click forwards an empty map.
         */
        private UserInfoEntry userInfo;
        private RoundedImageView avatarView;
        private TextView nameView;

        public FriendEndWorkingWindow() {
            super(R.layout.window_friend_end_working, "FriendEndWorkingWindow", 602);
        }

    public FriendEndWorkingWindow(int windowType) {
        super(R.layout.window_friend_end_working, "FriendEndWorkingWindow", windowType);
    }

    public void setData(UserInfoEntry userInfoEntry) {
            showWindow();
            userInfo = userInfoEntry;
            // Posted to the handler so the view updates run on its thread. The task assumes
            // onTouchDown has already looked up nameView and avatarView.
            handler.post(() -> {
                nameView.setText(userInfo.getNickName());
                PhotoEngine.loadImage(R.drawable.vd_avatar_placeholder,
                        R.drawable.vd_avatar_error, context, userInfo.getAvartar(), avatarView);
            });

            DataAnalyticsManager.reportWindowShow(5);
    }

    @Override
    protected void onTouchDown(){
        contentView.findViewById(R.id.end_working_ok).setOnClickListener(this);
        contentView.findViewById(R.id.end_working_cancel).setOnClickListener(this);
        avatarView = contentView.findViewById(R.id.end_user_icon);
        nameView = contentView.findViewById(R.id.end_friend_name);
        ImageView ivEdge = contentView.findViewById(R.id.end_user_icon_edge);
        // The edge takes the theme's primary colour only when custom colours are supported and the
        // colour mode is not 0. Otherwise any earlier filter is cleared.
        if (VivoThemeUtils.isSupportThemeCustomColor() && VivoThemeUtils.getSystemColorMode() != 0) {
            ivEdge.setColorFilter(VivoThemeUtils.getSystemPrimaryColor());
        } else {
            ivEdge.clearColorFilter();
        }
    }

    @Override
    public void onClick(View v) {
        boolean clickResult;
        if (v.getId()==R.id.end_working_ok){
            LogUtils.debug("FriendEndWorkingWindow", "onClick ok end walk");
            if (null != data) {
                HashMap<String, Object> param = new HashMap<>();
                if (userInfo != null) {
                    //用于结束走路
                    param.put("light_end_working", userInfo);
                }
                ((CommonPresenter) data).forwardShow(param);
                clickResult = true;
                // clickResult is fixed in each branch, so OK always reports 1 and cancel reports 0
                // for popup 5. With no presenter in data, neither click is reported.
                DataAnalyticsManager.reportPopupButtonClick(5, clickResult?1:0);
            }
        }else if (v.getId()==R.id.end_working_cancel){
            LogUtils.debug("FriendEndWorkingWindow", "onClick cancel end  walk");
            if (null != data) {
                ((CommonPresenter) data).forwardHide(null);
                clickResult = false;
                DataAnalyticsManager.reportPopupButtonClick(5, clickResult?1:0);
            }
        }else {
            // Clicks from any other view leave the window open.
            return;
        }

        hideWindow();
    }

    }
