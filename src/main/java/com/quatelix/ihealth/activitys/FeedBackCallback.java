package com.quatelix.ihealth.activitys;

import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.model.ResultModel;
import com.quatelix.ihealth.utils.ToastUtils2;

/**
 * Reply to a feedback: stored → thanks and the screen closes; refused or failed → the message.
 */
class FeedBackCallback extends ResponseCallback<ResultModel> {
	final FeedBackActivity activity;

	FeedBackCallback(FeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ResultModel result) {
		ToastUtils2.showShortToast(activity, "提交成功，感谢您的反馈");
		activity.finish();
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		ToastUtils2.showShortToast(activity, strMsg);
	}
}
