/*
 * Builds and shows a new dialog on every show() call, replacing the stored reference: the positive
 * button opens a fixed URI through an ACTION_VIEW intent, and the negative button reports through
 * PromptDialogListener.
 */
package com.vivo.livewallpaper.behavior.settings.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.vivo.livewallpaper.behaviorskylight.R;

public class PromptDialog {

    private Context context;
    private PromptDialogListener listener;

    private AlertDialog dialog;

    public interface PromptDialogListener {
        void onCancelled();
    }

    public PromptDialog(Context context, PromptDialogListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context,51314692);
        builder.setTitle(R.string.prompt_dialog_title);
        builder.setMessage(R.string.prompt_dialog_description);
        builder.setPositiveButton(R.string.prompt_dialog_open, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
                // Activity; the intent starts right after dismissal.
                Intent intent=new Intent(Intent.ACTION_VIEW , Uri.parse("assistant://vendor.example/guide?from=behavior&to=sportsetting&parm=''"));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.prompt_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The listener is called without a null check, so the constructor must receive a
                // non-null listener whenever this button can be pressed.
                listener.onCancelled();
            }
        });
        dialog = builder.create();
        // Cancelling by outside touch or back closes the dialog without running either handler.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    public boolean isShowing(){
        if (dialog != null){
            return dialog.isShowing();
        }
        return false;
    }
}
