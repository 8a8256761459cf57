/*
 * On a single tap, opens ImageBrowseActivity with every URL in the screenshot adapter's list and
 * this screenshot's index, so the browser starts at it; ImageTouchListener feeds it the touches.
 */
package com.quatelix.ihealth.agreement;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quatelix.ihealth.activitys.ImageBrowseActivity;
import com.quatelix.ihealth.utils.AppContext;

/** A tapped screenshot: opens the browser of all the screenshots at this one. */
class ImageGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final AppDetailFragment.ImageListAdapter adapter;
    private final int position;

    ImageGestureListener(AppDetailFragment.ImageListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true makes the touch listener consume ACTION_DOWN; with false the view would
        // get no later events and onSingleTapUp would never run.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Intent intent = new Intent(AppContext.getContext(), ImageBrowseActivity.class);
        intent.putExtra(ImageBrowseActivity.EXTRA_IMAGE_URLS, adapter.list.toArray(new String[0]));
        intent.putExtra(ImageBrowseActivity.EXTRA_IMAGE_INDEX, position);
        AppContext.startActivity(intent);
        return true;
    }
}
