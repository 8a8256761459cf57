/*
 * A weather panel whose text, icon and PM2.5 reading are supplied from outside, either one field
 * at a time or together from a WeatherRecord. Each setter stores the value and updates its child
 * view at once. The PM2.5 setter also derives a level label from the number.
 */
package com.quatelix.ihealth.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quatelix.ihealth.model.rs.WeatherRecord;
import com.theme.ossist.R;

/**
 * Weather panel with nothing bound at construction. Every field is filled only through its setter
 * (or all at once from a WeatherRecord).
 */
public class RsWeatherView extends RelativeLayout {

	@ViewInject(R.id.iv_weather_icon)
	ImageView iconView;
	@ViewInject(R.id.tv_weather_desc)
	TextView descView;
	@ViewInject(R.id.tv_temp_value)
	TextView tempView;
	@ViewInject(R.id.tv_quality_desc)
	TextView qualityView;
	@ViewInject(R.id.tv_pm25_value)
	TextView pm25View;
	@ViewInject(R.id.tv_pm25_desc)
	TextView pm25DescView;
	
	private Context context;
	
	private String iconId;
	private String desc;
	private String temp;
	private String quality;
	private int pm25;
	
	public RsWeatherView(Context context) {
		this(context, null);
	}
	
	public RsWeatherView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RsWeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		this.context = context;
		
		initView();
	}

	private void initView() {
		inflate(context, R.layout.view_rs_weather, this);
		ViewUtils.inject(this);
	}
	
	private void bindViews() {
		
	}
	
	public void setWeatherRecord(WeatherRecord record) {
		// record must be non-null. Its fields are passed straight to the individual setters.
		setWeatherDesc(record.weatherDesc);
		setWeatherIconId(record.weatherIcon);
		setTempValue(record.temp);
		setQualityDesc(record.quality);
		setPm25Value(record.pm25);
	}

	public void setWeatherDesc(String newDesc) {
		desc = newDesc;
		descView.setText(desc);
	}
	
	public void setWeatherIconId(String newIconId) {
		iconId = newIconId;
		// A new BitmapUtils is created on every call, and the string is handed to it as the image
		// source to display in iconView.
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.display(iconView, newIconId);
	}
	
	public void setTempValue(String newTemp) {
		temp = newTemp;
		tempView.setText(temp);
	}

	public void setQualityDesc(String newQuality) {
		quality = newQuality;
		qualityView.setText(quality);
	}
	
	public void setPm25Value(int value) {
		pm25 = value;
		
		String pm25DescValue;
		// Bands of 50 choose the label: 0–50 gets the first, 51–100 the second, and so on up to
		// 201–250. Anything above 250, and any negative number, gets the last label. For 120, the
		// third label is shown.
		if (pm25 >= 0 && pm25 <= 50) {
			pm25DescValue = "优";
		} else if (pm25 > 50 && pm25 <= 100) {
			pm25DescValue = "良";
		} else if (pm25 > 100 && pm25 <= 150) {
			pm25DescValue = "轻度";
		} else if (pm25 > 150 && pm25 <= 200) {
			pm25DescValue = "中度";
		}  else if (pm25 > 200 && pm25 <= 250) {
			pm25DescValue = "严重";
		} else {
			pm25DescValue = "危险";
		} 
		
		// The number is shown exactly as given, next to its label.
		pm25View.setText(String.valueOf(pm25));
		pm25DescView.setText(pm25DescValue);
	}
	
}
