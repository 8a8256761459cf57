package com.quatelix.ihealth.weiget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * When the second shape has grown, the first grows again (ScaleView.upThrow), so the two alternate.
 */
class FreeFallAnimatorListener extends AnimatorListenerAdapter {

	private final ScaleView view;

	FreeFallAnimatorListener(ScaleView view) {
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		view.upThrow();
	}
}
