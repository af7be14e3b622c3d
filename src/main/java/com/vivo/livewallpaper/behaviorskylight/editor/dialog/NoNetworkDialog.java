/*
 * Shows a reusable no-network alert. Its positive button dismisses the dialog and then calls
 * NetworkSettingListener.onSetNetworkClick, and its negative button only dismisses. The dialog is
 * built once on the first show() and reused, and a call while it is visible does nothing. Each
 * show that displays it installs a fresh OnShowListener that restyles the positive button's
 * background and text and the negative button's text. Outside touches cancel the dialog, and the
 * cancel listener dismisses it.
 */
package com.vivo.livewallpaper.behaviorskylight.editor.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.R;

/**
 * 没有网络弹窗
 */
public class NoNetworkDialog {
    private final Context context;
    private AlertDialog dialog;
    /**
     * May be null; the positive click then only dismisses.
     */
    private final NetworkSettingListener listener;

    public NoNetworkDialog(Context context, NetworkSettingListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        if (dialog == null) {
            // 系统弹窗主题资源
            AlertDialog.Builder builder = new AlertDialog.Builder(context, 51314692);
            builder.setTitle(context.getString(R.string.network_dialog_title_disconnect))
                    .setMessage(context.getString(R.string.network_dialog_content_to_connect))
                    .setPositiveButton(context.getString(R.string.network_dialog_set_network), (dialogInterface, which) -> {
                        // The dialog is dismissed before the listener is notified, so the listener
                        // runs with the alert already closed.
                        dialog.dismiss();
                        if (this.listener != null) {
                            this.listener.onSetNetworkClick();
                        }
                    })
                    .setNegativeButton(context.getString(R.string.cancel), (dialogInterface, which) -> dialog.dismiss());
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    LogUtils.debug("NoNetworkPopDialog", "[NoNetworkPopDialog] cancel");
                    NoNetworkDialog.this.dialog.dismiss();
                }
            });
        }
        if (!isDialogShowing()) {
            // Set on every show that displays the dialog, replacing the previous listener. Buttons
            // exist only after the dialog is shown, so styling is done here.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    AlertDialog dialog = (AlertDialog) dialogInterface;
                    Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    btnPositive.setBackground(context.getResources().getDrawable(R.drawable.vigour_alert_dialog_btn_background_ok, null));
                    btnPositive.setTextColor(context.getResources().getColorStateList(R.color.vigour_alert_dialog_btn_text_ok, null));
                    Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    btnNegative.setTextColor(context.getResources().getColorStateList(R.color.vigour_alert_dialog_btn_text_cancel, null));
                }
            });
            dialog.show();
        }
    }

    public boolean isDialogShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    /**
     * Implemented by callers to react to the set-network button.
     */
    public interface NetworkSettingListener {
        void onSetNetworkClick();
    }
}
