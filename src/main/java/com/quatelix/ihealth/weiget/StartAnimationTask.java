package com.quatelix.ihealth.weiget;

/**
 * Starts the ScaleView's first shape animation.
 */
class StartAnimationTask implements Runnable {

	private final ScaleView view;

	StartAnimationTask(ScaleView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.upThrow();
	}
}
