/*
 * Displays one health knowledge entry as a title, a content text and a divider line. Title and
 * content come from XML attributes or from setters that update both the field and its view.
 * setShowTitleAndContent instead fills the views from one combined string and leaves the title and
 * content fields as they were, so the getters can return older text than is shown.
 */
package com.quatelix.ihealth.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.theme.ossist.R;

public class RsHealthKnowledgeDetailItemView extends LinearLayout {
	@ViewInject(R.id.tv_title_knowledge_detail_item)
	TextView titleView;
	@ViewInject(R.id.tv_content_knowledge_detail_item)
	TextView contentView;
	@ViewInject(R.id.view_line_knowledge_detail_item)
	View lineView;
	private String title = "";
	private String content = "100";
	/**
	 * Starts true, but the constructor leaves the line's initial visibility to the layout.
	 */
	private boolean showLine = true;
	private Context context;

	public RsHealthKnowledgeDetailItemView(Context context) {
		this(context, null);
	}

	public RsHealthKnowledgeDetailItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RsHealthKnowledgeDetailItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.RsHealthKnowledgeDetailItemView);
		// A missing attribute yields null and replaces the field default.
		title = ta.getString(R.styleable.RsHealthKnowledgeDetailItemView_knowledgeTitle);
		content = ta.getString(R.styleable.RsHealthKnowledgeDetailItemView_knowledgeContent);
		ta.recycle();
		initView();
		bindData();
	}

	private void initView() {
		View.inflate(context, R.layout.view_item_health_knowledge_detail, this);
		ViewUtils.inject(this);

	}

	private void bindData() {
		titleView.setText(title);
		contentView.setText(content);
	}

	public String getHealthKonwledgeTitle() {
		return this.title;
	}

	public void setHealthKonwledgeTitle(String title) {
		this.title = title;
		titleView.setText(title);
	}

	public String getHealthKonwledgeContent() {
		return this.content;
	}

	public void setHealthKonwledgeContent(String content) {
		this.content = content;
		contentView.setText(content);
	}

	public boolean isShowLine() {
		return showLine;
	}

	/**
	 * The flag is stored so that a later two-part setShowTitleAndContent shows or hides the line
	 * to match.
	 */
	public void setShowLine(boolean showLine) {
		this.showLine = showLine;
		if (showLine) {
			lineView.setVisibility(View.VISIBLE);
		} else {
			lineView.setVisibility(View.GONE);
		}

	}

	/**
	 * "####" separates title from content. Exactly two parts fill both views. Otherwise the title
	 * and line are hidden and the first part becomes the content. Example: "A####B####C" shows
	 * only "A", and "A####" splits to one part. A later two-part call shows the title again, and
	 * the line as setShowLine left it.
	 */
	public void setShowTitleAndContent(String titleWithContent) {
		// A null argument throws NullPointerException here.
		String[] titleAndContent = titleWithContent.split("####");
		if (titleAndContent.length == 2) {
			titleView.setText(titleAndContent[0]);
			contentView.setText(titleAndContent[1]);
			titleView.setVisibility(View.VISIBLE);
			lineView.setVisibility(showLine ? View.VISIBLE : View.GONE);
		} else {
			titleView.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
			contentView.setText(titleAndContent[0]);
		}

	}

}
