/*
 * Builds a new AlertDialog for each request and closes the one still open, so show and showComply
 * can follow each other without stacking dialogs. The positive button calls onAccept or onComply
 * and the negative onDecline. AlertDialog buttons dismiss the dialog themselves. The listener is
 * called without a null check, so it must not be null.
 */
package com.vivo.livewallpaper.behavior.settings.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.vivo.livewallpaper.behaviorskylight.R;

/**
 * Asks the user to agree to the use of the phone state (show), or, after the permission was
 * refused, leads to the app's permission settings (showComply). Only the buttons reach the
 * listener; when the dialog belongs to the transparent permission screen it cannot be dismissed
 * by touching outside, so that screen always gets an answer.
 */
public class ComplyDialog {

    public interface ComplyListener {
        void onDecline();

        void onAccept();

        void onComply();
    }

    private final Activity activity;
    private final ComplyListener listener;
    private final boolean fromPermissionActivity;
    private final boolean firstRequest;
    private AlertDialog dialog;

    public ComplyDialog(Activity activity, ComplyListener listener, boolean fromPermissionActivity, boolean firstRequest) {
        this.activity = activity;
        this.listener = listener;
        this.fromPermissionActivity = fromPermissionActivity;
        this.firstRequest = firstRequest;
    }

    public void show() {
        // firstRequest only picks the message; both messages share the same buttons and callbacks.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.comply_dialog_title)
                .setMessage(firstRequest ? R.string.comply_dialog_message : R.string.comply_dialog_message_again)
                .setPositiveButton(R.string.comply_dialog_accept, (d, which) -> listener.onAccept())
                .setNegativeButton(R.string.comply_dialog_decline, (d, which) -> listener.onDecline());
        replace(builder);
    }

    public void showComply() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.comply_dialog_title)
                .setMessage(R.string.comply_dialog_settings_message)
                .setPositiveButton(R.string.comply_dialog_settings, (d, which) -> listener.onComply())
                .setNegativeButton(R.string.comply_dialog_decline, (d, which) -> listener.onDecline());
        replace(builder);
    }

    private void replace(AlertDialog.Builder builder) {
        // Only the last dialog is tracked, so an older one is closed here before the field is
        // overwritten.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // From the permission screen the back key and outside touches do nothing, leaving the two
        // buttons as the only exits; elsewhere both cancel.
        builder.setCancelable(!fromPermissionActivity);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(!fromPermissionActivity);
        if (!fromPermissionActivity) {
            // Cancelling counts as declining. Closing by a button is a dismissal, not a cancel, so
            // it does not reach this listener.
            dialog.setOnCancelListener((DialogInterface d) -> listener.onDecline());
        }
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
