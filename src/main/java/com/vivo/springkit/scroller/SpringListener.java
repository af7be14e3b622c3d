package com.vivo.springkit.scroller;

/**
 * Told about each frame of a SpringScroller's run and about its end.
 */
public interface SpringListener {

    /**
     * A frame moved the scroller; read its position with getCurrX/getCurrY.
     */
    void onSpringUpdate();

    /**
     * The scroller settled or was aborted.
     */
    void onSpringStop();
}
