/*
 * Forwards each touch on a screenshot view to its GestureDetector and returns the detector's
 * result, so the view consumes the events the detector handles.
 */
package com.quatelix.ihealth.agreement;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Hands a screenshot's touches to its gesture detector. */
class ImageTouchListener implements View.OnTouchListener {
    private final GestureDetector detector;

    ImageTouchListener(GestureDetector detector) {
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
