package com.vivo.vanimation.base;

/**
 *
 *Animation end listener.
 */

public interface OnAnimationEndListener<T> {
    /**
     * Called from checkFinished once every property chain reports its animations finished.
     */
    void onAnimationEnd(T target);
}
