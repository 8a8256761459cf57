/*
 * Maps a scroll distance in px to a value on a ruler. offset is how far the centre line sits from
 * the tick for minValue, and the value is minValue plus round(offset / itemSpacing) ticks.
 * initViewParam sets the range, the tick size and the starting offset. Each finger move shifts the
 * offset the opposite way to the finger, within the range, and tells the listener only when the
 * snapped value changes. Release snaps the drawn offset to the nearest tick. onDraw draws only the
 * ticks whose index falls within half the view width either side of the offset.
 */
package com.quatelix.ihealth.weiget.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.theme.ossist.R;

/**
 * Horizontal ruler dragged under a fixed centre line. A tick is factor/10 units (factor 1: 0.1 kg,
 * factor 10: 1 cm); every fifth tick is longer and every tenth is longest and labelled. The value
 * under the centre line, snapped to a tick, goes to the listener.
 */
public class DecimalScaleRulerView extends View {

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Default dimensions in px, replaced by setParam.
	 */
	private int itemSpacing = 20;
	private int maxLineHeight = 64;
	private int middleLineHeight = 48;
	private int minLineHeight = 28;
	private int textMarginTop = 18;

	private float minValue;
	private float maxValue = 100;
	/**
	 * Tick size in units; the default matches factor 1.
	 */
	private float tick = 0.1f;
	/**
	 * Px distance of the centre line from tick 0, kept between 0 and the full ruler length.
	 */
	private float offset;
	/**
	 * Last value reported, compared against so that the listener hears only changes.
	 */
	private float value;
	/**
	 * x of the previous touch event. Each move uses only the step since the last event.
	 */
	private float lastX;
	private OnValueChangeListener listener;

	public DecimalScaleRulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(context.getResources().getColor(R.color.menu_name_unselected));
		linePaint.setStrokeWidth(2);
		textPaint.setColor(context.getResources().getColor(R.color.rs_font_text_color));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(24);
		centerPaint.setColor(context.getResources().getColor(R.color.topbar_start_color));
		centerPaint.setStrokeWidth(4);
	}

	/** All in px: tick spacing, long/middle/short tick heights, label gap below the ticks, label size. */
	public void setParam(int itemSpacing, int maxLineHeight, int middleLineHeight, int minLineHeight,
			int textMarginTop, int textSize) {
		this.itemSpacing = itemSpacing;
		this.maxLineHeight = maxLineHeight;
		this.middleLineHeight = middleLineHeight;
		this.minLineHeight = minLineHeight;
		this.textMarginTop = textMarginTop;
		textPaint.setTextSize(textSize);
		invalidate();
	}

	public void initViewParam(float value, float minValue, float maxValue, int factor) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		// Factor 1 gives 0.1 and factor 10 gives 1.0.
		this.tick = factor / 10f;
		this.value = value;
		// For example, value 60.5, min 30, tick 0.1 and spacing 20 give 305 ticks × 20 = 6100 px.
		offset = (value - minValue) / tick * itemSpacing;
		invalidate();
	}

	public void setValueChangeListener(OnValueChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive dx, which raises the offset and brings higher
			// values under the centre line.
			moveBy(lastX - event.getX());
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps to the nearest tick. 6110 / 20 = 305.5 rounds to 306, which gives 6120. The
			// value reported during the moves used the same rounding, so it already matches.
			offset = Math.round(offset / itemSpacing) * itemSpacing;
			invalidate();
			break;
		}
		// Every event is taken, even unhandled ones, so that moves keep arriving after the down.
		return true;
	}

	private void moveBy(float dx) {
		// Full ruler length in px. With range 30 to 200, tick 0.1 and spacing 20, this is 1700
		// ticks × 20 = 34000.
		float maxOffset = (maxValue - minValue) / tick * itemSpacing;
		offset = Math.max(0, Math.min(maxOffset, offset + dx));
		// Rounding to tenths removes float error from the tick sum. With min 30 and offset 6110,
		// 306 ticks give 30 + 30.6, which ×10 rounds to 606 and yields 60.6.
		float newValue = Math.round((minValue + Math.round(offset / itemSpacing) * tick) * 10) / 10f;
		if (newValue != value) {
			value = newValue;
			if (listener != null) {
				listener.onValueChange(this, value);
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = getWidth() / 2f;
		// Number of tick steps. The ticks run from index 0 to count inclusive.
		int count = Math.round((maxValue - minValue) / tick);
		// Only ticks within half a width of the offset are drawn. With width 400, offset 6100 and
		// spacing 20, that is index 295 through 316, clamped to the ruler's ends.
		int first = Math.max(0, (int) ((offset - center) / itemSpacing));
		int last = Math.min(count, (int) ((offset + center) / itemSpacing) + 1);
		for (int i = first; i <= last; i++) {
			// The tick at index i sits i spacings right of tick 0, shifted left by the offset.
			// With offset 6100, tick 305 lands on the centre.
			float x = center + i * itemSpacing - offset;
			// Every tenth tick is longest and every fifth is middle height. Index 0 is therefore a
			// long, labelled tick.
			int height = i % 10 == 0 ? maxLineHeight : (i % 5 == 0 ? middleLineHeight : minLineHeight);
			canvas.drawLine(x, 0, x, height, linePaint);
			if (i % 10 == 0) {
				// Labels are rounded to whole numbers, placed below the longest ticks at the label
				// gap plus one text height.
				canvas.drawText(String.valueOf(Math.round(minValue + i * tick)), x,
						maxLineHeight + textMarginTop + textPaint.getTextSize(), textPaint);
			}
		}
		// The centre line is drawn last so that it lies over the ticks.
		canvas.drawLine(center, 0, center, maxLineHeight, centerPaint);
	}

	public interface OnValueChangeListener {
		void onValueChange(View view, float value);
	}
}
