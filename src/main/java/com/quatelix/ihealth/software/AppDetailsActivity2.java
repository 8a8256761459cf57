/*
 * Shows one app's detail screen. initData takes the app id from the launching intent and, when the
 * network is up, requests the detail data with the shared callback; otherwise it only shows a
 * toast. loadDetail turns the response JSON into an AppDetailBean, records the package name and
 * version, fills the two pages and calls showDetail. showDetail reveals the header, tabs and
 * download button and attaches the pager adapter. The radio tabs and the ViewPager drive each
 * other through onCheckedChanged and onPageSelected, and the download item's observation runs from
 * showDetail until onDestroy.
 */
package com.quatelix.ihealth.software;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatelix.ihealth.agreement.AppDetailFragment;
import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.base.RsBaseActivity;
import com.quatelix.ihealth.model.AppDetailBean;
import com.quatelix.ihealth.model.AppListBean;
import com.quatelix.ihealth.model.AppRecord;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.HttpRequestUtils;
import com.quatelix.ihealth.utils.ImageLoaderHelper;
import com.quatelix.ihealth.utils.JsonUtils;
import com.quatelix.ihealth.utils.NetworkUtils;
import com.quatelix.ihealth.utils.TimeUtils;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.quatelix.ihealth.view.RoundImageView;
import com.theme.ossist.R;

import java.util.ArrayList;

