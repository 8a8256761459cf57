/*
 * Feeds StepDetector accelerometer readings of chosen lengths and counts the steps it reports.
 * With a sensitivity just under 7, swings of 4 and of 6.9 must count nothing, while swings of 10
 * or more count one step each.
 */
package com.quatelix.ihealth.step;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The step detector's rule: a swing larger than the sensitivity is one step, a smaller one none. */
@RunWith(RobolectricTestRunner.class)
public class StepDetectorTest {

    private final StepDetector detector = new StepDetector();
    private final Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private int steps;

    /**
     * Splits each magnitude evenly over x and z, so the vector length stays m; for example 9.8
     * gives about 6.93 on each axis.
     */
    private void read(float... magnitudes) {
        for (float m : magnitudes) {
            // A tilted phone: the same length spread over two axes.
            float axis = (float) (m / Math.sqrt(2));
            detector.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor)
                    .setValues(new float[]{axis, 0, axis}).build());
        }
    }

    @Test
    public void oneStepPerSwingAboveTheSensitivity() {
        // 6.9999 sits just below 7, so the swings of 10 and more clear it and the swing of 6.9
        // does not.
        detector.setSensitivity(6.9999f);
        detector.addStepListener(() -> steps++);

        read(9.8f, 7.8f, 11.8f, 7.8f, 11.5f, 8f);
        assertEquals("swings of 4 are no steps", 0, steps);

        // The swings are 3.8 to 15.8, 4 to 14 and 3 to 16; the smaller moves between them must not
        // add steps.
        read(3.8f, 15.8f, 4f, 14f, 13f, 3f, 16f, 3.8f);
        assertEquals("three swings of 10 or more", 3, steps);

        read(3.8f, 10.7f, 3.8f);
        assertEquals("a swing of 6.9 is below the sensitivity", 3, steps);
    }
}
