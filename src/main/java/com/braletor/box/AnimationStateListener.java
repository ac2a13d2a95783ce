package com.braletor.box;

/**
 * Told when a Plix_SlidingDraw starts and stops moving (dragged or animated).
 */
public interface AnimationStateListener {
	void onAnimationStarted();

	void onAnimationEnded();
}
