/*
 * Draws a horizontal range chart: an optional title at the left, a background image stretched
 * across the remaining width, each label in white centered in an equal-width band, and the
 * boundary values below the strip. initViewParam swaps labels, values and title and requests a
 * redraw. onLayout stores the width that drawChart splits among the bands. The count of values
 * picks the background image.
 */
package com.quatelix.ihealth.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.quatelix.ihealth.utils.DensityUtils;
import com.theme.ossist.R;

/**
 * 健康指标区间图：标题、背景色带、区间名称与分界值
 */
public class PercentInfoView extends View {

	private static final int TEXT_SIZE = 13;

	private int[] barColors = {Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW};

	private String[] labels = {"偏低", "正常", "偏高", "很高", "特高"};
	private String[] values = {"35.6", "37.2", "39.0", "40"};
	/**
	 * Strip height, 40dp converted to pixels; it bounds the background image and centers the title
	 * and labels vertically.
	 */
	private int chartHeight = DensityUtils.dip2px(getContext(), 40);

	private int verticalPadding = 10;
	private int viewWidth;
	private int labelWidth = 5;
	private String title = "体温";
	private float unitPadding;

	public PercentInfoView(Context context) {
		super(context);

	}

	public PercentInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		final DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		unitPadding = 5 * dm.density;
	}

	public PercentInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only 4, 3 or 2 values map to an image; any other count returns null.
	 */
	private Bitmap getBackgroundBitmap() {
		Bitmap bitmap = null;
		if (values.length == 4) {
			bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.healthy_charts_bg02);
		} else if (values.length == 3) {
			bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.healthy_charts_bg01);
		} else if (values.length == 2) {
			bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.healthy_charts_bg03);
		}
		
		return bitmap;
	}
	public void initViewParam(String[] labels, String[] values, String title) {
		this.labels=labels;
		this.values=values;
		this.title = title;

		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Stored at layout so drawChart has the view width before the first draw.
		viewWidth = getWidth();
		super.onLayout(changed, left, top, right, bottom);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawChart(canvas);
	}

	private void drawChart(Canvas canvas) {
		canvas.save();
		

		Paint paint = new Paint();
		paint.setStyle(Style.STROKE);
		paint.setStyle(Style.FILL);
		
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(DensityUtils.dip2px(getContext(), TEXT_SIZE));
		float yTextWidth = Layout.getDesiredWidth("0", textPaint);
		float angleDesireWidth = Layout.getDesiredWidth("高", textPaint);
		
		if (title != null && title.length() > 0) {
			// The width of "高" times the title length plus 20 pixels, e.g. a glyph 30 wide and a
			// two-character title give 80. With no title, the previous value (initially 5) stays.
			labelWidth = (int)(angleDesireWidth * title.length() + 20);
			// 绘制标题
			textPaint.setColor(getContext().getResources().getColor(R.color.step_count_color));
			// Half the glyph width stands in for half the text height, so the baseline sits
			// roughly mid-strip.
			canvas.drawText(title, 0, chartHeight / 2 + angleDesireWidth / 2, textPaint);
		}
		// For example, a width of 580, a labelWidth of 80 and 5 labels give 100 per band.
		int eachWidth = (viewWidth - labelWidth) / labels.length;
		
		Bitmap bitmap = getBackgroundBitmap();
		Rect rect = new Rect();
		Rect dRect = new Rect();
		
		rect.left = 0;
		rect.top = 0;
		rect.right = bitmap.getWidth();
		rect.bottom = bitmap.getHeight();
		
		dRect.left = labelWidth;
		dRect.top = 0;
		dRect.right = viewWidth;
		dRect.bottom = chartHeight;
		
		// The whole image is scaled into the area right of the title.
		canvas.drawBitmap(getBackgroundBitmap(), rect, dRect, null);
		
		for (int i = 0; i < labels.length; i++) {
			// 绘制说明
			textPaint.setColor(getContext().getResources().getColor(R.color.white));
			// Centers the label in its band: with bands 100 wide, i=1, two characters and a glyph
			// 30 wide, x = 80+100+(50-30) = 200.
			canvas.drawText(labels[i], labelWidth + i * eachWidth + (eachWidth / 2 - labels[i].length() * angleDesireWidth / 2), chartHeight / 2 + angleDesireWidth / 2, textPaint);
		
			// 绘制值
			if (i > 0) {
				textPaint.setColor(getContext().getResources().getColor(R.color.step_count_color));
				// values[i-1] is centered on the edge between band i-1 and band i, so values needs
				// one entry fewer than labels.
				canvas.drawText(values[i - 1], labelWidth + i * eachWidth - (values[i - 1].length()) * yTextWidth / 2, 2 * verticalPadding + chartHeight + yTextWidth, textPaint);
			}
		}
		
		canvas.restore();
	}
}
