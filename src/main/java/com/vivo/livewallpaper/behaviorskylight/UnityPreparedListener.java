/*
 * Callback that UnityInitListenerImpl invokes when the Unity scene reports it is prepared.
 */
package com.vivo.livewallpaper.behaviorskylight;

public interface UnityPreparedListener {
    void onUnityPrepared();
}
