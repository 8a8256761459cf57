/*
 * A settings-style row that shows an icon, a label and a value, configured from XML attributes and
 * later by setters. The itemMyDeviceShow attribute chooses between two row layouts. Both are bound
 * through the same three injected ids, so each layout must contain them. State lives in the
 * fields, and bindViews copies it into whichever layout is currently inflated, so the layout can
 * be swapped at run time without losing content.
 */
package com.quatelix.ihealth.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.theme.ossist.R;

public class RsMineItemView extends RelativeLayout {

	private Context context;
	private String value="";
	private boolean showIcon = true;
	private boolean myDeviceShow = false;
	
	@ViewInject(R.id.iv_item_icon)
	ImageView iconView;
	@ViewInject(R.id.tv_item_content)
	TextView contentView;
	@ViewInject(R.id.tv_item_value)
	TextView valueView;
	
	private int iconId;
	private String content;
	private int valueColor;
	
	public RsMineItemView(Context context) {
		this(context, null);
	}
	
	public RsMineItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RsMineItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.context = context;
		
		// Reads only from the XML tag, with no theme or default style. The icon falls back to a
		// default drawable when itemIcon is absent.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RsMineItemView);
		iconId = ta.getResourceId(R.styleable.RsMineItemView_itemIcon, R.drawable.wd_06_01_icon_default_ydmb);
		showIcon = ta.getBoolean(R.styleable.RsMineItemView_itemShowIcon, true);
		content = ta.getString(R.styleable.RsMineItemView_itemContent);
		valueColor = ta.getColor(R.styleable.RsMineItemView_itemValueColor, Color.BLACK);
		value = ta.getString(R.styleable.RsMineItemView_itemValue);
		myDeviceShow = ta.getBoolean(R.styleable.RsMineItemView_itemMyDeviceShow, false);
		ta.recycle();
		
		initLayout();
		bindViews();
	}

	private void initLayout() {
		if (myDeviceShow) {
			inflate(context, R.layout.view_item_mine_my_devices, this);
		} else {
			inflate(context, R.layout.view_item_mine, this);
		}
		// Injection reassigns iconView, contentView and valueView to the views of the layout just
		// inflated. Repeating it after a swap is what keeps the setters working on the new row.
		ViewUtils.inject(this);
	}
	
	private void bindViews() {
		if (showIcon) {
			iconView.setImageResource(iconId);
		} else {
			// GONE removes the icon's space; setShowIcon(true) shows the icon again.
			iconView.setVisibility(View.GONE);
		}
		contentView.setText(content);
		valueView.setText(value);
	}
	
	public void setIconId(int resId) {
		iconId = resId;
		iconView.setImageResource(iconId);
	}
	
	public void setContent(String newContent) {
		content = newContent;
		contentView.setText(content);
	}
	
	public void setValue(String newValue) {
		value = newValue;
		valueView.setText(newValue);
	}
	
	/**
	 * Returns the stored string trimmed, not the text currently shown; "" when there is none.
	 */
	public String getValue() {
		return value == null ? "" : value.trim();
	}
	
	public void setShowIcon(boolean showIcon) {
		this.showIcon = showIcon;
		// The image is set again because a row built with the icon hidden never had it set.
		if (showIcon) {
			iconView.setImageResource(iconId);
			iconView.setVisibility(View.VISIBLE);
		} else {
			iconView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Inflates the chosen layout into this view in place of the old one and rebinds the stored
	 * icon, content and value.
	 */
	public void setMyDeviceShow(boolean newStyle) {
		myDeviceShow = newStyle;
		// Clears the previous layout so that only the newly inflated row is shown.
		removeAllViews();
		initLayout();
		bindViews();
	}
	
}
