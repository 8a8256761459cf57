package com.quatelix.ihealth.weiget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * When the first shape has grown, the second grows back (ScaleView.freeFall).
 */
class UpThrowAnimatorListener extends AnimatorListenerAdapter {

	private final ScaleView view;

	UpThrowAnimatorListener(ScaleView view) {
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		view.freeFall();
	}
}
