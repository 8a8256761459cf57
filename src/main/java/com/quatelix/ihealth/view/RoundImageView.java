/*
 * Clips the ImageView's drawing to a rounded rectangle that covers the whole view, rebuilding the
 * path from the current size on each draw.
 */
package com.quatelix.ihealth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image with rounded corners (a fifth of its shorter side). */
public class RoundImageView extends ImageView {

    private final Path clip = new Path();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner radius follows the shorter side: a 200×100 view gets 100 / 5 = 20 px, used
        // for both the x and the y radius.
        float r = Math.min(getWidth(), getHeight()) / 5f;
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
