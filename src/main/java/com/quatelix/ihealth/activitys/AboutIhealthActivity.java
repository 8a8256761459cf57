/*
 * Shows a fixed app introduction and a version line; the intro is rendered from an inline HTML
 * string, and for a version name x.y the header reads "Vx.y For Android".
 */
package com.quatelix.ihealth.activitys;

import android.text.Html;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.quatelix.ihealth.base.RsBaseActivity;
import com.quatelix.ihealth.utils.AppInfo;
import com.quatelix.ihealth.weiget.RsTopBar;
import com.theme.ossist.R;

public class AboutIhealthActivity extends RsBaseActivity {

    @ViewInject(R.id.top_bar_mine_about_we)
    RsTopBar topBar;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_setting_aboutihealth);
    }

    @Override
    public void initView() {
        TextView textView = (TextView) findViewById(R.id.about_health_content);

        // Html.fromHtml turns the strong and p tags into bold text and separate paragraphs inside
        // the TextView.
        textView.setText(Html
                .fromHtml("<html><head><title><strong>应用介绍：</strong></title></head><body><p>方便简洁好用的计步运动、健康体检APP，全天候运动体检，轻松查看和分享每天的运动、体检情况，能把每天的运动、体检情况分享到微博、微信、QQ等；根据用户使用情况赢取积分。</P><p><strong>运动：</strong></P><p>只要您随时携带手机，无需购置运动手环等硬件，自动记录每天的行走步数、测量卡路里的消耗、步行高低峰实时显示、数据自动备份保存。</P><p><strong>健康：</strong></P><p>适配多种体检设备，直观显示体检结果，多种展示方式，支持体检值手动录入。</P><p><strong>发现：</strong></P><p>主要为用户提供每日健康最新资讯，满足用户多样化需求。</P></body></html>"));

        TextView versionHeader = (TextView) findViewById(R.id.tv_version);
        versionHeader.setText("V" + AppInfo.getVersionName(this) + " For Android");
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // Top-bar clicks are handled by AboutTopBarListener, which receives this activity.
        topBar.setOnTopBarClickListener(new AboutTopBarListener(AboutIhealthActivity.this));
    }

}
