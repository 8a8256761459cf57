/*
 * Shows a device picture, a next button and a shop link for the device chosen by the caller.
 * onCreate copies the health type, device code and source from the arguments into fields. initView
 * then uses the code to pick the image and the source to pick between two button layouts, so the
 * fields must be filled before initView runs. A tap on the shop text opens a product URL, looked
 * up for the current user and health type, in an external viewer. A tap on the next button passes
 * the device code to nextBtnClick.
 */
package com.quatelix.ihealth.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatelix.ihealth.db.ProductHelper;
import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.UserPrefs;
import com.quatelix.ihealth.weiget.RsTopBar;
import com.theme.ossist.R;

/**
 * Shows a device's picture with a next button and a shop link. "arg_param1" is the health type,
 * "arg_param2" the device code and "arg_param3" the source.
 */
public class BindDeviceFragment extends BaseFragment {

    protected static final int CONNECT_REQUEST_CODE = 256;

    protected RsTopBar topBar;
    protected ImageView deviceImage;
    protected TextView nextButton;
    protected TextView payText;

    protected String healthType;
    protected String deviceCode;
    protected String sourceType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three fields stay null. Then no image is set and the next button
        // stays visible, because null matches none of the string comparisons.
        if (getArguments() != null) {
            healthType = getArguments().getString("arg_param1");
            deviceCode = getArguments().getString("arg_param2");
            sourceType = getArguments().getString("arg_param3");
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_mine_bind_device, null);
        return rootView;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        topBar = (RsTopBar) rootView.findViewById(R.id.top_bar_mine_link_device);
        nextButton = (TextView) rootView.findViewById(R.id.tv_next_btn_mine_link_device);
        deviceImage = (ImageView) rootView.findViewById(R.id.iv_dev_img_mine_link_device);
        payText = (TextView) rootView.findViewById(R.id.tv_pay_mine_link_device);

        // The constant comes first in each equals call, so a null deviceCode matches nothing
        // instead of throwing. A code outside these six keeps whatever image the layout supplies.
        if ("device_pc304".equals(deviceCode)) {
            deviceImage.setImageResource(R.drawable.sbcl_xy_0502004_dev_image);
        } else if ("device_ef700b4".equals(deviceCode)) {
            deviceImage.setImageResource(R.drawable.sbcl_pttzc_0502004_dev_image);
        } else if ("device_gs20g".equals(deviceCode)) {
            deviceImage.setImageResource(R.drawable.sbcl_ykb_image);
        } else if ("device_dt_8861".equals(deviceCode)) {
            deviceImage.setImageResource(R.drawable.sbcl_gmtwj_image);
        } else if ("device_bp_88a".equals(deviceCode)) {
            deviceImage.setImageResource(R.drawable.sbcl_mbb_image);
        } else if ("device_pc_80b".equals(deviceCode)) {
            deviceImage.setImageResource(R.drawable.sbcl_krk_image);
        }

        // When opened from the main mine screen, the next button is removed. The shop text becomes
        // the only action, restyled as 22dp white centred text on a button background.
        if ("type_from_main_mine".equals(sourceType)) {

            nextButton.setVisibility(View.GONE);
            payText.setBackgroundResource(R.drawable.dl_02_01_tj_button_selector);
            payText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            payText.setTextColor(AppContext.getColor(R.color.white));
            payText.setGravity(Gravity.CENTER);

        } else {
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        // The left top-bar button closes this screen; the right one does nothing.
        topBar.setOnTopBarClickListener(new RsTopBar.OnTopBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onRightClick(View view) {
            }
        });
        nextButton.setOnClickListener(this);
        payText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay_mine_link_device:
                // The lookup uses the stored user id and this screen's health type. If it finds
                // nothing, the fixed shop address below is used, so Uri.parse always gets a
                // non-null string.
                String url = ProductHelper.findProductUrl(UserPrefs.getUserId(), healthType);
                if (url == null) {
                    url = "http://www.shop.example/";
                }

                // An ACTION_VIEW intent with an http URI lets the system choose which app opens
                // the page.
                AppContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                break;
            case R.id.tv_next_btn_mine_link_device:
                nextBtnClick(deviceCode);
                break;
        }
    }

    public void nextBtnClick(String deviceCodeStr) {

    }

}
