/*
 * Collects a feedback text and an optional contact string and sends them to the server. A click on
 * the next button checks the contact first, then submitContent checks the text length and the
 * network before reportFeedback hands content and linkWay to ApiClient with the shared callback.
 * Both fields are filled during that click and read later by reportFeedback, so the check steps
 * must run before the request.
 */
package com.quatelix.ihealth.activitys;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.quatelix.ihealth.api.ApiClient;
import com.quatelix.ihealth.base.RsBaseActivity;
import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.NetworkUtils;
import com.quatelix.ihealth.utils.PhoneUtils;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.quatelix.ihealth.weiget.RsTopBar;
import com.theme.ossist.R;

/**
 * 反馈页面
 */
public class FeedBackActivity extends RsBaseActivity {

	@ViewInject(R.id.top_bar_setting_feedback)
	RsTopBar topBar;
	@ViewInject(R.id.tv_next_btn_feedback)
	TextView nextBtn;

	private EditText contentEdit, linkWayEdit;
	private LinearLayout editLayout;
	private ProgressDialog progressDialog;
	private String content, linkWay;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_setting_feedback);
	}

	@Override
	public void initView() {
		contentEdit = (EditText) findViewById(R.id.et_submit);
		linkWayEdit = (EditText) findViewById(R.id.et_linkway);
		editLayout = (LinearLayout) findViewById(R.id.ll_edittext);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {
		editLayout.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		topBar.setOnTopBarClickListener(new FeedBackTopBarListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Tapping anywhere in the edit area marks the content field selected, so the larger
			// layout acts as a touch target for it.
			case R.id.ll_edittext:
				contentEdit.setSelected(true);
				break;
			case R.id.tv_next_btn_feedback:
				linkWay = linkWayEdit.getText().toString();
				// An empty contact passes; a non-empty one must match at least one of the mobile,
				// QQ or email checks. For example, "abc" fails all three, so the format toast
				// shows and nothing is submitted.
				if (!linkWay.isEmpty() && !PhoneUtils.isMobileNO(linkWay) && !PhoneUtils.isQQ(linkWay) && !PhoneUtils
						.isEmail(linkWay)) {
					//联系方式格式不对提示
					ToastUtils2.showShortToast(FeedBackActivity.this, "联系方式格式不对！");
				} else {
					submitContent();
				}
				break;
			default:
				break;
		}
	}

	private boolean submitContent() {

		content = contentEdit.getText().toString();
		// Length is checked before emptiness. A 201-character text is refused with false, while
		// empty text shows a toast and reaches return true; onClick does not read the result.
		if (content.length() > 200) {
			ToastUtils2.showLongToast(AppContext.getContext(), "内容不能超过200字");
			return false;
		} else if (content.isEmpty()) {
			ToastUtils2.showLongToast(AppContext.getContext(), "内容不能为空");
		} else {
			// The request is sent only when a connection is reported; otherwise a no-network toast
			// is shown.
			if (NetworkUtils.isNetworkConnected(this)) {
				reportFeedback();
			} else {
				ToastUtils2.showLongToast(this, getString(R.string.no_net));
			}
		}
		return true;
	}

	/**
	 * One callback instance, built with this activity, is reused for every submission.
	 */
	ResponseCallback callback = new FeedBackCallback (this);

	private void reportFeedback() {
		ApiClient.reportFeedBack(content, linkWay, callback);
	}

	/**
	 * The dialog is created once and reused. A call while it is visible is skipped, so repeated
	 * calls neither stack dialogs nor change the message on screen.
	 */
	public void showProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.setMessage(msg);
			progressDialog.show();
		}
	}
}
