/*
 * Shows a placeholder message when a list has no data. The message is either set directly or
 * picked from a fixed set of texts by a period key ("all", "mon", "week" or "year"), with one set
 * for health check data and one for step count data.
 */
package com.quatelix.ihealth.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.theme.ossist.R;

public class RsEmptyView extends RelativeLayout {
	@ViewInject(R.id.tv_no_data)
	TextView emptyText;
	/**
	 * This default is never put on screen by the constructor. The layout's own text shows until a
	 * setter runs.
	 */
	private String contentDesc = "暂无数据";
	private Context context;

	public RsEmptyView(Context context) {
		this(context, null);
	}

	public RsEmptyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RsEmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	private void initView() {
		View.inflate(context, R.layout.view_no_data, this);
		// Injection must follow inflation so that emptyText finds its view in the inflated layout.
		ViewUtils.inject(this);
	}

	public void setContentDisc(String contentDisc) {
		this.contentDesc = contentDisc;
		emptyText.setText(contentDisc);
	}

	public void setContentDiscByDateTypeWithHealth(String dateType) {
		// A switch on a null String throws NullPointerException. An unknown key keeps the last
		// message, which is then shown again.
		switch (dateType) {
		case "all":
			contentDesc = "您还没有体检数据, 快去体检吧";
			break;
		case "mon":
			contentDesc = "您已经一个月没有体检了";
			break;
		case "week":
			contentDesc = "您已经一周没有体检了";
			break;
		case "year":
			contentDesc = "您已经一年没有体检了";
			break;

		default:
			break;
		}
		setContentDisc(contentDesc);
	}

	public void setContentDiscByDateTypeWithSport(String dateType) {
		// Same key handling as the health variant, with the step count texts.
		switch (dateType) {
		case "all":
			contentDesc = "您还没有计步数据";
			break;
		case "mon":
			contentDesc = "您已经一个月没有计步了";
			break;
		case "week":
			contentDesc = "您已经一周没有计步了";
			break;
		case "year":
			contentDesc = "您已经一年没有计步了";
			break;

		default:
			break;
		}
		setContentDisc(contentDesc);
	}
}
