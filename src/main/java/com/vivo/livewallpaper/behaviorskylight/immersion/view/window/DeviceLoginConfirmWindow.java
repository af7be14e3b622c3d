/*
 * Window that describes a user and a device from a map. showDeviceInfo shows it and fills the
 * description from the nickName and deviceName entries through the no_login_title format. Cancel
 * forwards a hide to the CommonPresenter and closes the window; the online button only forwards a
 * show and leaves the window open.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.window;

import android.view.View;
import android.widget.TextView;

import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.immersion.friends.CommonPresenter;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.base.ParentLargeWindow;

import java.util.HashMap;

public class DeviceLoginConfirmWindow extends ParentLargeWindow {
    private TextView descView;

    public DeviceLoginConfirmWindow() {
        super(R.layout.window_device_haslogin, "DeviceLoginConfirmWindow", 602);
    }

    @Override
    public void onResult(int requestCode, HashMap<String, Object> map) {
        // The request code is not used. The text update is posted to the handler, and a null map
        // leaves the description as it was.
        handler.post(() -> {
            if (map != null) {
                descView.setText(String.format(context.getString(R.string.no_login_title),
                        map.get("nickName"), map.get("deviceName")));
            }
        });
    }

    public void showDeviceInfo(HashMap<String, Object> map) {
        showWindow();
        onResult(0, map);
    }

    @Override
    protected void onTouchDown() {
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.btn_online).setOnClickListener(this);
        descView = contentView.findViewById(R.id.online_device_desc);
    }

    @Override
    public void onFrameCommitted() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both branches cast and call data directly, so a presenter must be set before either
            // button is tapped.
            case R.id.btn_cancel:
                ((CommonPresenter) data).forwardHide(null);
                hideWindow();
                break;
            case R.id.btn_online:
                ((CommonPresenter) data).forwardShow((HashMap<String, Object>) null);
                break;
            default:
                break;
        }
    }
}
