/*
 * Receives the hot-word HTTP reply for a SearchActivity. On success with a result payload, it
 * shows the words and caches the raw string under "searchdata", which SearchActivity.initData
 * reads when offline. Otherwise it toasts the server's "res" value or a timeout message.
 */
package com.quatelix.ihealth.activitys;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.JsonUtils;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.theme.ossist.R;

class HotWordsCallback extends RequestCallBack<String> {
	final SearchActivity activity;

	HotWordsCallback(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException e, String s) {
		ToastUtils2.showShortToast(activity.mActivity, activity.getString(R.string.net_connect_outtime));
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// JsonUtils.getResult is evaluated up to three times on the same response.
		if (JsonUtils.getResult(responseInfo) != null) {
			activity.showHotWords(JsonUtils.getResult(responseInfo));
			activity.setCacheStr("searchdata", JsonUtils.getResult(responseInfo));
		} else {
			ToastUtils2.showLongToast(AppContext.getContext(), JsonUtils.getJsonValue(responseInfo.result, "res")
					.toString());
		}
	}
}
