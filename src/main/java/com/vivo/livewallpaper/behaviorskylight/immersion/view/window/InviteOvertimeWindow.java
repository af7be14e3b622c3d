/*
 * Tells the user that a friend's walk invitation has expired and when it ran out. onTouchDown has
 * to run before setData: it looks up the content, name and avatar views, reads the template string
 * and colours the button and avatar edge. setData then shows the window and posts the name and
 * avatar load. It also fills the template with the date and the morning or afternoon label from
 * buildOvertimeTexts. The acknowledge button sends the presenter in data a flag that clears the
 * invite sign, plus the user for its red point, and then hides the window.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.window;

import android.icu.text.DateFormat;
import android.icu.text.SimpleDateFormat;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class InviteOvertimeWindow extends ParentLargeWindow {
    private static final String TAG = "InviteOvertimeWindow";
    private TextView overtimeContentView;
    private ImageView avatarView;
    private TextView nameView;
    private StarLightUserBean userBean;
    /**
     * Holds the unformatted template from resources until setData replaces it with the filled-in
     * text.
     */
    private String overtimeText;

    public InviteOvertimeWindow() {
        super(R.layout.window_check_invite_overtime, "InviteOvertimeWindow", 602);
    }

    public InviteOvertimeWindow(int windowType) {
        super(R.layout.window_check_invite_overtime, "InviteOvertimeWindow", windowType);
    }

    @Override
    protected void onTouchDown() {
        overtimeContentView = contentView.findViewById(R.id.check_invite_overtime_content);
        TextView knowBtn = contentView.findViewById(R.id.overtime_has_konown);
        knowBtn.setOnClickListener(this);
        overtimeText = context.getResources().getString(R.string.friends_invitation_overtime_text);
        initInfo();
        ImageView ivEdge = contentView.findViewById(R.id.friend_avatar_edge);

        int btnColor;
        // The same test decides both colours, so the edge tint and the button text switch together
        // between the theme's primary colour and the layout blue.
        if (VivoThemeUtils.isSupportThemeCustomColor() && VivoThemeUtils.getSystemColorMode() != 0) {
            ivEdge.setColorFilter(VivoThemeUtils.getSystemPrimaryColor());
            btnColor = VivoThemeUtils.getSystemPrimaryColor();
        } else {
            ivEdge.clearColorFilter();
            btnColor = context.getResources().getColor(R.color.textview_blue, null);
        }
        knowBtn.setTextColor(btnColor);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.overtime_has_konown) {
            LogUtils.debug(TAG, "邀请已过期！");
            if (null != data) {
                HashMap<String,Object> param = new HashMap<>();
                // The flag is passed as the string "true", not as a Boolean. The red-point entry
                // is added only when a user has been set.
                param.put("star_light_sign_disappear",
                        "true");
                if(userBean != null){
                    param.put("star_light_red_point", userBean);
                }
                ((CommonPresenter) data).forwardShow(param);
            }
            // Hides even when no presenter is in data, so the notice closes either way.
            hideWindow();
        }
    }

    /**
     * Looks up the avatar and name views only while they are null, so later calls keep the cached
     * views.
     */
    private void initInfo() {
        LogUtils.debug(TAG, "[initInfo]");
        if (avatarView == null) {
            avatarView = contentView.findViewById(R.id.friend_avatar);
        }
        if (nameView == null) {
            nameView = contentView.findViewById(R.id.friend_name);
        }
        if (nameView == null) {
            overtimeContentView = contentView.findViewById(R.id.check_invite_overtime_content);
        }
    }

    public void setData(StarLightUserBean bean) {
        userBean = bean;
        DataAnalyticsManager.reportWindowShow(4);
        showWindow();
        handler.post(() -> {
            nameView.setText(bean.getUserName());
            PhotoEngine.loadImage(R.drawable.vd_avatar_placeholder, R.drawable.vd_avatar_error
                    , context, bean.getPalIcon(), avatarView);
        });
        ArrayList<String> list = buildOvertimeTexts(bean);
        // The template takes the date first and the label second. For example, an invite sent at
        // 09:30 expires at 09:30 the next day, so it gets that day's medium date and the morning
        // string.
        overtimeText = String.format(overtimeText, list.get(0), list.get(1));
        LogUtils.debug(TAG, overtimeText);
        overtimeContentView.setText(overtimeText);
    }

    /**
     * Returns a two-item list. The first item is the expiry instant (the invite time plus one day)
     * formatted as a medium-length date in the default locale. The second is the morning string
     * for hours 0 to 11 and the afternoon string for 12 to 23. If parsing the hour fails, the
     * second item is an empty string, so the list still holds two entries.
     */
    public ArrayList<String> buildOvertimeTexts(StarLightUserBean bean) {

        // the invitation expires one day after it was sent
        long overtime = bean.getInviteTime() + 86400000L;
        long curTime = bean.getInviteTime();
        LogUtils.debug(TAG, "" + curTime);
        Date date = new Date(overtime);

        ArrayList<String> list = new ArrayList<>();

        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        String str = dateFormat.format(date);
        list.add(str);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH");
        String time = "";
        String hour  = simpleDateFormat.format(date);
        try {
            int hourOfDay = Integer.parseInt(hour);
            if (hourOfDay < 12) {
                time = context.getResources().getString(R.string.overtime_morning);
            } else {
                time = context.getResources().getString(R.string.overtime_afternoon);
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG, "getOverTime parseInt error:", e);
        }
        list.add(time);

        return list;
    }
}
