/*
 * Hooks for the features dialog being shown, cancelled and dismissed, each receiving the dialog.
 */
package com.vivo.tipssdk.callback;

import android.content.DialogInterface;

public interface FeaturesDialogCallback {
    void dialogShow(DialogInterface dialog);

    void dialogCancel(DialogInterface dialog);

    void dialogDismiss(DialogInterface dialog);
}
