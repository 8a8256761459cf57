/*
 * Base for the discovery tabs: a pull-to-refresh XListView of collection items, topped by a
 * sliding banner header. onCreate reads the tab's type id and keyword from the arguments. initData
 * then shows any cached banner and first news page from UserPrefs before requesting fresh data
 * from ApiClient, and skips the news part for the software type. Refresh and load-more move
 * pageIndex, NewsCallback caches and parses each reply, and showNews either replaces or extends
 * newsList, which the CollectionAdapter displays. A parsed news reply or a failed request ends in
 * stopLoad, which closes the list's loading indicators.
 */
package com.quatelix.ihealth.agreement;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.quatelix.ihealth.adapter.CollectionAdapter;
import com.quatelix.ihealth.api.ApiClient;
import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.model.CollectionListBean;
import com.quatelix.ihealth.model.DiscoHeadBean;
import com.quatelix.ihealth.refresh.XListView;
import com.quatelix.ihealth.utils.JsonUtils;
import com.quatelix.ihealth.utils.Logger;
import com.quatelix.ihealth.utils.TimeUtils;
import com.quatelix.ihealth.utils.UserPrefs;
import com.quatelix.ihealth.weiget.RollHeaderView;
import com.theme.ossist.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDiscoFragment extends BaseFragment implements XListView.XListViewListener {

    /**
     * Banner cache key prefix; for type "12" the banner is cached under "head_12" and the news
     * page under "12".
     */
    private static final String HEAD = "head_";
    public static final String ARG_PARAM1 = "arg_param1";
    public static final String ARG_PARAM2 = "arg_param2";
    /**
     * Type id that loads only the banner and no news list.
     */
    public static final String SOFTWARE = "software";

    public String mTypeId;
    public String mKeyword = "";
    public XListView mListView;
    public RollHeaderView mHeadView;
    public RelativeLayout mHeaderRl;
    public TextView mEmptyView;
    private CollectionAdapter adapter;
    private List<CollectionListBean.CollectionItem> newsList;
    /**
     * Page number of the most recent news request, starting at 1; refresh resets it and load-more
     * advances it.
     */
    public int pageIndex = 1;
    private List<String> slidePics = null;
    private List<String> slideUrls = null;
    private List<String> slideTitles = null;
    /**
     * Receives the banner reply for loadHeadData; it is given this fragment as a reference.
     */
    ResponseCallback headCallback = new HeadDataCallback(this);

    @Override
    protected View createView(LayoutInflater inflater) {
        // Wrapper for the banner, created here so showHead can clear it and refill it on every
        // banner load.
        mHeaderRl = new RelativeLayout(context);
        contentView = View.inflate(context, R.layout.fragment_base_disco, null);
        return contentView;
    }

    @Override
    protected void initView() {
        Logger.d("BaseDiscoFragment initView");
        mListView = (XListView) contentView.findViewById(R.id.lv_base_disco);
    }

    @Override
    protected void initData() {
        Logger.d("BaseDiscoFragment initData");
        slideTitles = new ArrayList<>();
        slidePics = new ArrayList<>();
        newsList = new ArrayList<>();
        slideUrls = new ArrayList<>();

        // The cached banner is drawn at once, and the network request that follows can replace it.
        if (!TextUtils.isEmpty(UserPrefs.getDiscoNewsData(HEAD + mTypeId))) {
            parseHead(UserPrefs.getDiscoNewsData(HEAD + mTypeId));
        }
        loadHeadData();

        // The software tab keeps only the banner, so no news list or news cache is touched.
        if (!SOFTWARE.equals(mTypeId)) {
            if (!TextUtils.isEmpty(UserPrefs.getDiscoNewsData(mTypeId))) {
                parseNews(UserPrefs.getDiscoNewsData(mTypeId), true);
            }
            loadNews(mTypeId, String.valueOf(pageIndex), true);
        }
    }

    private void loadHeadData() {
        ApiClient.getDiscoHeadData(mTypeId, headCallback);
    }


    /**
     * The type id parameter shadows the field, so callers pass the id to request explicitly.
     */
    private void loadNews(String mTypeId, String pageidx, boolean isRefresh) {
        ApiClient.getDiscoNewsData(mTypeId, pageidx, new NewsCallback(isRefresh));
    }

    private class NewsCallback extends ResponseCallback {
        private boolean refresh;

        public NewsCallback(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        public void onSuccess(String content) {
            // Only the first page (a refresh) is cached, so a later start shows it as the first page.
            if (refresh) {
                UserPrefs.saveDiscoNewsData(mTypeId, content);
            }
            parseNews(content, refresh);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            // A failed load-more gives its page back, so the next load-more asks for it again.
            if (!refresh) {
                pageIndex--;
            }
            stopLoad();
        }
    }

    private void parseNews(String res, boolean isRefresh) {
        if (res != null) {
            // Malformed JSON that gives no bean is ignored, so the list stays as it was and
            // stopLoad is not called.
            CollectionListBean bean = (CollectionListBean) JsonUtils.jsonToBean(res, CollectionListBean.class);
            if (bean != null) {
                showNews(bean, isRefresh);
            }
        }
    }

    private void showNews(CollectionListBean bean, boolean isRefresh) {
        if (bean.list != null) {
            // A refresh replaces the list, while a load-more appends to it; cached data also
            // counts as a refresh.
            if (isRefresh) {
                newsList.clear();
            }
            newsList.addAll(bean.list);
            // A page with fewer than 10 items is taken as the last one; for example 7 items turn
            // load-more off, and 10 items leave it on.
            if (bean.list.size() < 10) {
                mListView.setPullLoadEnable(false);
            } else {
                mListView.setPullLoadEnable(true);
            }
            // The adapter is created on the first page and only notified afterwards, because it
            // shares newsList by reference.
            if (adapter == null) {
                adapter = new CollectionAdapter(mListView, newsList, mTypeId);
                mListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

        }
        stopLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the list on return to the tab, so item state changed on another screen appears
        // without a reload.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initListener() {
        mListView.setXListViewListener(this);
    }

    void parseHead(String res) {
        DiscoHeadBean headBean = JsonUtils.json2Bean(res, DiscoHeadBean.class);
        if (headBean != null) {
            showHead(headBean);
        }
    }

    private void showHead(DiscoHeadBean headBean) {
        // The old banner view is removed first, so repeated banner loads do not stack views in the
        // wrapper.
        mHeaderRl.removeAllViews();
        slidePics.clear();
        slideTitles.clear();
        // A reply without a slide list returns after the wrapper has already been emptied, which
        // leaves no banner.
        if (headBean.slidelist != null) {
            for (int i = 0; i < headBean.slidelist.size(); i++) {
                slidePics.add(headBean.slidelist.get(i).pic_url);
                slideUrls.add(headBean.slidelist.get(i).content_url);
                slideTitles.add(headBean.slidelist.get(i).title);
            }
        } else
            return;

        // The banner view is created once and then refilled on later loads.
        if (mHeadView == null) {
            mHeadView = new RollHeaderView(context);
        }
        if (slidePics.size() > 0) {
            mHeadView.isShowTitle(true);
            mHeadView.setTitle(slideTitles);
            mHeadView.setImgUrl(slidePics, new SlideClickListener(this, headBean));
            mHeaderRl.addView(mHeadView);

            // Once the list holds more than one header, the wrapper is not added again on later
            // banner loads.
            if (mListView.getHeaderViewsCount() <= 1) {
                mListView.addHeaderView(mHeaderRl, null, true);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTypeId = getArguments().getString(ARG_PARAM1);
            mKeyword = getArguments().getString(ARG_PARAM2);

            // A missing keyword becomes an empty string, so later code can use it without a null
            // check.
            if (mKeyword == null) {
                mKeyword = "";
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always goes back to page 1 and replaces the list.
        pageIndex = 1;
        loadNews(mTypeId, String.valueOf(pageIndex), true);
    }

    @Override
    public void onLoadMore() {
        // The page number advances before the request; if it fails, NewsCallback steps it back.
        pageIndex++;
        loadNews(mTypeId, String.valueOf(pageIndex), false);
    }


    public void stopLoad() {
        // Ends both indicators, because this method does not know which gesture started the
        // request.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(TimeUtils.formatTime(System.currentTimeMillis()));
    }
}
