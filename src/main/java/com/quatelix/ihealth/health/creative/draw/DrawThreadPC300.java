/*
 * Is both the wave View and the Runnable that feeds it. The worker loop polls the queue about
 * every 40 ms until Stop or an interrupt, and postInvalidate has the UI thread's onDraw plot the
 * window. takeSamples, onDraw and cleanWaveData lock the view, so a window is never drawn
 * mid-shift.
 */
package com.quatelix.ihealth.health.creative.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Draws the ECG wave of the pc304 monitor. Run on its own thread, it moves the samples DeviceManager puts in WAVE
 * (-128..127) into the last screenful it draws, until Stop.
 */
public class DrawThreadPC300 extends View implements Runnable {

    public static final Queue<Integer> WAVE = new ConcurrentLinkedQueue<>();

    private static final int POINTS = 250;

    private final Queue<Integer> source;
    private final int[] points = new int[POINTS];
    private int count;
    private volatile boolean pause;
    private volatile boolean stop;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawThreadPC300(Context context, AttributeSet attrs) {
        this(context, attrs, WAVE);
    }

    /**
     * A subclass such as DrawThreadPC80B can pass its own queue here.
     */
    DrawThreadPC300(Context context, AttributeSet attrs, Queue<Integer> source) {
        super(context, attrs);
        this.source = source;
        paint.setColor(Color.rgb(0x2e, 0x9e, 0x3f));
        paint.setStrokeWidth(3);
    }

    @Override
    public void run() {
        while (!stop) {
            if (!pause && takeSamples()) {
                postInvalidate();
            }
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Drains the whole queue. Once the window is full, each new sample shifts the array left by
     * one, dropping the oldest. For example, at count 250 a sample moves points[1..249] to
     * [0..248] and lands in points[249].
     */
    private synchronized boolean takeSamples() {
        boolean taken = false;
        Integer sample;
        while ((sample = source.poll()) != null) {
            if (count == POINTS) {
                System.arraycopy(points, 1, points, 0, POINTS - 1);
                count--;
            }
            points[count++] = sample;
            taken = true;
        }
        return taken;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Spreads 250 points over the width, with 0 at mid-height and 256 levels filling the
        // height. At 500 px tall the scale is about 1.95, so 127 plots about 248 px above the
        // middle.
        float step = getWidth() / (float) (POINTS - 1);
        float middle = getHeight() / 2f;
        float scale = getHeight() / 256f;
        for (int i = 1; i < count; i++) {
            canvas.drawLine((i - 1) * step, middle - points[i - 1] * scale, i * step, middle - points[i] * scale, paint);
        }
    }

    public synchronized void cleanWaveData() {
        count = 0;
        source.clear();
        postInvalidate();
    }

    public boolean isPause() {
        return pause;
    }

    public void Pause() {
        pause = true;
    }

    public void Continue() {
        pause = false;
    }

    public boolean isStop() {
        return stop;
    }

    public void Stop() {
        stop = true;
    }
}
