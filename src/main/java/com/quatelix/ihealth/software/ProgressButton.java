/*
 * Draws a button that doubles as a progress bar: a rounded background, a left-aligned bar
 * getWidth() * progress / max wide, and centred text. The constructor reads colours, range, text
 * and text size from the ProgressButton styleable and builds the paints once. onDraw picks the
 * background and text colours from the current text on every frame. Each setter stores its value
 * and calls invalidate, so the change appears on the next draw.
 */
package com.quatelix.ihealth.software;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.DensityUtils;
import com.theme.ossist.R;

public class ProgressButton extends View {

    /**
     * 按钮背景色
     */
    private int backgroundColor;

    /**
     * 进度条颜色
     */
    private int foregroundColor;
    /**
     * 最大值
     */
    private int max;

    /**
     * 当前进度
     */
    private int progress;

    /**
     * 按钮文本
     */
    private String content = "下载";

    private float contentSize;

    private int contentColor;

    private Paint backgroundPaint;

    private Paint foregroundPaint;

    private TextPaint textPaint;

    /**
     * Reused by onDraw for the background and then the bar, so no rectangle is allocated per
     * frame.
     */
    private RectF rect = new RectF();

    private static final float CORNERS = 5f;

    /**
     * 画笔大小
     */
    private static final float PAINT_STROKE_WIDTH = 2f;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.ProgressButton);
        // The defaults are max 100, progress 0 and 12sp text.
        backgroundColor = ta.getColor(R.styleable.ProgressButton_pbBackground, AppContext.getColor(R.color.disco_news_divide));
        foregroundColor = ta.getColor(R.styleable.ProgressButton_pbForeground,
                AppContext.getColor(R.color.disco_software_btn_fg));
        contentColor = ta.getColor(R.styleable.ProgressButton_pbTextColor, Color.WHITE);
        max = ta.getInt(R.styleable.ProgressButton_pbMax, 100);
        progress = ta.getInt(R.styleable.ProgressButton_pbProgress, 0);
        // getString returns null when pbText is not set, replacing the field's initial value, so
        // such a button draws no text until setmContent is called.
        content = ta.getString(R.styleable.ProgressButton_pbText);
        contentSize = ta.getDimension(R.styleable.ProgressButton_pbTextSize,
                DensityUtils.sp2px(AppContext.getContext(), 12.0F));
        ta.recycle();
        initPaints();
    }

    private void initPaints() {
        textPaint = new TextPaint();
        textPaint.setColor(contentColor);
        textPaint.setTextSize(contentSize);
        textPaint.setAntiAlias(true);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStrokeWidth(PAINT_STROKE_WIDTH);
        backgroundPaint.setColor(backgroundColor);

        foregroundPaint = new Paint();
        foregroundPaint.setAntiAlias(true);
        foregroundPaint.setStrokeWidth(PAINT_STROKE_WIDTH);
        foregroundPaint.setColor(foregroundColor);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 设置按钮颜色
        if ("下载".equals(content)) {
            backgroundPaint.setColor(foregroundColor);
        } else
            backgroundPaint.setColor(backgroundColor);
        
        // The open label gets its own text colour; other labels use contentColor, which is why
        // setmContentColor only needs a redraw.
        if("打开".equals(content))
        	textPaint.setColor(AppContext.getColor(R.color.disco_software_open));
        else
        	textPaint.setColor(contentColor);
        

        rect.set(0, 0, getWidth(), getHeight());
        // 画按钮
        canvas.drawRoundRect(rect, CORNERS, CORNERS, backgroundPaint);

        // Up to progress 5, the bar is inset by 5 - progress at top and bottom, with a corner
        // radius equal to progress, so it grows into full height. At 3 it spans from 2 to height -
        // 2 with radius 3; at 0 it has zero width.
        if (progress <= 5) {
            // This is integer division: width 200, progress 37 and max 100 give a bar 74 pixels
            // wide. max is a divisor here, so it has to stay above zero.
            rect.set(0, 5 - progress, getWidth() * progress / max, getHeight()
                    - 5 + progress);
            // 画进度
            canvas.drawRoundRect(rect, progress, progress, foregroundPaint);
        } else {
            rect.set(0, 0, getWidth() * progress / max, getHeight());
            // 画进度
            canvas.drawRoundRect(rect, CORNERS, CORNERS, foregroundPaint);
        }

        if (!TextUtils.isEmpty(content)) {
            // ascent is negative, so with height 40, ascent -14 and descent 4 this sum is -10. The
            // baseline then lands at 25, which puts the glyphs' middle at 20, the view's centre.
            float textHeight = textPaint.descent() + textPaint.ascent();
            float textY = (getHeight() - textHeight) / 2.0F;
            float textWidth = textPaint.measureText(content);
            float textX = (getWidth() - textWidth) / 2.0F;
            canvas.drawText(content, textX, textY, textPaint);
        }

    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    public int getmBackground() {
        return backgroundColor;
    }

    /**
     * onDraw copies backgroundColor into backgroundPaint each frame, so storing the value is
     * enough.
     */
    public void setmBackground(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        invalidate();
    }

    public int getmForeground() {
        return foregroundColor;
    }

    public void setmForeground(int foregroundColor) {
        // The paint is updated directly; onDraw also reads the field for the download label's
        // background.
        this.foregroundColor = foregroundColor;
        foregroundPaint.setColor(foregroundColor);
        invalidate();
    }

    public int getmMax() {
        return max;
    }

    public void setmMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getmProgress() {
        return progress;
    }

    /**
     * Values above max are ignored and the old progress is kept; there is no lower bound, so
     * negative values are stored.
     */
    public void setmProgress(int progress) {
        if (progress <= getmMax()) {
            this.progress = progress;
            invalidate();
        }

    }

    public String getmContent() {
        return content;
    }

    public void setmContent(String content) {
        this.content = content;
        invalidate();
    }

    public float getmContentSize() {
        return contentSize;
    }

    public void setmContentSize(float contentSize) {
        this.contentSize = contentSize;
        // The paint size has to change too, since onDraw never re-reads contentSize.
        textPaint.setTextSize(contentSize);
        invalidate();
    }

    public int getmContentColor() {
        return contentColor;
    }

    public void setmContentColor(int contentColor) {
        this.contentColor = contentColor;
        invalidate();
    }
}
