/*
 * Lists apps from the server for a type or search keyword, paging in with load-more and capping at
 * TOTAL_SIZE items behind an end footer. initData builds an empty view that retries on tap, runs
 * the base initData only when there is no keyword, and requests the first page; setKeyword starts
 * a new search the same way. SoftwareDataCallback carries each request's isReload into
 * parseAppList and bindList. bindList replaces or appends items, sets load-more, the footer and
 * the empty text, and creates the adapter on first use. onResume and onPause start and stop the
 * adapter's download observation, so rows follow downloads only while the fragment is resumed.
 */
package com.quatelix.ihealth.software;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.quatelix.ihealth.agreement.BaseDiscoFragment;
import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.model.AppListBean;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.DensityUtils;
import com.quatelix.ihealth.utils.JsonUtils;
import com.quatelix.ihealth.utils.ServerUtils;
import com.theme.ossist.R;

import java.util.ArrayList;
import java.util.List;

public class SoftwareListFragment extends BaseDiscoFragment {

  /**
   * Once appList reaches this size, load-more is switched off and the end footer is added; with
   * pages of 10 that happens after the fifth page.
   */
  private static final int TOTAL_SIZE = 50;
  private List<AppListBean.AppInfo> appList = null ;
  private SoftwareListAdapter adapter;
  /** The end footer shown while TOTAL_SIZE or more apps are held, or null. */
  private TextView endView;

  public static BaseFragment instance(String typeId, String keyword) {
    SoftwareListFragment fragment = new SoftwareListFragment() ;
    Bundle bundle = new Bundle() ;
    // The keys arg_param1 and arg_param2 carry the type id and the keyword.
    bundle.putString("arg_param1", typeId) ;
    bundle.putString("arg_param2", keyword) ;
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected void initData() {

    appList = new ArrayList<AppListBean.AppInfo>();

    mEmptyView = new TextView(context) ;
    // The id lets onClick recognise a tap on the empty view and retry.
    mEmptyView.setId(R.id.tv_empty) ;
    mEmptyView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) ;
    mEmptyView.setText(AppContext.getString(R.string.disco_software_nonetdata)) ;
    mEmptyView.setGravity(Gravity.CENTER) ;
    mEmptyView.setVisibility(View.GONE) ;
    ((ViewGroup)mListView.getParent()).addView(mEmptyView) ;

    mListView.setDivider(null);
    mListView.setPullRefreshEnable(false);

    if (TextUtils.isEmpty(mKeyword)) {
      super.initData();
    }

    // The first request is a reload from the current pageIndex.
    getServerSoftwareData(mKeyword, String.valueOf(pageIndex), true) ;

  }

  @Override
  protected void initListener() {
    super.initListener();
    mEmptyView.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_empty :
        // Retries the current page as a reload, replacing whatever is held.
        getServerSoftwareData(mKeyword, String.valueOf(pageIndex), true);
        break ;
    }
  }



  @Override
  public void onResume() {
    super.onResume();
      if(adapter != null) {
          // Redraws on return so that download states which changed while paused are shown.
          adapter.startObser();
          adapter.notifyDataSetChanged();
      }
  }

  @Override
  public void onPause() {
    super.onPause();
      if(adapter != null ){
          adapter.stopObser();
      }
  }

  /**
   * 获取搜索软件的内容数据
   */
  public void setKeyword(String keyword, boolean isReload) {
    this.mKeyword = keyword ;

    // A new keyword always starts at page 1, and load-more counts on from there; isReload decides
    // whether to replace or append.
    pageIndex = 1;
    getServerSoftwareData(keyword, String.valueOf(pageIndex), isReload);
  }

  /**
   * 获取服务器软件数据
   */
  public void getServerSoftwareData(final String keyword, String pageIndex, final boolean isReload) {
    // The request reads the field mKeyword, which setKeyword assigns before calling here; isReload
    // travels in the callback.
    ServerUtils.getDiscoSoftwareData(mKeyword, pageIndex, new SoftwareDataCallback(isReload)) ;
  }

  class SoftwareDataCallback extends ResponseCallback {

    /**
     * Stored per request, so each response is bound in the mode of its own call.
     */
    private boolean isReload ;
    public SoftwareDataCallback(boolean isReload) {
      this.isReload = isReload ;
    }

    @Override
    public void onSuccess(String response) {
      parseAppList(response, isReload) ;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
      // On failure the empty view, which retries on tap, shows if the list holds no items. A
      // failed load-more page is asked for again by the next load-more.
      if (!isReload) {
        pageIndex-- ;
      }
      mListView.setEmptyView(mEmptyView) ;
      stopLoad() ;
    }
  }

  /**
   * 解析服务器获取的数据
   */
  protected void parseAppList(String data, boolean isReload) {
    AppListBean appListBean = JsonUtils.json2Bean(data, AppListBean.class) ;
    // A response that parses to null is not bound.
    if (appListBean != null) {
      bindList(appListBean, isReload) ;
    }
  }



  private void bindList(AppListBean appListBean, boolean isReload) {
    if (appListBean.list != null) {


      // Judged on this page alone: fewer than 10 items is taken as the last page, so a page of 8
      // switches load-more off.
      if (appListBean.list.size() < 10) {
        mListView.setPullLoadEnable(false) ;
      } else {
        mListView.setPullLoadEnable(true) ;
      }

      if (isReload) {
        appList.clear();
      }
      // An earlier list's end footer goes; it is added again below while TOTAL_SIZE are held.
      if (endView != null) {
        mListView.removeFooterView(endView);
      }

      appList.addAll(appListBean.list);


      // The empty text names the keyword only when nothing at all is held.
      if (appList.isEmpty()) {
        mEmptyView.setText(String.format(AppContext.getString(R.string.disco_software_nodata), mKeyword)) ;
        mListView.setEmptyView(mEmptyView);
      }
      // Checked after the page-size test so the cap wins: a fifth page of 10 brings the total to
      // 50, and load-more stays off with the footer shown.
      if (appList.size() >= TOTAL_SIZE) {
        mListView.setPullLoadEnable(false);
        // The footer height is 60dp converted to pixels.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
          DensityUtils.dip2px(AppContext.getContext(), 60));
        TextView end = new TextView(AppContext.getContext());
        end.setLayoutParams(param);
        end.setGravity(Gravity.CENTER);
        end.setText("没有更多数据啦!");
        mListView.addFooterView(end);
        endView = end;
      }



        // Created on the first non-null list and starts observing at once if resumed, since
        // onResume ran before the adapter existed; otherwise the next onResume starts it.
        if (adapter == null) {
            adapter = new SoftwareListAdapter(mListView, appList);
            mListView.setAdapter(adapter);
            if (isResumed()) {
                adapter.startObser();
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    stopLoad() ;

  }

  @Override
  public void onLoadMore() {
    pageIndex ++;
    getServerSoftwareData(mKeyword, String.valueOf(pageIndex), false);
  }

    private class SoftwareListAdapter extends DiscoSoftwareAdapter {

        public SoftwareListAdapter(ListView lv, List<AppListBean.AppInfo> list) {
        super(lv, list, DiscoSoftwareAdapter.ShowType.NOAML);
    }



  }
}
