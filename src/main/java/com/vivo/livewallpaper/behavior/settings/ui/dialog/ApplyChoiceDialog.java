/*
 * Builds a fresh AlertDialog on each show, with the two items in choice order, and keeps only the
 * last one for isShowing. Picking an item dismisses the dialog and passes the item's index on. The
 * cancel button, back key and a touch outside only close it.
 */
package com.vivo.livewallpaper.behavior.settings.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.vivo.livewallpaper.behaviorskylight.R;

/**
 * Lets the user apply the wallpaper to desktop and lock screen only (choice 0) or also to the
 * always-on display (choice 1). Cancelling makes no choice.
 */
public class ApplyChoiceDialog {

    public interface ChoiceListener {
        void onChoice(int choice);
    }

    private final Context context;
    private final ChoiceListener listener;
    private AlertDialog dialog;

    public ApplyChoiceDialog(Context context, ChoiceListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        String[] items = {context.getString(R.string.apply_choice_without_aod),
                context.getString(R.string.apply_choice_with_aod)};
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.apply_choice_dialog_title)
                .setItems(items, (d, which) -> {
                    d.dismiss();
                    if (listener != null) {
                        // which is the list index, so the item order above fixes that 0 is the
                        // first string and 1 the second.
                        listener.onChoice(which);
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
