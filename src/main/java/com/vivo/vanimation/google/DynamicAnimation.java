/*
 * Abstract base whose only requirement of subclasses is a cancel method.
 */
package com.vivo.vanimation.google;

/**
 * A physics-based animation kept per target by AnimationManager, which cancels it when the
 * target's animations are cleared.
 */
public abstract class DynamicAnimation {

    public abstract void cancel();
}
