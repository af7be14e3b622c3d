/*
 * Drives one animation's life cycle against ChoreographerManager frames, using an integer state: 0
 * idle, 1 running, 2 started, 3 ending, 4 stopped. start() moves a running owner to started,
 * registers this object as a frame callback and fires start notifications. Each doFrame calls
 * owner.update, which may set the state to ending, and then updateAnimators, which on a terminal
 * state sets it to stopped and unregisters the callback. stop() and finish() end the animation
 * directly and notify the listed AnimationHolders.
 */
package com.vivo.vanimation.base;

import android.os.SystemClock;

import com.vivo.vanimation.animator.AnimationHolder;
import com.vivo.vanimation.choreographer.ChoreographerManager;
import com.vivo.vanimation.util.AnimValues;

import java.util.List;

/**
 *
 *AnimationStateHolder involves the life cycle of an animation including updates and triggers.
 */

public class AnimationStateHolder<T> implements ChoreographerManager.FrameCallback {
	private BaseVAnimation owner = null;
	private long startTime = 0;
	// 0 idle, 1 running, 2 started, 3 ending, 4 stopped
	private int state = 0;
	private List<AnimationHolder> animators;
	private T target;

	public AnimationStateHolder(T target, BaseVAnimation owner) {
		this.target = target;
		this.owner = owner;
	}

	private void updateAnimators() {
		// Holders are told to end when this state is terminal or when the owner reports ready, but
		// only the terminal case goes on to stop the frame loop.
		if ((isTerminal() || owner.isReady()) && !isEmpty()) {
			for (AnimationHolder listener : animators) {
				if (!listener.isIdle()) {
					listener.setStateValue(0);
					listener.notifyEnd();
					if (owner.notifyListeners) {
						listener.getState().setEndCallback(null);
					}
				}
			}
		}

		if (!isTerminal()) {
			return;
		}
		setState(4);
		owner.logEnd();
		ChoreographerManager.getInstance().removeFrameCallback(this);
	}

	public void start() {
		// Idle, ending and stopped are all rejected, as is an already started state, so start only
		// proceeds from state 1 (running), which BaseVAnimation.addAnimation sets.
		if (isStarted() || isActive() || isTerminal()) {
			return;
		}
		AnimValues.prepare();

		setState(2);
		// The start time is copied to the owner, where getRemainingDuration uses it as a lower
		// bound when measuring elapsed time.
		startTime = SystemClock.uptimeMillis();
		owner.startTime = startTime;
		ChoreographerManager.getInstance().addFrameCallback(this);

		if (!isEmpty()) {
			for (AnimationHolder listener : animators) {
				listener.setStateValue(2);
				listener.notifyStart();

				if (owner.notifyListeners) {
					listener.getState().setStartCallback(null);
				}
			}
		}
	}

	public void setState(int state) {
		// Values outside 0 to 100 are ignored without error and leave the previous state in place.
		if (state >= 0
				&& state <= 100) {
			this.state = state;
		}
	}

	@Override
	public void doFrame(long frameTime) {
		update(frameTime);
	}

	public void stop() {
		setState(4);
		owner.logEnd();
		ChoreographerManager.getInstance().removeFrameCallback(this);

		if (!isEmpty()) {
			for (AnimationHolder listener : animators) {
				if (!listener.isIdle()) {
					listener.setStateValue(0);
					listener.notifyEnd();
					if (owner.notifyListeners) {
						listener.getState().setEndCallback(null);
					}
				}
			}
		}
	}

	public void update(long frameTime) {
		owner.update(frameTime);
		updateAnimators();
	}

	public void finish() {
		stop();
		setState(4);

		if (!isEmpty()) {
			for (AnimationHolder listener : animators) {
				if (!listener.isIdle()) {
					listener.setStateValue(0);
					listener.notifyRepeat();
					listener.getState().setRepeatCallback(null);
				}
			}
		}
	}

	public boolean isEmpty() {
		return animators == null || animators.size() <= 0;
	}

	public long getStartTime() {
		return startTime;
	}

	public boolean isStarted() {
		return state == 2;
	}

	public void setIdle() {
		setState(0);
	}

	public void setRunning() {
		setState(1);
	}

	public void setEnding() {
		setState(3);
	}

	public boolean isEnded() {
		return state == 4;
	}

	public boolean isIdle() {
		return state == 0;
	}

	public boolean isEnding() {
		return state == 3;
	}

	/**
	 * Idle counts as terminal along with ending and stopped, which is one reason start() rejects
	 * idle.
	 */
	public boolean isTerminal() {
		return isEnding() || isEnded() || isIdle();
	}

	/**
	 * True for idle or stopped, the two states from which BaseVAnimation.addAnimation moves the
	 * holder back to running.
	 */
	public boolean isActive() {
		return isIdle() || isEnded();
	}
}
