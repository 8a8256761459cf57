/*
 * Step-count screen that shows one of four period fragments (week, month, year, all) inside a
 * FrameLayout. It switches them through a FragmentPagerAdapter that is driven by hand, not by a
 * ViewPager. initData shows the week page first, and the top bar and group-button listeners are
 * given this activity.
 */
package com.quatelix.ihealth.activitys.rs;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.FrameLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.quatelix.ihealth.base.RsBaseActivity;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.weiget.RsGroupButtonView;
import com.quatelix.ihealth.weiget.RsTopBar;
import com.theme.ossist.R;

/**
 * 步数统计Activity
 */
public class StepCountActivity2 extends RsBaseActivity {

    @ViewInject(R.id.top_bar_step_count)
    RsTopBar topBar;

    @ViewInject(R.id.view_group_btn_step_count)
    RsGroupButtonView groupButtonView;

    @ViewInject(R.id.fl_step_count_container)
    FrameLayout container;

    private FragmentPagerAdapter pagerAdapter = new StepCountPagerAdapter(this, getSupportFragmentManager());

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_step_count2);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        changeFragment("week");
    }

    @Override
    public void initListener() {
        topBar.setOnTopBarClickListener(new StepCountTopBarListener(this));
        groupButtonView.setOnGroupBtnClickListener(new StepCountGroupListener(this));
    }

    /**
     * Maps a period key to an adapter position: "week" 0, "mon" 1, "year" 2, "all" 3. Any other
     * string changes nothing.
     */
    public void changeFragment(String type) {
        switch (type) {
            case "all":
                showFragment(3);
                break;
            case "mon":
                showFragment(1);
                break;
            case "week":
                showFragment(0);
                break;
            case "year":
                showFragment(2);
                break;
        }
    }

    private void showFragment(int position) {
        // Finds the fragment already added for this position in the container, or else creates and
        // adds it, inside a transaction the adapter keeps pending.
        Fragment fragment = (Fragment) pagerAdapter.instantiateItem(container, position);
        // Marks the fragment as the primary item. FragmentPagerAdapter ignores the position
        // argument, so the 0 has no effect.
        pagerAdapter.setPrimaryItem(container, 0, fragment);
        // Commits the adapter's pending transaction; until then the fragment does not appear.
        pagerAdapter.finishUpdate(container);
    }

    public static void startA(){
        Intent intent = new Intent(AppContext.getContext(), StepCountActivity2.class);
        AppContext.startActivity(intent);
    }
}
