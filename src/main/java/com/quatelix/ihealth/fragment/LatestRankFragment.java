/*
 * Shows the user's own rank summary and a list of ranked users, each with rank, nickname, step
 * count and avatar. initData creates an IntegralPresenter and asks it to load data; the presenter
 * answers through showProgress, hideProgress and handleData. handleData fills the summary text
 * views and sets a new RankAdapter, whose RankViewHolder draws each row. The top bar's left button
 * closes the hosting activity.
 */
package com.quatelix.ihealth.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.base.BaseListAdapter;
import com.quatelix.ihealth.base.BaseViewHolder;
import com.quatelix.ihealth.model.rs.RankData;
import com.quatelix.ihealth.model.rs.RankData.RankItem;
import com.quatelix.ihealth.mvp.IntegralPresenter;
import com.quatelix.ihealth.mvp.view.LatestRankView;
import com.quatelix.ihealth.refresh.XListView;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.ImageLoaderHelper;
import com.quatelix.ihealth.utils.Logger;
import com.quatelix.ihealth.weiget.RsRoundedImageView;
import com.quatelix.ihealth.weiget.RsTopBar;
import com.theme.ossist.R;

import java.util.List;

/**
 * 最近排名 Fragment
 */
public class LatestRankFragment extends BaseFragment<IntegralPresenter>
        implements LatestRankView {

    /**
     * These fields are filled by xUtils view injection from the annotated ids, so they are null
     * until injection has run.
     */
    @ViewInject(R.id.top_bar_latest_rank_mine)
    RsTopBar     topBar;
    @ViewInject(R.id.lv_latest_rank_mine)
    XListView    listView;
    @ViewInject(R.id.tv_self_rank_mine_latest_rank)
    TextView     rankText;
    @ViewInject(R.id.tv_self_time_mine_latest_rank)
    TextView     timeText;
    @ViewInject(R.id.tv_self_step_mine_latest_rank)
    TextView     stepsText;
    private View rootView;

    @Override
    protected View createView(LayoutInflater inflater) {
        contentView = inflater.inflate(R.layout.fragment_mine_latest_rank, null);
        return contentView;
    }

    /**
     * Pull-to-refresh and load-more are both turned off, so the list shows exactly what one
     * handleData call supplies.
     */
    @Override
    protected void initView() {
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        Logger.d(" mListView.getHeaderViewsCount()  :" + listView.getHeaderViewsCount());

    }


    @Override
    protected void initData() {
        presenter = new IntegralPresenter(context, this);
        presenter.getDataFromSever();
    }


    @Override
    protected void initListener() {
        topBar.setOnTopBarClickListener(new RsTopBar.TopbarClickListener() {
            @Override
            public void onLeftClick() {
                getActivity().finish();
            }

            @Override
            public void onRightClick() {
            }
        });
    }

    @Override
    public void showProgress() {
        showRsProgress();
    }

    @Override
    public void hideProgress() {
        dismissRsProgress();
    }

    /**
     * Called by the presenter with the loaded data. The summary and the list are bound from the
     * same RankData object.
     */
    @Override
    public void handleData(RankData rankData) {
        bindSummary(rankData);
        bindRankList(rankData.list);
    }

    private void bindSummary(RankData rankData) {
        rankText.setText(rankData.mranking);
        timeText.setText(rankData.mdate);
        stepsText.setText(rankData.msteps);
    }

    /**
     * A new adapter is created on each call, so the list is replaced, not appended to.
     */
    private void bindRankList(List<RankItem> list) {
        listView.setAdapter(new RankAdapter(listView, list));
    }

    public static class RankAdapter extends BaseListAdapter<RankItem> {
        public RankAdapter(ListView listView, List<RankItem> dataList) {
            super(listView, dataList);
        }

        @Override
        public BaseViewHolder<RankItem> getHolder() {
            // Every holder gets the image loader held by the base adapter, so all rows share one
            // loader for avatars.
            return new RankViewHolder(mImageLoaderUtil);
        }

        @Override
        public void onItemClickInner(int position) {
        }
    }

    public static class RankViewHolder extends BaseViewHolder<RankItem> {
        private ImageLoaderHelper imageLoader;

        public RankViewHolder(ImageLoaderHelper imageLoader) {
            this.imageLoader = imageLoader;
        }

        @ViewInject(R.id.rl_item_rank_mine_latest_rank)
        RelativeLayout     rankBgLayout;
        @ViewInject(R.id.tv_item_rank_mine_latest_rank)
        TextView           rankText;
        @ViewInject(R.id.tv_item_username_mine_latest_rank)
        TextView           nameText;
        @ViewInject(R.id.tv_item_userrank_mine_latest_rank)
        TextView           stepsText;
        @ViewInject(R.id.iv_headpic_mine_latest_rank)
        RsRoundedImageView avatarView;

        /**
         * Inflates the row layout and then injects this holder's annotated fields from it. This
         * has to happen before refreshView, which uses those fields.
         */
        @Override
        public View initView() {
            View itemView = View.inflate(AppContext.getContext(), R.layout.item_lv_mine_latest_rank, null);
            ViewUtils.inject(this, itemView);
            return itemView;
        }

        @Override
        public void refreshView() {
            RankItem rankItem = getT();
            Logger.d(" position : " + position + "   getpositon: " + getPositon());
            // The first three positions get their own background and white rank text; every other
            // position gets the fourth background and gray text. Each branch sets both properties,
            // so a recycled row cannot keep a style from its previous position.
            if (position == 0) {
                rankBgLayout.setBackgroundResource(R.drawable.pm_03_04box_no1_bj);
                rankText.setTextColor(Color.WHITE);
            } else if (position == 1) {
                rankBgLayout.setBackgroundResource(R.drawable.pm_03_04box_no2_bj);
                rankText.setTextColor(Color.WHITE);
            } else if (position == 2) {
                rankBgLayout.setBackgroundResource(R.drawable.pm_03_04box_no3_bj);
                rankText.setTextColor(Color.WHITE);
            } else {
                rankBgLayout.setBackgroundResource(R.drawable.pm_03_04box_no4_bj);
                rankText.setTextColor(Color.parseColor("#898989"));
            }
            rankText.setText(rankItem.uranking);
            nameText.setText(rankItem.unickname);
            stepsText.setText("昨日运动 " + rankItem.usteps + " 步");
            // An empty avatar URL sets the default picture, so a recycled row does not keep the
            // previous user's avatar; otherwise the image is loaded from the URL.
            if (TextUtils.isEmpty(rankItem.uavatar)) {
                avatarView.setImageResource(R.drawable.wd_06_01_icon_toxiang);
            } else {
                imageLoader.display(avatarView, rankItem.uavatar);
            }
        }
    }

    /**
     * The bundle is ignored; the fragment is returned with no arguments.
     */
    public static BaseFragment instance(Bundle bundle) {
        return new LatestRankFragment();
    }
}
