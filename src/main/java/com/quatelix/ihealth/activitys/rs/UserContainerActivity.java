/*
 * Hosts one user profile page (sex/height/weight, birthday or name), chosen by the UserPageType in
 * the launching intent. startA packs the caller's bundle and the type. RsBaseActivity.onCreate
 * then calls initView, which begins the fragment transaction, and initData, which reads the type
 * and bundle and adjusts the top bar. Last it calls initFragment, which builds the fragment and
 * commits it into R.id.container. Pages opened during registration join the shared activityStack,
 * so finishContainer can close them together.
 */
package com.quatelix.ihealth.activitys.rs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.quatelix.ihealth.base.RsBaseActivity;
import com.quatelix.ihealth.fragment.BaseAuthFragment;
import com.quatelix.ihealth.fragment.BirthdayFragment;
import com.quatelix.ihealth.fragment.UserNameFragment;
import com.quatelix.ihealth.fragment.UserSexHeightWeightFragment;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.weiget.RsTopBar;
import com.theme.ossist.R;

public class UserContainerActivity extends RsBaseActivity {

    private UserPageType pageType;

    private final static String TAG = "USER_FLAG_TAG";

    @ViewInject(R.id.top_bar_user_container)
    RsTopBar topBar;

    @ViewInject(R.id.tv_desc_user_container)
    TextView descText;

    private FragmentTransaction transaction;

    /**
     * Same string as the page-type key in MineDevContainerActivity; each activity reads it only
     * from its own intent.
     */
    private final static String USER_PAGE_TYPE = "mine_page_type";

    private Bundle args;

    BaseAuthFragment fragment = null;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_container_user);
    }

    @Override
    public void initView() {
        // Begun before initData and initFragment; initFragment commits it.
        transaction = getSupportFragmentManager().beginTransaction();
    }

    @Override
    public void initData() {
        pageType = (UserPageType) getIntent().getSerializableExtra(USER_PAGE_TYPE);
        if (UserPageType.USER_SEX_HIGH_WEIGHT_FRAGMENT == pageType) {
            // Only the sex/height/weight page hides the top bar's left button.
            topBar.setShowLeft(false);
        }
        args = getIntent().getBundleExtra("arg_param1");
        // 注册流程中打开的页面，记录下来以便统一关闭
        if ("from_register".equals(args.getString("arg_param1"))) {
            activityStack.add(this);
        }
    }

    @Override
    public void initListener() {
        topBar.setOnTopBarClickListener(new UserTopBarListener(this));
    }

    @Override
    public void initFragment(Bundle savedInstanceState) {
        super.initFragment(savedInstanceState);
        // Only on a fresh start; after recreation the fragment manager restores the fragment it
        // already had.
        if (savedInstanceState == null) {
            switch (pageType) {
                case USER_SEX_HIGH_WEIGHT_FRAGMENT:
                    fragment = UserSexHeightWeightFragment.instance(args);
                    break;
                case USER_BIRTHDAY_FRAGMENT:
                    fragment = BirthdayFragment.instance(args);
                    break;
                case USER_NAME_FRAGMENT:
                    fragment = UserNameFragment.instance(args);
                    // The description text is hidden for the name page only.
                    descText.setVisibility(View.GONE);
                    break;
            }
            transaction.add(R.id.container, fragment).commit();
        }
    }

    public static void startA(Bundle args, UserPageType type) {
        Intent intent = new Intent(AppContext.getContext(), UserContainerActivity.class);
        intent.putExtra("arg_param1", args);
        intent.putExtra(USER_PAGE_TYPE, type);
        AppContext.startActivity(intent);
    }

    /**
     * Finishes only this activity, unlike finishContainer, which closes every activity on
     * activityStack.
     */
    public void finishA() {
        this.finish();
    }

    public enum UserPageType {
        USER_SEX_HIGH_WEIGHT_FRAGMENT,
        USER_BIRTHDAY_FRAGMENT,
        USER_NAME_FRAGMENT
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
