package com.quatelix.ihealth.step;

import com.quatelix.ihealth.utils.UserPrefs;

/**
 * Today's walked distance in km: one stride per step, the stride taken from the body height.
 */
public class DistanceTracker implements StepDetector.StepListener {

    public interface DistanceListener {
        void distanceChanged(float value);
    }

    /** Body height used while none is stored, in cm. */
    private static final float DEFAULT_HEIGHT = 170f;

    private final DistanceListener listener;
    private float distance;
    /** km per step. */
    private float stride;

    public DistanceTracker(DistanceListener listener) {
        this.listener = listener;
        reloadSettings();
    }

    public void setDistance(float distance) {
        this.distance = distance;
        listener.distanceChanged(distance);
    }

    /** The stride is about 0.415 of the body height. The listener is told the current distance again. */
    public void reloadSettings() {
        float height = UserPrefs.getBodyHeight();
        stride = (height > 0 ? height : DEFAULT_HEIGHT) * 0.415f / 100000f;
        listener.distanceChanged(distance);
    }

    @Override
    public void onStep() {
        distance += stride;
        listener.distanceChanged(distance);
    }
}
