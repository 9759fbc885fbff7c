/*
 * Implements every Animation.AnimationListener callback as an empty method, so a subclass
 * overrides only the ones it needs.
 */
package com.melralia.flashtalk.listener;

import android.view.animation.Animation;

public class AnimationListenerStub implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
