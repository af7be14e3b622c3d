/*
 * Acts as one object for several dialog and compound-button listener interfaces, forwarding each
 * callback to a held delegate only while that delegate is non-null. The factory method supplies
 * the click delegate. bindToDialog watches the dialog's decor view. When its window detaches,
 * every delegate reference is dropped, so after that all callbacks do nothing and onKey returns
 * false. The dialog therefore stops reaching the delegates through this object once its window is
 * gone.
 */
package com.vivo.livewallpaper.behaviorskylight.friends;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;

public final class MultiDialogListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnKeyListener, CompoundButton.OnCheckedChangeListener {
  private CompoundButton.OnCheckedChangeListener checkedChangeListener;
  private DialogInterface.OnClickListener clickListener;
  private DialogInterface.OnCancelListener cancelListener;
  private DialogInterface.OnDismissListener dismissListener;
  private DialogInterface.OnKeyListener keyListener;

  /**
   * Private, so instances come only from create.
   */
  private MultiDialogListener(DialogInterface.OnClickListener listener) {
    clickListener = listener;
  }

  public static MultiDialogListener create(DialogInterface.OnClickListener listener) {
    return new MultiDialogListener(listener);
  }

  public void bindToDialog(Dialog dialog) {
    // Registers on the decor view's tree observer, so detaching the dialog window triggers the
    // cleanup below; attaching needs no action.
    dialog.getWindow().getDecorView().getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
      @Override
      public void onWindowAttached() {
      }

      @Override
      public void onWindowDetached() {
        // Clears all five delegates together, so no callback forwards after detachment.
        clickListener = null;
        cancelListener = null;
        dismissListener = null;
        keyListener = null;
        checkedChangeListener = null;
      }
    });
  }


  @Override
  public void onCancel(DialogInterface dialogInterface) {
    if (cancelListener != null) {
      cancelListener.onCancel(dialogInterface);
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    if (checkedChangeListener != null) {
      checkedChangeListener.onCheckedChanged(compoundButton, b);
    }
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int transition) {
    if (clickListener != null) {
      clickListener.onClick(dialogInterface, transition);
    }
  }


  @Override
  public void onDismiss(DialogInterface dialogInterface) {
    if (dismissListener != null) {
      dismissListener.onDismiss(dialogInterface);
    }
  }

  @Override
  public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
    // With no key delegate this returns false, leaving the key event unhandled for the dialog's
    // default processing.
    return keyListener != null && keyListener.onKey(dialogInterface, i, keyEvent);
  }

}
