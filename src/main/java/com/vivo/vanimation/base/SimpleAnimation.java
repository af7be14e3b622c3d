/*
 * A concrete SequenceAnimation with no extra behaviour, whose newInstance creates one on the same
 * target for copy() to fill in.
 */
package com.vivo.vanimation.base;

/**
 *
 * A simple animation set object.
 */

public class SimpleAnimation<T> extends SequenceAnimation<T> {

	public SimpleAnimation(T target) {
		super(target);
	}

	public SimpleAnimation(T target, OnAnimationEndListener listener) {
		super(target, listener);
	}

	@Override
	protected BaseVAnimation<T> newInstance() {
		return new SimpleAnimation<T>(target);
	}

}
