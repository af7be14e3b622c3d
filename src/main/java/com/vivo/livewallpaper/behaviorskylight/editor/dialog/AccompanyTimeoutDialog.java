/*
 * Shows a single reusable alert with the accompany-timeout text and one button that dismisses it.
 * The dialog is built on the first show() call and kept, so later calls only show it again, and
 * never while it is already visible. An outside touch cancels it, and the cancel listener then
 * dismisses it.
 */
package com.vivo.livewallpaper.behaviorskylight.editor.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.R;

/**
 * 超时弹窗
 */
public class AccompanyTimeoutDialog {
    private final Context context;
    private AlertDialog dialog;

    public AccompanyTimeoutDialog(Context context) {
        this.context = context;
    }

    public void show() {
        if (dialog == null) {
            // 系统弹窗主题资源
            AlertDialog.Builder builder = new AlertDialog.Builder(context, 51314692);
            String title = context.getString(R.string.toast_accompany_timeout);
            // The title is the string without its last character.
            builder.setTitle(title.substring(0,title.length()-1))
                    .setPositiveButton(context.getString(R.string.toast_accompany_timeout_button), (dialogInterface, which) -> dialog.dismiss());
            dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    AlertDialog dialog = (AlertDialog) dialogInterface;
                    Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    // Styling happens on show because the button is only available once the dialog
                    // is shown.
                    btnPositive.setTextColor(context.getResources().getColorStateList(R.color.vigour_alert_dialog_btn_text_ok, null));
                }
            });
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    LogUtils.debug("BehaviorNetworkDialog", "[popDialog] cancel");
                    AccompanyTimeoutDialog.this.dialog.dismiss();
                }
            });
        }
        if (!isDialogShowing()) {
            dialog.show();
        }
    }

    public boolean isDialogShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }
}
