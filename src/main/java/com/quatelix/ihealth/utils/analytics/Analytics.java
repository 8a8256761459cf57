package com.quatelix.ihealth.utils.analytics;

import android.app.Activity;
import android.content.Context;

import com.quatelix.ihealth.utils.Logger;

/**
 * Usage statistics: pages shown, screens resumed and paused, and named events. No statistics
 * service is had here, so each is written to the log.
 */
public class Analytics {

    private static final String TAG = "Analytics";
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    /** The event id of a discovery page, by its index. */
    public static String getDiscoEvPage(int page) {
        return "disco_page_" + page;
    }

    public void openActivityDurationTrack() {
        Logger.d(TAG, "activity duration track on");
    }

    public void onResume(Activity activity) {
        Logger.d(TAG, "resume " + activity.getClass().getSimpleName());
    }

    public void onPause(Activity activity) {
        Logger.d(TAG, "pause " + activity.getClass().getSimpleName());
    }

    public void onPageStart(String page) {
        Logger.d(TAG, "page start " + page);
    }

    public void onPageEnd(String page) {
        Logger.d(TAG, "page end " + page);
    }

    public void onEvent(Context context, String eventId) {
        Logger.d(TAG, "event " + eventId);
    }
}
