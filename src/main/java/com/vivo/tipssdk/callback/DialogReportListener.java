/*
 * Single-method listener that FeaturesDialog calls after every show() call.
 */
package com.vivo.tipssdk.callback;

/**
 * Told when the features dialog is shown, with the type id it was given.
 */
public interface DialogReportListener {
    void onDialogShow(int typeId);
}
