/*
 * Routes the collection screen's top-bar taps: only the left icon acts, finishing the activity.
 */
package com.quatelix.ihealth.activitys;

import android.view.View;

import com.quatelix.ihealth.weiget.RsTopBar;

/** The collection screen's top bar: top-left goes back. */
class MyCollectionTopBarListener implements RsTopBar.TopBarClickListener {

    private final MyCollectionActivity2 activity;

    MyCollectionTopBarListener(MyCollectionActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onTopBarLeftClick(View v) {
        // finish pops this screen, returning to the activity that started it.
        activity.finish();
    }

    /**
     * Empty, so a right icon on this bar does nothing.
     */
    @Override
    public void onTopBarRightClick(View v) {
    }
}
