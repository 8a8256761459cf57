package com.quatelix.ihealth.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatelix.ihealth.utils.DensityUtils;
import com.theme.ossist.R;

/**
 * A row of buttons, one per label of android:entries, of which one is selected (the first at start).
 * A tap selects the button and hands its index to the listener.
 */
public class RsGroupButtonView extends LinearLayout implements View.OnClickListener {

	private OnGroupBtnClickListener listener;

	public RsGroupButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		TypedArray ta = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.entries });
		CharSequence[] labels = ta.getTextArray(0);
		ta.recycle();
		if (labels == null) {
			return;
		}
		int padding = DensityUtils.dip2px(context, 8);
		for (int i = 0; i < labels.length; i++) {
			TextView button = new TextView(context);
			button.setText(labels[i]);
			button.setGravity(Gravity.CENTER);
			button.setPadding(0, padding, 0, padding);
			button.setBackgroundResource(R.drawable.group_btn_bg_selector);
			button.setTextColor(context.getResources().getColorStateList(R.color.group_btn_text_selector));
			button.setSelected(i == 0);
			button.setOnClickListener(this);
			addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(getChildAt(i) == v);
		}
		if (listener != null) {
			listener.onGroupBtnClick(indexOfChild(v));
		}
	}

	public void setOnGroupBtnClickListener(OnGroupBtnClickListener listener) {
		this.listener = listener;
	}

	public interface OnGroupBtnClickListener {
		/** position: index of the tapped button, 0 for the first label. */
		void onGroupBtnClick(int position);
	}
}
