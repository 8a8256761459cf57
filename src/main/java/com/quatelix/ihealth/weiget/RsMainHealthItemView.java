/*
 * A health reading tile that reads its icon, name, value, unit and three colours from XML
 * attributes in the constructor, inflates its layout into itself and copies those fields into the
 * injected child views. After construction, each setter updates a field and its view together. The
 * value's text size follows its content, and its colour can also be chosen from an alarm flag.
 */
package com.quatelix.ihealth.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quatelix.ihealth.utils.AppContext;
import com.theme.ossist.R;

public class RsMainHealthItemView extends RelativeLayout {

	
	@ViewInject(R.id.rl_health_item)
	RelativeLayout itemLayout;
	@ViewInject(R.id.iv_health_item_icon)
	ImageView iconView;
	@ViewInject(R.id.tv_health_item_name)
	TextView nameView;
	@ViewInject(R.id.tv_health_item_value)
	TextView valueView;
	@ViewInject(R.id.tv_health_item_unit)
	TextView unitView;
	
	
	private Context context;
	
	private int iconResId;
	private String name="Health";
	private String value="_";
	private String unit;
	private int nameColor;
	private int valueColor;
	private int unitColor;
	
	public RsMainHealthItemView(Context context) {
		this(context, null);
	}
	
	public RsMainHealthItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RsMainHealthItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		this.context = context;
		
		// Attributes come from the XML tag first, then from the theme through defStyleAttr. The
		// array is recycled right after the last read.
		TypedArray ta = this.context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.RsMainHealthItemView, defStyleAttr, 0);
		// When healthIcon is absent, the icon falls back to the launcher drawable from the
		// com.huewu.pla resources.
		iconResId = ta.getResourceId(
                R.styleable.RsMainHealthItemView_healthIcon, com.huewu.pla.R.drawable.ic_launcher);
		name = ta.getString(
                R.styleable.RsMainHealthItemView_healthName);
		value = ta.getString(
				R.styleable.RsMainHealthItemView_healthValue);
		unit = ta.getString(
				R.styleable.RsMainHealthItemView_healthUnit);
		nameColor = ta.getColor(R.styleable.RsMainHealthItemView_healthNameColor, Color.GRAY);
		valueColor = ta.getColor(R.styleable.RsMainHealthItemView_healthValueColor, AppContext.getColor(R.color.topbar_start_color));
		unitColor = ta.getColor(R.styleable.RsMainHealthItemView_healthUnitColor, Color.GRAY);
		ta.recycle();
		
		// Inflation and injection must come before bindViews, because bindViews writes into the
		// injected child views.
		initView();
		bindViews();
	}

	private void initView() {
		inflate(context, R.layout.view_item_health_main, this);
		ViewUtils.inject(this);
	}
	
	private void bindViews() {
		iconView.setImageResource(iconResId);
		nameView.setText(name);
		nameView.setTextColor(nameColor);
		updateValueTextSize();
		valueView.setText(value);
		valueView.setTextColor(valueColor);
		unitView.setText(unit);
		unitView.setTextColor(unitColor);
	}
	
	// a value containing the "_" placeholder is drawn smaller than a real value
	private void updateValueTextSize() {
		// A null value leaves the size the layout defines. For example, "_" gives 18dip and "72"
		// gives 40dip.
		if (value!=null) {
			if (value.contains("_")) {
				valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			} else {
				valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
			}
		}
	}
	
	public void setHealthValue(String newValue) {
		value = newValue;
		valueView.setText(value);
		updateValueTextSize();
	}
	
	public void setHealhtNameColor(int color) {
		nameColor = color;
		nameView.setTextColor(nameColor);
	}
	
	public void setHealhtValueColor(int color) {
		valueColor = color;
		valueView.setTextColor(valueColor);
	}
	
	/**
	 * null, "" and "0" mean no alarm and restore the default value colour. Any other string, such
	 * as "1", selects the alarm colour.
	 */
	public void setHealthValueColorByAlarm(String alarm) {
		if ("0".equals(alarm) || TextUtils.isEmpty(alarm)) {
			setHealhtValueColor(AppContext.getColor(R.color.topbar_start_color));
		} else {
			setHealhtValueColor(AppContext.getColor(R.color.main_health_item_alarm_color));
		}
	}
	
	public void setHealhtUnitColor(int color) {
		unitColor = color;
		unitView.setTextColor(unitColor);
	}
}
