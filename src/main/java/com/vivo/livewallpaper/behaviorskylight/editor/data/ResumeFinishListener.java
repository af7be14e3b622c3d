/*
 * Callback interface with one no-argument method, onResumeFinish.
 */
package com.vivo.livewallpaper.behaviorskylight.editor.data;

public interface ResumeFinishListener {
    void onResumeFinish();
}
