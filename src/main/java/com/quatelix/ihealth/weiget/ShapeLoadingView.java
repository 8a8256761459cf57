/*
 * Paints one filled circle in the top-bar colour, centred in the view with a radius of half the
 * shorter side, so it fills the view's square at any size.
 */
package com.quatelix.ihealth.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.theme.ossist.R;

/**
 * One shape of the ScaleView loading animation: a filled circle, which ScaleView scales.
 */
public class ShapeLoadingView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ShapeLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(context.getResources().getColor(R.color.topbar_start_color));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
	}
}
