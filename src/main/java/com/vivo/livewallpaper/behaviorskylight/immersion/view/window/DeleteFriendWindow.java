/*
 * Confirmation window that shows a user's name, walk count and avatar. bindUserInfo shows the
 * window, keeps the UserInfoEntry and fills in those views. onClick forwards to the
 * CommonPresenter either a show carrying that entry under light_delete_friend or a hide, reports
 * the click, then closes the window. The confirm button is recolored red through
 * BlackAnimButton.applyColorRes when the views are looked up.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.window;

import android.view.View;
import android.widget.TextView;

import com.vivo.livewallpaper.behavior.analytics.DataAnalyticsManager;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.immersion.friends.CommonPresenter;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.base.ParentLargeWindow;
import com.vivo.livewallpaper.common.image.PhotoEngine;
import com.vivo.livewallpaper.common.widget.RoundedImageView;
import com.vivo.livewallpaper.vivoaccount.data.UserInfoEntry;

import java.util.HashMap;

public class DeleteFriendWindow extends ParentLargeWindow {
    private TextView nameView;
    private TextView summaryView;
    private RoundedImageView avatarView;
    private UserInfoEntry userInfo;
    private BlackAnimButton okButton;

    public DeleteFriendWindow() {
        super(R.layout.window_delete_friend, "DeleteFriendWindow", 602);
    }

    /**
     * Lets callers pick the window type; the no-argument constructor uses 602.
     */
    public DeleteFriendWindow(int windowType) {
        super(R.layout.window_delete_friend, "DeleteFriendWindow", windowType);
    }

    public void bindUserInfo(UserInfoEntry userInfoEntry) {
        showWindow();
        this.userInfo = userInfoEntry;
        // The posted runnable reads the userInfo field when it runs, so if bindUserInfo is called
        // again before then, the newer entry is shown.
        handler.post(() -> {
            nameView.setText(this.userInfo.getNickName());
            // The walk count is passed twice: once to pick the plural form and once as the format
            // argument.
            summaryView.setText(context.getResources().getQuantityString(R.plurals.walked_times, userInfo.getPalWalkCount(), userInfo.getPalWalkCount()));
            PhotoEngine.loadImage(R.drawable.vd_avatar_placeholder, R.drawable.vd_avatar_error, context, userInfo.getAvartar(), avatarView);
        });
        // The show is reported with 6, the same popup id that both button clicks report.
        DataAnalyticsManager.reportWindowShow(6);
    }

    @Override
    protected void onTouchDown() {
        okButton = contentView.findViewById(R.id.delete_friend_ok);
        okButton.applyColorRes(context, R.color.red);
        okButton.setOnClickListener(this);
        avatarView = contentView.findViewById(R.id.delete_friend_user_icon);
        nameView = contentView.findViewById(R.id.delete_friend_name);
        summaryView = contentView.findViewById(R.id.delete_friend_summary);
        contentView.findViewById(R.id.delete_friend_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete_friend_ok) {
            LogUtils.debug("DeleteFriendWindow", "onClick delete friend ok");
            if (data != null) {
                HashMap<String, Object> map = new HashMap<>();
                // With no bound entry, the map is still forwarded, just empty.
                if (userInfo != null) {
                    map.put("light_delete_friend", userInfo);
                }
                ((CommonPresenter) data).forwardShow(map);
                // Confirm reports button code 3 and cancel reports code 0; nothing is reported
                // when data is null.
                DataAnalyticsManager.reportPopupButtonClick(6, 3);
            }
        } else {
            if (v.getId() != R.id.delete_friend_cancel) {
                return;
            }
            LogUtils.debug("DeleteFriendWindow", "onClick delete friend cancal");
            if (data != null) {
                ((CommonPresenter) data).forwardHide(null);
                DataAnalyticsManager.reportPopupButtonClick(6, 0);
            }
        }
        hideWindow();
    }
}
