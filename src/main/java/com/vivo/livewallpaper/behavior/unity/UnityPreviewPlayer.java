/*
 * Adds no behavior; the test activity hosts this player subtype.
 */
package com.vivo.livewallpaper.behavior.unity;

import android.content.Context;

public class UnityPreviewPlayer extends UnityPlayerExtension {

    public UnityPreviewPlayer(Context context) {
        super(context);
    }

}
