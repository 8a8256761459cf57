package com.quatelix.ihealth.health.creative.draw;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Draws the ECG wave of the pc_80b recorder, from the samples DeviceManager puts in this class's WAVE.
 */
public class DrawThreadPC80B extends DrawThreadPC300 {

    public static final Queue<Integer> WAVE = new ConcurrentLinkedQueue<>();

    public DrawThreadPC80B(Context context, AttributeSet attrs) {
        super(context, attrs, WAVE);
    }
}
