/*
 * A bottom strip that shows calories, distance and active time as text. Each setter stores the
 * string and writes it to its TextView. Each getter returns the stored string, not the view's
 * text.
 */
package com.quatelix.ihealth.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.theme.ossist.R;

public class RsSportValueBottomView extends LinearLayout{

	
	
	
	@ViewInject(R.id.tv_calories_value)
	TextView caloriesView;
	@ViewInject(R.id.tv_distance_value)
	TextView distanceView;
	@ViewInject(R.id.tv_acttime_value)
	TextView acttimeView;
	
	/**
	 * The getters return "0" until the matching setter runs, while the views show whatever the
	 * layout defines.
	 */
	private String calories="0";
	private String distance="0";
	private String acttime="0";
	private Context context;
	
	public RsSportValueBottomView(Context context) {
		this(context, null);
	}
	
	public RsSportValueBottomView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RsSportValueBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		this.context = context;
		initView();
		bindViews();
	}

	private void initView() {
		inflate(context, R.layout.view_bottom_sport_value, this);
		// The setters write into the TextViews filled here, so their ids must exist in
		// view_bottom_sport_value.
		ViewUtils.inject(this);
	}
	
	private void bindViews() {
		
	}
	
	public String getCaloriesValue() {
		return calories;
	}
	
	public void setCaloriesValue(String value) {
		calories = value;
		caloriesView.setText(value);
	}
	
	public String getDistanceValue() {
		return distance;
	}
	
	public void setDistanceValue(String value) {
		distance = value;
		distanceView.setText(value);
	}
	
	public String getActtimeValue() {
		return acttime;
	}
	
	public void setActtimeValue(String value) {
		acttime = value;
		acttimeView.setText(value);
	}
	
}
