/*
 * Receives a resolved thumbnail path for one asynchronous thumbnail request.
 */
package com.vivo.livewallpaper.behaviorskylight.editor.fragment;

public interface ImagePathListener {
      void onImagePathResponse(String thumbPath);
}
