package com.quatelix.ihealth.step;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds steps in accelerometer readings: the length of the acceleration vector swings up and
 * down with each step. Every peak that rises more than the sensitivity above the valley before
 * it is one step, and every listener is told.
 */
public class StepDetector implements SensorEventListener {

    /** Told once per detected step. */
    public interface StepListener {
        void onStep();
    }

    private final List<StepListener> stepListeners = new ArrayList<StepListener>();
    private float sensitivity;
    private boolean started;
    private float lastValue;
    private float lastValley;
    private int lastDirection;

    public void setSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void addStepListener(StepListener listener) {
        stepListeners.add(listener);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] v = event.values;
        float value = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        if (!started) {
            started = true;
            lastValue = lastValley = value;
            return;
        }
        int direction = value > lastValue ? 1 : (value < lastValue ? -1 : lastDirection);
        if (direction != lastDirection) {
            // lastValue was a turning point: a valley when rising again, a peak when falling.
            if (direction > 0) {
                lastValley = lastValue;
            } else if (lastDirection > 0 && lastValue - lastValley > sensitivity) {
                for (StepListener listener : stepListeners) {
                    listener.onStep();
                }
            }
            lastDirection = direction;
        }
        lastValue = value;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
