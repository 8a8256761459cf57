/*
 * Discovery tab that shows a shop page in a web view in place of the inherited news list. It uses
 * the base class's type id argument and page index, reads a MallBean, and loads its url into a new
 * RsWebView inside the injected container. JSON cached under the type id is shown first, and then
 * the same type id is requested from ApiClient with mallCallback.
 */
package com.quatelix.ihealth.agreement;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quatelix.ihealth.api.ApiClient;
import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.model.MallBean;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.JsonUtils;
import com.quatelix.ihealth.utils.UserPrefs;
import com.quatelix.ihealth.weiget.RsWebView;
import com.theme.ossist.R;

/**
 * Use the {@link #instance} factory method to
 * create an instance of this fragment.
 */
public class DiscoMallFragment extends BaseDiscoFragment {
    @ViewInject(R.id.fl_mall_container)
    FrameLayout container;
    ResponseCallback mallCallback = new MallDataCallback(this);

    /**
     * Stores the type id under ARG_PARAM1, where the inherited onCreate reads it into mTypeId.
     */
    public static BaseDiscoFragment instance(String typeId) {

        DiscoMallFragment fragment = new DiscoMallFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, typeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        contentView = View.inflate(context, R.layout.fragment_disco_mall, null);
        // Fills the @ViewInject fields, such as container, from the inflated layout; it must come
        // before any use of container.
        ViewUtils.inject(this, contentView);

        return contentView;
    }

    /**
     * Left empty so the base lookup of the list view does not run, because this layout shows a web
     * page instead.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The empty-state text is built here, so initListener, which attaches the retry click to
        // it, needs initData to have run first.
        mEmptyView = new TextView(context);
        mEmptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEmptyView.setText(AppContext.getString(R.string.disco_mall_nodata));
        mEmptyView.setGravity(Gravity.CENTER);
        loadHeadData();
    }

    /**
     * The base class's loadHeadData is private, so this is a separate method that loads the shop
     * page from the news cache key and endpoint, not the banner.
     */
    final void loadHeadData() {
        if (!TextUtils.isEmpty(UserPrefs.getDiscoNewsData(mTypeId))) {
            parseMall(UserPrefs.getDiscoNewsData(mTypeId));
        }
        ApiClient.getDiscoNewsData(mTypeId, String.valueOf(pageIndex), mallCallback);
    }

    void parseMall(String res) {
        MallBean bean = (MallBean) JsonUtils.jsonToBean(res, MallBean.class);
        if (bean != null) {
            showMall(bean);
        }
    }

    private void showMall(MallBean bean) {
        // Each load destroys and drops the previous web view before adding a new one, so cached
        // then fresh data still leave a single page.
        if (container.getChildAt(0) instanceof RsWebView) {
            ((RsWebView) container.getChildAt(0)).destroy();
        }
        // On an empty container, getChildAt(0) gives null, so the instanceof check skips destroy
        // and only the removal runs.
        container.removeAllViews();
        String url = bean.url;
        RsWebView wv = new RsWebView(context);
        container.addView(wv);
        wv.loadUrl(url);
    }

    @Override
    protected void initListener() {
        // Tapping the empty-state text goes to a retry listener that holds a reference to this
        // fragment.
        mEmptyView.setOnClickListener(new MallRetryListener(this));
    }

}
