package com.quatelix.ihealth.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quatelix.ihealth.activitys.rs.HealthContainerActivity;
import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.base.RsBaseActivity;
import com.quatelix.ihealth.health.Weight2RsActivity;
import com.quatelix.ihealth.health.creative.ConnectActivity;
import com.quatelix.ihealth.utils.analytics.DeviceManager;
import com.quatelix.sdk.creative.service.ReceiveService;

/**
 * Bind page of the Creative devices (pc304, pc_80b) and of the gs20g scale. Next links a Creative device through
 * ConnectActivity and opens its test page; the scale's Next opens the scale page.
 */
public class LinkDeviceFragment extends BindDeviceFragment {

    public static BaseFragment instance(Bundle bundle) {
        LinkDeviceFragment fragment = new LinkDeviceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void nextBtnClick(String deviceCodeStr) {
        if (MyDeviceFragment.TYPE_DEVICE_GS20G.equals(deviceCodeStr)) {
            Intent intent = new Intent(context, Weight2RsActivity.class);
            intent.putExtra("arg_param3", sourceType);
            startActivity(intent);
            ((RsBaseActivity) activity).finishContainer();
        } else if (DeviceManager.isConnectDevices(deviceCodeStr)) {
            openTestPage();
        } else {
            context.startService(new Intent(context, ReceiveService.class));
            Intent intent = new Intent(context, ConnectActivity.class);
            intent.putExtra("device", DeviceManager.sdkDevice(deviceCodeStr));
            startActivityForResult(intent, CONNECT_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CONNECT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            openTestPage();
        }
    }

    /** Opens the test page of this page's health type and device, and closes the device pages. */
    void openTestPage() {
        Bundle bundle = new Bundle();
        bundle.putString("arg_param1", healthType);
        bundle.putString("arg_param2", deviceCode);
        HealthContainerActivity.startA(bundle, HealthContainerActivity.HealthPageType.HEALTH_DEVICE_TEST_FRAGMENT);
        ((RsBaseActivity) activity).finishContainer();
    }
}
