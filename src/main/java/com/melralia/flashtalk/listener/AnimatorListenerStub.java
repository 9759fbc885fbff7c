/*
 * Implements every Animator.AnimatorListener callback, cancel included, as an empty method, so a
 * subclass overrides only what it uses.
 */
package com.melralia.flashtalk.listener;

import android.animation.Animator;

public class AnimatorListenerStub implements Animator.AnimatorListener {

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

}
