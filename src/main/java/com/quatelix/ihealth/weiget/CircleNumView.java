/*
 * Draws a square, ring-shaped counter. onMeasure shrinks the view to the smaller of the offered
 * width and height. onDraw uses that square to paint a thin grey outline, a thicker blue-to-green
 * gradient ring inside it, a large centred text above the midline and a small caption below it.
 * One Paint is reused for every step, so each step resets the colour, style, width and shader it
 * needs, and each text setter triggers a redraw.
 */
package com.quatelix.ihealth.weiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.quatelix.ihealth.utils.DensityUtils;
import com.theme.ossist.R;

public class CircleNumView extends View {

	private Context context;
	/**
	 * Created once in the constructor and reconfigured in onDraw rather than allocated on every
	 * frame.
	 */
	private Paint p;
	/**
	 * Empty by default, so nothing is drawn in the middle until setmTxtHint1 supplies a text.
	 */
	private String mTxtHint1 = "";// 居中的txt
	private String mTxtHint2 = "本月测量次数";// 底部的txt
	private final static String TAG = "CircleNumView";

	public CircleNumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		p = new Paint();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int circleDiameter = getWidth();
		int height = getHeight();
		// Squares the drawing area again in case the bounds are not square; e.g. 400x300 gives a
		// diameter of 300, so every circle is centred at (150,150).
		if (circleDiameter != height) {
			circleDiameter = Math.min(circleDiameter, height);
			height = circleDiameter;
		}
		p.setAntiAlias(true);
		p.setColor(context.getResources().getColor(R.color.circlegray));
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(DensityUtils.dip2px(context, 1));
		// The radius is half the side minus 2dp, so the 1dp stroke stays inside the view bounds.
		canvas.drawCircle(circleDiameter / 2, height / 2, height / 2 -
		                  DensityUtils.dip2px(context, 2), p);

		// 画渐变圆环
		p.setStrokeWidth(DensityUtils.dip2px(context, 10));
		// The gradient coordinates are pixels, not dp: colours blend along the diagonal from (0,0)
		// to (300,300), and CLAMP keeps pure green past that point on larger views.
		LinearGradient lg = new LinearGradient(0, 0, 300, 300,
				Color.BLUE, Color.GREEN, Shader.TileMode.CLAMP);
		p.setShader(lg);
		// The ring is inset 15dp so its 10dp stroke, 5dp on each side of the path, sits inside the
		// outline circle.
		canvas.drawCircle(circleDiameter / 2, height / 2, height / 2 -
		                  DensityUtils.dip2px(context, 15), p);
		// Clears the shader so the texts use their plain colours instead of the gradient.
		p.setShader(null);
		// 画第一行文字
		p.setStyle(Paint.Style.FILL);
		// isEmpty also covers null, so a null text skips the line instead of failing in
		// measureText.
		if (!TextUtils.isEmpty(mTxtHint1)) {
			p.setStrokeWidth(DensityUtils.dip2px(context, 4));
			String txt = mTxtHint1;
			p.setColor(context.getResources().getColor(R.color.checkhead));
			float textSize = DensityUtils.dip2px(context, 35);

			p.setTextSize(textSize);
			Paint.FontMetrics fm = p.getFontMetrics();
			int textWidth = (int) p.measureText(txt, 0, txt.length());
			p.setStyle(Paint.Style.FILL);
			// Subtracting half the measured width centres the text; the baseline sits 4dp above
			// the middle, so the large text rests in the upper half.
			canvas.drawText(txt, circleDiameter / 2 - textWidth / 2, height / 2
					- DensityUtils.dip2px(context, 4), p);
		}

		// 画第二行文字
		if (!TextUtils.isEmpty(mTxtHint2)) {
			p.setStrokeWidth(DensityUtils.dip2px(context, 2));
			String txt = mTxtHint2;
			p.setColor(context.getResources().getColor(R.color.txt_green1));
			float textSize = DensityUtils.dip2px(context, 10);

			p.setTextSize(textSize);
			Paint.FontMetrics fm = p.getFontMetrics();
			int textWidth = (int) p.measureText(txt, 0, txt.length());
			p.setStyle(Paint.Style.FILL);
			// The baseline is the middle plus (descent - top), so the caption starts just under
			// the midline.
			canvas.drawText(txt, circleDiameter / 2 - textWidth / 2, fm.descent
					- fm.top + height / 2, p);
		}
	}

	public String getmTxtHint1() {
		return mTxtHint1;
	}

	/**
	 * 设置居中的txt
	 * 
	 * @param hint1
	 */
	public void setmTxtHint1(String hint1) {
		this.mTxtHint1 = hint1;
		// Schedules another onDraw with the new text; no new layout is requested, so the size is
		// unchanged.
		invalidate();
	}

	public String getmTxtHint2() {
		return mTxtHint2;
	}

	/**
	 * 设置底部的txt
	 * 
	 * @param mTxtHint2
	 */
	public void setmTxtHint2(String mTxtHint2) {
		this.mTxtHint2 = mTxtHint2;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Measure spec modes are ignored and the smaller size wins, e.g. 400 wide by 300 high
		// measures as 300x300.
		if (width != height) {
			width = Math.min(width, height);
			height = width;
		}
		setMeasuredDimension(width, height);
	}
}
