/*
 * Builds a new AlertDialog on each show, with the message picked by the flag, so
 * setApplyNotSystemRes must come before show to take effect. Confirm dismisses and calls the
 * listener; the cancel button, back key and outside touches only close the dialog.
 */
package com.vivo.livewallpaper.behavior.settings.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.vivo.livewallpaper.behaviorskylight.R;

/**
 * Confirms deleting the previewed wallpaper. When that wallpaper is the one in use, the message
 * says so before the user confirms. Only confirm reaches the listener.
 */
public class DeleteDialog {

    public interface OnDeleteListener {
        void onConfirm(int which);
    }

    private final Context context;
    private final OnDeleteListener listener;
    private boolean applyNotSystemRes;
    private AlertDialog dialog;

    public DeleteDialog(Context context, OnDeleteListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setApplyNotSystemRes(Boolean applied) {
        // A null Boolean counts as false. The flag stays for later shows of this instance until
        // changed.
        applyNotSystemRes = applied != null && applied;
    }

    public void show() {
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.delete_dialog_title)
                .setMessage(applyNotSystemRes ? R.string.delete_dialog_message_applied : R.string.delete_dialog_message)
                .setPositiveButton(R.string.delete_dialog_positive, (d, which) -> {
                    d.dismiss();
                    if (listener != null) {
                        // which is the positive button's id, DialogInterface.BUTTON_POSITIVE, not
                        // an item index.
                        listener.onConfirm(which);
                    }
                })
                .setNegativeButton(R.string.target_choice_dialog_cancel, (d, which) -> d.dismiss())
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
