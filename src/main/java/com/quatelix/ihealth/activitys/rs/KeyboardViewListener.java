/*
 * Binds the keyboard-scroll behaviour to rootLayout, read once here, so it must already be set.
 */
package com.quatelix.ihealth.activitys.rs;

import android.view.View;

/**
 * KeyboardLayoutListener watching MainLoginActivity's root layout.
 */
class KeyboardViewListener extends KeyboardLayoutListener {

	KeyboardViewListener(MainLoginActivity activity, View targetView) {
		super(activity, activity.rootLayout, targetView);
	}
}