public class AppDetailsActivity2 extends RsBaseActivity implements ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Pager position of the detail page, matching the order in which loadDetail adds pages.
     */
    private static final int APP_DETAIL = 0;

    /**
     * Pager position of the comment page, the second entry of pages.
     */
    private static final int APP_COMMENT = 1;

    private RoundImageView icon;

    private TextView nameView;

    private TextView descView;

    private TextView infoView;

    private RadioGroup tabGroup;

    private RadioButton detailTab;

    private RadioButton commentTab;

    private ViewPager pager;

    private RelativeLayout downloadLayout;

    private View divider;

    /**
     * The pager's pages: index 0 is the detail page and index 1 the comment page. The list is
     * refilled on each loadDetail and read by DetailPagerAdapter.getItem.
     */
    private ArrayList<BaseFragment> pages = new ArrayList<BaseFragment>();
    private AppDetailBean detailBean;

    private ImageLoaderHelper imageLoader = new ImageLoaderHelper();
    // 从上个界面得到的参数
    public static final String APP_ID = "app_id";

    private Intent intent;

    private ImageView backButton;

    private TextView titleView;

    private ImageView moreButton;

    private DownloadItemFragment downloadView;

    private AppRecord appInfo;

    /**
     * This screen's app, read by its comment page; each detail screen keeps its own.
     */
    public String appid;

    /**
     * Package name and version of the shown app. They are set from the detail response and carried
     * across recreation through the saved state.
     */
    public String packagename;

    public String appversion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which restores the comment page that reads them.
        if (savedInstanceState != null) {
            // Only these two values are saved; appid is read again from the intent in initData.
            packagename = savedInstanceState.getString("packagename");
            appversion = savedInstanceState.getString("appversion");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("packagename", packagename);
        outState.putString("appversion", appversion);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.app_details_layout2);
    }

    @Override
    public void initView() {
        icon = (RoundImageView) findViewById(R.id.riv_app_icon);
        nameView = (TextView) findViewById(R.id.tv_app_name);
        descView = (TextView) findViewById(R.id.tv_app_desc);
        infoView = (TextView) findViewById(R.id.tv_app_info);

        tabGroup = (RadioGroup) findViewById(R.id.rg_app_detail);
        detailTab = (RadioButton) findViewById(R.id.rb_detail);
        commentTab = (RadioButton) findViewById(R.id.rb_comment);
        pager = (ViewPager) findViewById(R.id.vp_container);
        divider = findViewById(R.id.app_detail_line_view);
        downloadLayout = (RelativeLayout) findViewById(R.id.rl_app_download_btn);
        backButton = (ImageView) findViewById(R.id.iv_app_detail_back);
        titleView = (TextView) findViewById(R.id.tv_app_detail_title);
        moreButton = (ImageView) findViewById(R.id.iv_app_detail_more);
        backButton.setOnClickListener(new BackButtonClickListener(this));

    }

    @Override
    public void initData() {
        titleView.setText(getString(R.string.app_detail));

        moreButton.setVisibility(View.INVISIBLE);
        intent = getIntent();

        if (intent != null) {
            appid = intent.getStringExtra(APP_ID);
        }

        // Without a connection no request is made, so the header, tabs and download button keep
        // their layout visibility and the pager never gets an adapter.
        if (NetworkUtils.isNetworkConnected(mActivity)) {
            HttpRequestUtils.getDiscoSoftwareDetailData(appid, callback);
        } else {
            ToastUtils2.showShortToast(mActivity, getString(R.string.no_net));
        }

    }

    /**
     * Passed to the detail request in initData and built around this activity.
     */
    ResponseCallback callback = new DetailCallback(this);

    void loadDetail(String json) {
        detailBean = JsonUtils.json2Bean(json, AppDetailBean.class);
        // Cleared before filling, so a repeated response still leaves exactly two pages, matching
        // getCount.
        pages.clear();

        // A JSON that does not map to AppDetailBean gets no pages and no adapter; the response's
        // "res" value is shown as a long toast instead.
        if (detailBean != null) {
            packagename = detailBean.packagename;
            appversion = detailBean.app_version;
            // The add order fixes the pager positions: APP_DETAIL is 0 and APP_COMMENT is 1.
            pages.add(new AppDetailFragment(detailBean));
            pages.add(new AppCommentFragment());

            showDetail(detailBean);
        } else
            ToastUtils2
                    .showLongToast(this, JsonUtils.getJsonValue(json, "res").toString());
    }

    private void showDetail(AppDetailBean appDetail) {
        divider.setVisibility(View.VISIBLE);
        tabGroup.setVisibility(View.VISIBLE);
        downloadLayout.setVisibility(View.VISIBLE);

        // 下载状态和参数初始化
        downloadView = new DownloadItemFragment();
        // The download item works on an AppListBean.AppInfo, so the detail bean is converted with
        // clone2 before setT.
        AppListBean.AppInfo appInfo = AppListBean.AppInfo
                .clone2(appDetail);
        downloadView.setT(appInfo);
        // The item's root view goes into the button slot, and startObser begins tracking its
        // download state until onDestroy calls stopObser.
        downloadLayout.addView(downloadView.getRootView());
        downloadView.startObser();

        icon.setVisibility(View.VISIBLE);
        imageLoader.display(icon, appDetail.icon_url);
        nameView.setText(appDetail.name);
        descView.setText(appDetail.short_description);
        // Fills the app_detail_info format with three values: the download count as
        // TimeUtils.formatNum gives it, the rating, and the byte size as Formatter.formatFileSize
        // renders it for the current locale.
        infoView.setText(String.format(getString(R.string.app_detail_info),
                TimeUtils.formatNum(appDetail.downloadnum), appDetail.rating,
                Formatter.formatFileSize(AppContext.getContext(), appDetail.app_size)));
        // The adapter is attached only after pages holds both fragments, because getItem indexes
        // pages directly.
        DetailPagerAdapter pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Checked ids other than the two tabs leave the pager where it is.
        switch (checkedId) {
            case R.id.rb_detail:
                pager.setCurrentItem(APP_DETAIL);
                break;
            case R.id.rb_comment:
                pager.setCurrentItem(APP_COMMENT);
                break;
        }
    }

    @Override
    public void initListener() {
        tabGroup.setOnCheckedChangeListener(this);
        pager.setOnPageChangeListener(this);
        // Checking the detail tab fires onCheckedChanged, which asks the pager for position 0.
        tabGroup.check(R.id.rb_detail);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swiping checks the matching tab. The resulting onCheckedChanged asks for the page
        // already shown, and RadioGroup.check ignores an id that is already checked, so the two
        // listeners do not loop.
        switch (position) {
            case APP_DETAIL:
                tabGroup.check(R.id.rb_detail);
                break;
            case APP_COMMENT:
                tabGroup.check(R.id.rb_comment);
                break;
        }
    }

    class DetailPagerAdapter extends FragmentPagerAdapter {

        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at two, matching the two pages loadDetail adds.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }
    }

    /**
     * Starts this screen from the application context, passing the app id as the APP_ID extra that
     * initData reads.
     */
    public static void startA(String appid) {
        Intent intent = new Intent(AppContext.getContext(), AppDetailsActivity2.class);
        intent.putExtra(AppDetailsActivity2.APP_ID, appid);
        AppContext.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // downloadView exists only once showDetail has run, so a screen whose detail never loaded
        // has nothing to stop.
        if (downloadView != null) {
            downloadView.stopObser();
        }
    }
}
