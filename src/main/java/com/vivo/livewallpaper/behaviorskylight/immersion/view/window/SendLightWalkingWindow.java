/*
 * Shows a large window with a friend's name and avatar and one acknowledge button, and closes it
 * when that button is tapped or when the local agree-friend-walk broadcast arrives. Construction
 * runs onTouchDown through the ParentLargeWindow constructor, which wires the button, looks up the
 * views, applies theme colors and posts receiver registration. bindUser shows the window and fills
 * the views on the handler. hideWindow unregisters the receiver before the parent teardown.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.window;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.WallpaperApplication;
import com.vivo.livewallpaper.behaviorskylight.immersion.beans.StarLightUserBean;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.base.ParentLargeWindow;
import com.vivo.livewallpaper.behaviorskylight.util.VivoThemeUtils;
import com.vivo.livewallpaper.common.image.PhotoEngine;
import com.vivo.livewallpaper.common.widget.RoundedImageView;

/**
 * 邀请好友
 */
public class SendLightWalkingWindow extends ParentLargeWindow {

    /**
     * These fields have no initializers, so the views found by initInfo during the superclass
     * constructor are not reset when this class's field initializers run.
     */
    private RoundedImageView avatarView;
    private TextView nameView;

    public SendLightWalkingWindow() {
        this(602);
    }

    public SendLightWalkingWindow(int flag) {
        super(R.layout.window_send_light_walking, "SendLightWalkingWindow", flag);
    }

    private void initInfo() {
        LogUtils.debug("SendLightWalkingWindow", "[initInfo]");
        // The null checks keep the first lookup on repeated calls.
        if (avatarView == null) {
            avatarView = contentView.findViewById(R.id.user_avatar);
        }

        if (nameView == null) {
            nameView = contentView.findViewById(R.id.friend_name);
        }

    }

    private void registerWalkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("vivo.behaviorskylight.broadcast.agree_friend_walk");
        LocalBroadcastManager.getInstance(context).registerReceiver(friendWalkReceiver, filter);
    }

    private void unregisterWalkReceiver() {
        // LocalBroadcastManager keeps one instance per application context, so this reaches the
        // same manager that registerWalkReceiver used with context; unregistering a receiver it
        // does not hold does nothing.
        LocalBroadcastManager.getInstance(WallpaperApplication.getAppContext()).unregisterReceiver(friendWalkReceiver);
    }

    private BroadcastReceiver friendWalkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                final String action = intent.getAction();
                LogUtils.info("SendLightWalkingWindow", " broadcastReceiver action: " + action);
                if (action == null) {
                    LogUtils.info("SendLightWalkingWindow", " broadcastReceiver action: ==null");
                    return;
                }
                if ("vivo.behaviorskylight.broadcast.agree_friend_walk".equals(action)) {
                    handler.post(() -> {
                        hideWindow();
                    });
                }
            } catch (Exception e) {
                LogUtils.errorWithThrowable("SendLightWalkingWindow", "mBroadcast ", e);
            }
        }
    };

    public void bindUser(StarLightUserBean starLightUserBean) {
        showWindow();
        // Text and image are set in a handler post after showWindow, using views found at
        // construction; the loader shows a placeholder while loading and an error drawable on
        // failure.
        handler.post(() -> {
            nameView.setText(starLightUserBean.getUserName());
            PhotoEngine.loadImage(R.drawable.vd_avatar_placeholder, R.drawable.vd_avatar_error, context, starLightUserBean.getPalIcon(), avatarView);
        });
    }

    @Override
    public void hideWindow() {
        LogUtils.debug("SendLightWalkingWindow", "[hideWindow]");
        // Unregistering first keeps a further agree broadcast from calling hideWindow again during
        // teardown.
        unregisterWalkReceiver();
        super.hideWindow();
    }

    @Override
    protected void onTouchDown() {
        // Registration is posted because this method runs from the superclass constructor, before
        // the initializer of friendWalkReceiver has assigned it; when the post runs, the field is
        // set.
        handler.post(() -> {
            registerWalkReceiver();
        });
        super.onTouchDown();
        (contentView.findViewById(R.id.send_has_konown)).setOnClickListener(this);
        initInfo();
        TextView sendHasKnownTv = contentView.findViewById(R.id.send_has_konown);
        ImageView userAvatarEdge = contentView.findViewById(R.id.user_avatar_edge);
        int textColor;
        // With theme custom color support and a nonzero system color mode, the avatar edge and
        // button text take the system primary color; otherwise the edge tint is cleared and the
        // text uses the textview_blue resource.
        if (VivoThemeUtils.isSupportThemeCustomColor() && (VivoThemeUtils.getSystemColorMode() != 0)) {
            userAvatarEdge.setColorFilter(VivoThemeUtils.getSystemPrimaryColor());
            textColor = VivoThemeUtils.getSystemPrimaryColor();
        } else {
            userAvatarEdge.clearColorFilter();
            textColor = context.getResources().getColor(R.color.textview_blue, null);
        }
        sendHasKnownTv.setTextColor(textColor);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_has_konown) {
            LogUtils.debug("SendLightWalkingWindow", "click has know");
            hideWindow();
        }
    }
}
