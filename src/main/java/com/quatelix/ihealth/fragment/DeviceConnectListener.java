/*
 * When the no-device prompt's positive button is tapped, puts the fragment's mHealthType under
 * arg_param1 and opens MineDevContainerActivity on its my-devices page; the dialog and button
 * index passed in are not read.
 */
package com.quatelix.ihealth.fragment;

import android.content.DialogInterface;
import android.os.Bundle;

import com.quatelix.ihealth.activitys.rs.MineDevContainerActivity;

/**
 * "确定" of HealthAllCountFragment's no-device prompt: opens the devices of the page's kind.
 */
class DeviceConnectListener implements DialogInterface.OnClickListener {
	final HealthAllCountFragment fragment;

	DeviceConnectListener(HealthAllCountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Bundle bundle = new Bundle();
		bundle.putString("arg_param1", fragment.mHealthType);
		MineDevContainerActivity.startA(bundle, MineDevContainerActivity.MineDevPageType.MINE_MY_DIVECE_FRAGMENT);
	}
}
