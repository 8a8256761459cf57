package com.quatelix.ihealth.fragment;

import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.base.ResponseData;
import com.quatelix.ihealth.utils.UserPrefs;

/** The discovery channels: kept for the next start, and built into the tabs. */
class DiscoDataCallback extends ResponseCallback {
	private final DiscoFragment fragment;

	DiscoDataCallback(DiscoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFinish(ResponseData data, String what) {
		UserPrefs.saveDiscoClassflyData((String) data.getObject());
		fragment.loadDiscoData((String) data.getObject());
	}
}
