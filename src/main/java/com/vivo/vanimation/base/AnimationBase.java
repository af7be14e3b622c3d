/*
 * Holds the per-property animation data that the animation classes share: a target, a map from
 * each Property to an AnimationChain of PropertyAnimations, a map from each Property to the
 * AnimationHolder notified for it, and defaults for duration and interpolator. addAnimation
 * appends to a property's chain and creates the chain on first use. setDuration and
 * setInterpolator store a default and push it into the chained animations that have not opted out.
 * The notify methods look up a property's holder and forward cancel or update events to it.
 */
package com.vivo.vanimation.base;

import android.animation.TimeInterpolator;
import android.util.Property;

import com.vivo.vanimation.animator.AnimationChain;
import com.vivo.vanimation.animator.AnimationHolder;
import com.vivo.vanimation.animator.PropertyAnimation;

import java.util.concurrent.ConcurrentHashMap;

public abstract class AnimationBase<T> {
	protected TimeInterpolator interpolator;

	protected T target;

	protected ConcurrentHashMap<Property, AnimationChain> propertyAnimators = new ConcurrentHashMap<Property, AnimationChain>();

	protected ConcurrentHashMap<Property, AnimationHolder> propertyListeners = new ConcurrentHashMap<Property, AnimationHolder>();

	protected long delay = 0;

	protected long duration = 0;

	protected int repeatCount = 0;

	protected long speed = 1;

	protected boolean notifyListeners = false;

	protected boolean enabled = true;

	protected Property lastProperty = null;

	public AnimationBase(T target) {
		this.target = target;
	}

	/**
	 * Appends to the end of the property's chain, so repeated calls for one property queue
	 * animations rather than replace them; lastProperty records the latest property touched.
	 */
	public PropertyAnimation addAnimation(Property property,
			PropertyAnimation animation) {
		AnimationChain actuator = propertyAnimators.get(property);
		if (actuator == null) {
			actuator = new AnimationChain();
			propertyAnimators.put(property, actuator);
		}
		actuator.add(animation);

		lastProperty = property;

		return animation;
	}

	public AnimationBase setInterpolator(TimeInterpolator interpolator) {
		this.interpolator = interpolator;
		for (AnimationChain actuator : propertyAnimators.values()) {
			for (int i = 0; i < actuator.size(); i++) {
				PropertyAnimation animation = actuator.getAnimation(i);

				// Animations flagged stop-on-end keep their own interpolator, and only the rest
				// follow the shared default.
				if (animation != null && !animation.isStopOnEnd()) {
					animation.setInterpolator(interpolator);
				}
			}
		}

		return this;
	}

	public AnimationBase setDuration(long duration) {
		// Negative input is clamped to 0 (for example, -50 becomes 0) before being pushed to the
		// chained animations; reverse-mode animations keep their own duration.
		this.duration = Math.max(0, duration);
		for (AnimationChain actuator : propertyAnimators.values()) {
			for (int i = 0; i < actuator.size(); i++) {
				PropertyAnimation animation = actuator.getAnimation(i);
				if (animation != null && !animation.isReverseMode()) {
					animation.setDuration(this.duration);
				}
			}
		}
		return this;
	}

	protected void notifyCancel(Property property) {
		AnimationHolder holder = propertyListeners.get(property);
		if (holder != null) {
			holder.notifyCancel();
		}
	}

	protected void notifyListener(Property property) {
		// The guard is needed because ConcurrentHashMap.get throws on a null key.
		if (property == null) {
			return;
		}
		AnimationHolder holder = propertyListeners.get(property);
		if (holder != null) {
			holder.notifyUpdate();
		}
	}
}
