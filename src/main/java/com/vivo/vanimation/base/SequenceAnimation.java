/*
 * Links animations into a sequence through nextAnimation. When this animation reaches a terminal
 * state, the last ended value of each property it shares with the next animation is handed over as
 * that animation's start value, and the next animation is started. cancel walks the whole link and
 * cancels each animation in turn.
 */
package com.vivo.vanimation.base;

import android.util.Property;

import com.vivo.vanimation.animator.AnimationChain;
import com.vivo.vanimation.animator.PropertyAnimation;
import com.vivo.vanimation.util.AnimLog;

import java.util.Iterator;

public abstract class SequenceAnimation<T> extends BaseVAnimation<T> {
	private SequenceAnimation<T> nextAnimation;

	public SequenceAnimation(T target) {
		super(target);
	}

	public SequenceAnimation(T target, OnAnimationEndListener listener) {
		super(target, listener);
	}

	private void copyValuesToNext() {
		// Properties the next animation does not animate are skipped, as are chains with no ended
		// animation to read a value from.
		if (nextAnimation != null) {
			Iterator<Property> iterator = propertyAnimators.keySet().iterator();
			do {
				if (!iterator.hasNext()) {
					break;
				}
				Property property = iterator.next();
				AnimationChain actuator = propertyAnimators.get(property);
				AnimationChain actuator2 = nextAnimation.propertyAnimators
						.get(property);
				if (actuator2 == null) {
					continue;
				}
				PropertyAnimation animatorSetCompat = actuator.getLastEnded();
				if (animatorSetCompat != null) {
					AnimLog.debug("SequenceAnimation", "setValue ="
							+ animatorSetCompat.getValue());
					actuator2.setFromValue(animatorSetCompat.getValue());
				}
			} while (true);
		}
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return copyTyped();
	}

	@Override
	protected void onFinished() {
		// onFinished is called on every frame, so the terminal check keeps the hand-off from
		// happening before this animation has ended.
		if (state.isTerminal() && nextAnimation != null) {
			AnimLog.debug("SequenceAnimation", "Finish = true");
			copyValuesToNext();
			nextAnimation.start();
		}
	}

	@Override
	public void cancel() {
		// Cancels this animation and every later one in the sequence, stopping at the first null
		// link.
		SequenceAnimation<T> current = this;
		do {
			current.cancelSelf();
			current = current.nextAnimation;
		} while (current != null);
	}

	@Override
	protected BaseVAnimation copy() {
		return copyTyped();
	}

	protected SequenceAnimation<T> copyTyped() {
		// The cast relies on newInstance() returning a SequenceAnimation.
		return (SequenceAnimation) super.copy();
	}
}
