package com.quatelix.ihealth.activitys.rs;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * While the soft keyboard covers the bottom of the window, scrolls the watched view so that the target's bottom
 * stays above it; scrolls back when the keyboard hides.
 */
class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final View watchedView;
	final View targetView;

	KeyboardLayoutListener(MainLoginActivity activity, View watchedView, View targetView) {
		this.watchedView = watchedView;
		this.targetView = targetView;
	}

	@Override
	public void onGlobalLayout() {
		Rect visible = new Rect();
		watchedView.getWindowVisibleDisplayFrame(visible);
		int covered = watchedView.getRootView().getHeight() - visible.bottom;
		if (covered > watchedView.getRootView().getHeight() / 4) {
			int[] location = new int[2];
			targetView.getLocationInWindow(location);
			int below = location[1] + targetView.getHeight() - visible.bottom;
			if (below > 0) {
				watchedView.scrollBy(0, below);
			}
		} else {
			watchedView.scrollTo(0, 0);
		}
	}
}
