package com.quatelix.ihealth.step;

import com.quatelix.ihealth.utils.UserPrefs;

/**
 * Today's burnt energy in kcal: a share of the body weight per step.
 */
public class CalorieTracker implements StepDetector.StepListener {

    public interface CalorieListener {
        void caloriesChanged(float value);
    }

    /** Body weight used while none is stored, in kg. */
    private static final float DEFAULT_WEIGHT = 60f;

    private final CalorieListener listener;
    private float calories;
    /** kcal per step. */
    private float perStep;

    public CalorieTracker(CalorieListener listener) {
        this.listener = listener;
        reloadSettings();
    }

    public void setCalories(float calories) {
        this.calories = calories;
        listener.caloriesChanged(calories);
    }

    /** Walking burns about 0.0005 kcal per kg of body weight per step. The listener is told the current total again. */
    public void reloadSettings() {
        float weight = UserPrefs.getBodyWeight();
        perStep = (weight > 0 ? weight : DEFAULT_WEIGHT) * 0.0005f;
        listener.caloriesChanged(calories);
    }

    @Override
    public void onStep() {
        calories += perStep;
        listener.caloriesChanged(calories);
    }
}
