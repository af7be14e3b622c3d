/*
 * Pair of callbacks signalling that a page became shown or hidden.
 */
package com.vivo.livewallpaper.behaviorskylight.editor.fragment;

public interface PageCallback {
  void onShow();
  void onHide();
}
