package com.quatelix.ihealth.step;

import java.util.ArrayList;
import java.util.List;

/**
 * Today's step total: one more per detected step. Every change is told to the listeners.
 */
public class StepCounter implements StepDetector.StepListener {

    public interface StepCountListener {
        void stepsChanged(int value);
    }

    private final List<StepCountListener> listeners = new ArrayList<StepCountListener>();
    private int steps;

    public void addListener(StepCountListener listener) {
        listeners.add(listener);
    }

    public void setSteps(int steps) {
        this.steps = steps;
        notifyListeners();
    }

    /** No setting changes the count; the listeners are told the current total again. */
    public void reloadSettings() {
        notifyListeners();
    }

    @Override
    public void onStep() {
        steps++;
        notifyListeners();
    }

    private void notifyListeners() {
        for (StepCountListener listener : listeners) {
            listener.stepsChanged(steps);
        }
    }
}
