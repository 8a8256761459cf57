package com.quatelix.ihealth.activitys.rs;

import android.view.View;

import com.quatelix.ihealth.weiget.HealthPopupWindow;
import com.quatelix.ihealth.weiget.RsTopBar;

/**
 * Top bar of HealthCountActivity: the left icon closes the screen, the right one opens the kind's
 * popup (its knowledge and shop link).
 */
class HealthCountTopBarListener implements RsTopBar.TopBarClickListener {
    final HealthCountActivity activity;

    HealthCountTopBarListener(HealthCountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTopBarLeftClick(View v) {
        activity.finish();
    }

    @Override
    public void onTopBarRightClick(View v) {
        activity.popupWindow = new HealthPopupWindow(activity);
        activity.popupWindow.setHealthType(activity.healthType);
        activity.popupWindow.show();
    }
}
