/*
 * Single-method callback that receives the target, its animation and a view.
 */
package com.vivo.vanimation.google;

import android.view.View;

/**
 * Called to drop a target's dynamic animation from the map that keeps it.
 */
public interface DynamicRemoveCallback {

    void onRemove(Object target, DynamicAnimation animation, View view);
}
