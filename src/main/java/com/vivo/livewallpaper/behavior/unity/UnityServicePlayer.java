/*
 * Adds no behavior; the wallpaper service creates one shared instance.
 */
package com.vivo.livewallpaper.behavior.unity;

import android.content.Context;

public class UnityServicePlayer extends UnityPlayerExtension {

    public UnityServicePlayer(Context context) {
        super(context);
    }

}
