package com.quatelix.ihealth.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Loading view container; MyProgressDialog declares one (the dialog itself shows the rotating image).
 */
public class LoadingView extends FrameLayout {

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
