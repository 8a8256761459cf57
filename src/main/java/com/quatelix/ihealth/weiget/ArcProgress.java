/*
 * Draws a step ring inside the largest square centred in the view: a grey track arc, a fill arc
 * proportional to progress/max over it, and two centred texts. Each setter stores its value and
 * calls invalidate, so the ring is redrawn on the next frame.
 */
package com.quatelix.ihealth.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quatelix.ihealth.utils.DensityUtils;
import com.theme.ossist.R;

/**
 * Step ring: a 270° arc filled to progress/max, the step count in the centre and the target text
 * below. While step counting is stopped the fill and the count are drawn grey.
 */
public class ArcProgress extends View {

	/**
	 * Angles run clockwise from 3 o'clock, so starting at 135° (lower left) and sweeping 270°
	 * leaves the gap at the bottom, where bottomText sits.
	 */
	private static final float START_ANGLE = 135f;
	private static final float SWEEP_ANGLE = 270f;

	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();
	private final int strokeWidth;
	private final int activeColor;
	private final int trackColor;

	private int max = 100;
	private int progress;
	private String bottomText = "";
	private boolean stopStep;

	public ArcProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokeWidth = DensityUtils.dip2px(context, 10);
		activeColor = context.getResources().getColor(R.color.topbar_start_color);
		trackColor = context.getResources().getColor(R.color.menu_name_unselected);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(strokeWidth);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void setBottomText(String bottomText) {
		this.bottomText = bottomText;
		invalidate();
	}

	public void setStopStep(boolean stopStep) {
		this.stopStep = stopStep;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		// The arc rect is inset by strokeWidth so that the stroke, which is centred on the path,
		// stays inside the square.
		float left = (getWidth() - size) / 2f + strokeWidth;
		float top = (getHeight() - size) / 2f + strokeWidth;
		arcRect.set(left, top, left + size - 2 * strokeWidth, top + size - 2 * strokeWidth);

		arcPaint.setColor(trackColor);
		canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
		// The fraction is capped at 1 and is 0 when max is not positive, which avoids dividing by
		// zero. For example, 3000 of 6000 steps sweeps 135°.
		float fill = max > 0 ? Math.min(1f, (float) progress / max) : 0f;
		arcPaint.setColor(stopStep ? trackColor : activeColor);
		canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * fill, false, arcPaint);

		textPaint.setColor(stopStep ? trackColor : activeColor);
		textPaint.setTextSize(size / 5f);
		// Text sizes scale with the square: a 300 px ring draws the count at 60 px, shifted down
		// 20 px so it sits near the visual centre.
		canvas.drawText(String.valueOf(progress), arcRect.centerX(), arcRect.centerY() + size / 15f, textPaint);
		textPaint.setTextSize(size / 14f);
		canvas.drawText(bottomText, arcRect.centerX(), arcRect.bottom - size / 20f, textPaint);
	}
}
