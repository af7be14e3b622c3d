/*
 * Receives the local style bean once a selected style finishes downloading outside the editor.
 */
package com.vivo.livewallpaper.behaviorskylight.editor.fragment;

import com.vivo.livewallpaper.behaviorskylight.beans.StylesBean;

public interface StyleSelectListener {
  void onStyleSelected(StylesBean.StyleLocalBean styleLocal);
}
