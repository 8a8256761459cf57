/*
 * Hosts one device-related fragment chosen by the MineDevPageType passed in the launching intent.
 * startA packs the caller's bundle and the page type into the intent. RsBaseActivity.onCreate then
 * runs initData, which reads both back and opens a fragment transaction, before initFragment,
 * which builds the fragment for that type and commits it into R.id.container. Instances not opened
 * from the main Mine tab are added to the shared activityStack, so a later finishContainer call
 * closes them together.
 */
package com.quatelix.ihealth.activitys.rs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.base.RsBaseActivity;
import com.quatelix.ihealth.fragment.BloodPressureDeviceFragment;
import com.quatelix.ihealth.fragment.LinkDeviceFragment;
import com.quatelix.ihealth.fragment.MyDeviceFragment;
import com.quatelix.ihealth.fragment.TemperatureDeviceFragment;
import com.quatelix.ihealth.utils.AppContext;
import com.theme.ossist.R;

public class MineDevContainerActivity extends RsBaseActivity {

    private MineDevPageType pageType;

    /**
     * Tag under which initFragment adds the hosted fragment.
     */
    private final static String TAG = "MINE_DEV_FLAG_TAG";

    private FragmentTransaction transaction;

    private final static String MINE_DEV_PAGE_TYPE = "mine_page_type";

    private Bundle args;

    private BaseFragment fragment = null;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_health_intput_data);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        pageType = (MineDevPageType) getIntent().getSerializableExtra(MINE_DEV_PAGE_TYPE);

        args = getIntent().getBundleExtra("arg_param1");

        // Begun here but committed only in initFragment, which RsBaseActivity.onCreate calls after
        // initData, so pageType and args are set by then.
        transaction = getSupportFragmentManager().beginTransaction();

        // 非从主页“我的”进入时，记录下来以便 finishContainer() 统一关闭
        if (!"type_from_main_mine".equals(args.getString("arg_param3"))) {
            activityStack.add(this);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initFragment(Bundle savedInstanceState) {
        super.initFragment(savedInstanceState);
        // Only on a fresh start. On recreation with saved state the fragment manager restores the
        // fragment it already had, so adding another would stack a second one in the container.
        if (savedInstanceState == null) {
            switch (pageType) {
                case MINE_MY_DIVECE_FRAGMENT:
                    fragment = MyDeviceFragment.instance(args);
                    break;
                case MINE_LINK_DIVECE_FRAGMENT:
                // Both linking types open LinkDeviceFragment with the same args.
                case MINE_LINK_WEIGHT_YKB_DIVECE_FRAGMENT:
                    fragment = LinkDeviceFragment.instance(args);
                    break;
                case MINE_LINK_TEMPERATURE_GM_DIVECE_FRAGMENT:
                    fragment = TemperatureDeviceFragment.instance(args);
                    break;
                case MINE_LINK_BLOODPRESSURE_TT_DIVECE_FRAGMENT:
                    fragment = BloodPressureDeviceFragment.instance(args);
                    break;
            }
            transaction.add(R.id.container, fragment, TAG).commit();
        }
    }

    /**
     * Starts from the application context. args travels under "arg_param1" and the type under
     * MINE_DEV_PAGE_TYPE, which are the keys initData reads back.
     */
    public static void startA(Bundle args, MineDevPageType type) {
        Intent intent = new Intent(AppContext.getContext(), MineDevContainerActivity.class);
        intent.putExtra("arg_param1", args);
        intent.putExtra(MINE_DEV_PAGE_TYPE, type);
        AppContext.startActivity(intent);
    }

    public enum MineDevPageType {
        MINE_MY_DIVECE_FRAGMENT,
        MINE_LINK_DIVECE_FRAGMENT,
        MINE_LINK_WEIGHT_YKB_DIVECE_FRAGMENT,
        MINE_LINK_TEMPERATURE_GM_DIVECE_FRAGMENT,
        MINE_LINK_BLOODPRESSURE_TT_DIVECE_FRAGMENT
    }
}
