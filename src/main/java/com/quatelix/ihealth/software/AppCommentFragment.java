/*
 * Shows the comments on one app version in a paged list, with good and poor counts above it,
 * fetched from the server. initData adds a hidden empty view beside the list and requests page 1.
 * onRefresh and a matching onActivityResult reset to page 1 and replace the list, while onLoadMore
 * advances pageIndex and appends. loadComments checks the network and sends the host activity's
 * appid and appversion, and CommentCallback carries each request's isRefresh flag into
 * handleCommentResponse and bindCommentData. Each path through loading and its callbacks ends in
 * stopRefreshing, so the list's indicators reset whatever the outcome.
 */
package com.quatelix.ihealth.software;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.model.AppCommentBean;
import com.quatelix.ihealth.model.AppCommentBean.CommentItem;
import com.quatelix.ihealth.refresh.XListView;
import com.quatelix.ihealth.utils.ImageLoaderHelper;
import com.quatelix.ihealth.utils.JsonUtils;
import com.quatelix.ihealth.utils.Logger;
import com.quatelix.ihealth.utils.NetworkUtils;
import com.quatelix.ihealth.utils.ServerUtils;
import com.quatelix.ihealth.utils.TimeUtils;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.quatelix.ihealth.view.CircularImage;
import com.theme.ossist.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppCommentFragment extends BaseFragment implements XListView.XListViewListener {

  private CommentAdapter commentAdapter ;//评论的适配器
  private TextView goodCommentNum ;//好评人数
  private TextView badCommentNum ; //差评人数
  private LinearLayout goodCommentDesc ; //好评描述说明
  private LinearLayout badCommentDesc ; //差评描述说明
  private ImageView goodCommentIcon ; //好评图标
  private ImageView badCommentIcon ; //差评图标
  private TextView wantCommentButton ; //我要评论按钮
  private TextView emptyView ; //空数据显示布局
  private ImageLoaderHelper imageLoader;

  private XListView listView ;

  private static final int REQUEST_CODE = 0x0 ;  //评论页面的请求码
  public static final int RESULT_CODE = 0x0 ;  //评论成功的结果码

  /**
   * Page of the most recent request; onLoadMore raises it before asking, and the no-network and
   * failure paths lower it again so the same page is asked for next time.
   */
  private int pageIndex = 1 ; //当前请求数据的页数，默认为1
  
  private String isComment ; //是否已经评论过该版本，1代表评论过
  
  private AppCommentBean appCommentBean ;

  /**
   * The adapter holds this same list, so clearing or adding here and then calling
   * notifyDataSetChanged is what updates the rows.
   */
  private List<CommentItem> commentList = new ArrayList<CommentItem>() ; //评论列表的集合

  @Override
  protected View createView(LayoutInflater inflater) {
    rootView = inflater.inflate(R.layout.fragment_app_comment, null) ;
    return rootView;
  }

  @Override
  protected void initView() {
    goodCommentNum = (TextView) rootView.findViewById(R.id.tv_good_comment_num) ;
    badCommentNum = (TextView) rootView.findViewById(R.id.tv_bad_comment_num) ;
    goodCommentDesc = (LinearLayout) rootView.findViewById(R.id.ll_good_comment_desc) ;
    badCommentDesc = (LinearLayout) rootView.findViewById(R.id.ll_bad_comment_desc) ;

    goodCommentIcon = (ImageView) rootView.findViewById(R.id.iv_good_comment_desc) ;
    badCommentIcon = (ImageView) rootView.findViewById(R.id.iv_bad_comment_desc) ;

    wantCommentButton = (TextView) rootView.findViewById(R.id.tv_i_want_comment) ;

    listView = (XListView) rootView.findViewById(R.id.lv) ;
    // Pull-to-refresh is switched off; load-more is switched on or off later, in bindCommentData
    // and handleCommentResponse.
    listView.setPullRefreshEnable(false) ;
  }

  @Override
  protected void initListener() {
    listView.setXListViewListener(this) ;
    wantCommentButton.setOnClickListener(this) ;
  }

  @Override
  protected void initData() {
    
    emptyView = new TextView(context) ;
    emptyView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) ;
    emptyView.setText(getString(R.string.comment_empty_dialog)) ;
    emptyView.setGravity(Gravity.CENTER) ;
    emptyView.setVisibility(View.GONE) ;
    ((ViewGroup)listView.getParent()).addView(emptyView) ;

    // The first load asks for page 1 as a refresh, so it replaces rather than appends.
    loadComments(String.valueOf(pageIndex), true) ;

  }

  /**
   * 网络加载评论内容
   * @param pageIndex  加载数据的页数
   * @param isRefresh  是否是刷新
   */
  private void loadComments(String pageIndex, final boolean isRefresh) {

    // With no network a toast is shown, no callback runs, and a load-more page is asked for again
    // by the next load-more.
    if (!NetworkUtils.isNetworkConnected(getActivity())) {
      ToastUtils2.showLongToast(getActivity(), getString(R.string.no_net)) ;
      if (!isRefresh) {
        this.pageIndex-- ;
      }
      stopRefreshing() ;
    } else {
      // The cast requires the host to be AppDetailsActivity2; its appid and appversion choose
      // whose comments come back.
      AppDetailsActivity2 detail = (AppDetailsActivity2) activity ;
      ServerUtils.getDiscoSoftwareCommentData(detail.appid, detail.appversion, pageIndex, new CommentCallback(isRefresh));
    }
  }

  
  class CommentCallback extends ResponseCallback {

    /**
     * Stored per request, so each response is bound as a refresh or an append according to the
     * call that started it.
     */
    private boolean isRefresh ;
    public CommentCallback(boolean isRefresh) {
      this.isRefresh = isRefresh ;
    }
    
    @Override
    public void onSuccess(String responseInfo) {

      Logger.d("dbg 评论 : " + responseInfo);

      handleCommentResponse(responseInfo, isRefresh) ;

    }

    @Override
    public void onFailure(HttpException error, String msg) {
      error.printStackTrace();
      Logger.d(" >>>>> 请求失败 " + msg) ;
      // The indicators stop, and a failed load-more page is asked for again by the next load-more.
      if (!isRefresh) {
        pageIndex-- ;
      }
      stopRefreshing() ;
    }
    
  }

  /**
   * 处理服务器返回的数据
   */
  private void handleCommentResponse(String jsonData, boolean isRefresh) {
    
    // A null bean leaves the list and counts unchanged and only resets the indicators.
    appCommentBean = JsonUtils.json2Bean(jsonData, AppCommentBean.class) ;
    
    if (appCommentBean != null) {
      
      bindCommentData(appCommentBean, isRefresh) ;
      
      // An empty page ends paging: the empty view is attached and shows only while commentList is
      // also empty, a load-more gets a toast, and load-more is switched off. For example, page 3
      // coming back with no items keeps the rows already shown and stops further requests.
      if (appCommentBean.list.isEmpty()) {
        listView.setEmptyView(emptyView) ;
        if (!isRefresh) {
          ToastUtils2.showShortToast(context, "没有更多评论了") ;
        }
        stopRefreshing() ;
        listView.setPullLoadEnable(false) ;
      }
    } else {
      stopRefreshing() ;
    }
  }

  /**
   * 将服务器返回的评论数据bean绑定在View上
   */
  private void bindCommentData(AppCommentBean appCommentBean, boolean isRefresh) {
    // Both counts go through TimeUtils.formatNum into the same app_detail_comment_num template.
    goodCommentNum.setText(String.format(activity.getString(R.string.app_detail_comment_num), TimeUtils.formatNum(appCommentBean.good_evaluation)));
    badCommentNum.setText(String.format(activity.getString(R.string.app_detail_comment_num), TimeUtils.formatNum(appCommentBean.poor_evaluation)));
    // Kept for onClick, which treats "1" as already commented on this version.
    isComment = appCommentBean.iscomment ;
    Log.i("info","--------mAppCommentBean-"+appCommentBean);
    // A refresh clears first so page 1 replaces the rows; a load-more keeps them and appends.
    if (isRefresh) {
      commentList.clear() ;
    }
    
    commentList.addAll(appCommentBean.list) ;

    // The test is on the accumulated list, not the page: a first page of 7 turns load-more off,
    // while a first page of 10 followed by a page of 3 gives 13 and leaves it on until an empty
    // page arrives.
    if (commentList.size() < 10) {
      listView.setPullLoadEnable(false) ;
    } else {
      listView.setPullLoadEnable(true) ;
    }
    
    // The adapter is built once around commentList; later binds only notify it.
    if (commentAdapter == null) {
      commentAdapter = new CommentAdapter(commentList) ;
      listView.setAdapter(commentAdapter);
    } else {
      commentAdapter.notifyDataSetChanged() ;
    }

    stopRefreshing() ;
    
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_i_want_comment :
        if (!NetworkUtils.isNetworkConnected(context)) {
          ToastUtils2.showLongToast(getActivity(), getString(R.string.error_comment_tag));
        } else {
          // Commenting requires the app, looked up by the host activity's packagename, to be
          // installed.
          InstalledAppInfo installedApk = InstalledAppDao.findByPkg(((AppDetailsActivity2) activity).packagename) ;
          if (installedApk == null) {//表示没有安装该软件，即不能评论
            ToastUtils2.showShortToast(context, "请安装该应用后再评论") ;
          } else {
            if ("1".equals(isComment)) {
              ToastUtils2.showShortToast(context, "此版本您已经评论过，请不要重复评论") ;
            }
          }
        }
        break ;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Both codes are 0, so only a request code 0 with result 0 reloads, starting again from page
    // 1.
    if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
      Logger.d("评论成功...") ;
      pageIndex = 1 ;
      loadComments(String.valueOf(pageIndex), true) ;
    }
  }

  /**
   * 停止下拉刷新组件的头部刷新回位操作
   */
  private void stopRefreshing() {
    listView.stopRefresh() ;
    listView.stopLoadMore() ;
    // The header's refresh time shows the current local date and time.
    listView.setRefreshTime(new Date().toLocaleString()) ;
  }

  @Override
  public void onRefresh() {
    pageIndex = 1 ;
    loadComments(String.valueOf(pageIndex), true) ;
  }

  @Override
  public void onLoadMore() {
    // Raised before the request; the failure and no-network paths roll it back.
    pageIndex ++ ;
    loadComments(String.valueOf(pageIndex), false) ;
  }

  /**
   * The constructor also creates imageLoader, so it exists only once the first adapter is built.
   */
  class CommentAdapter extends ListBaseAdapter<CommentItem> {

    public CommentAdapter(List<CommentItem> list) {
      super(list) ;
      imageLoader = new ImageLoaderHelper() ;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      CommentViewHolder holder ;

      // A new row is inflated and its views looked up once; recycled rows reuse the holder kept in
      // their tag.
      if (convertView == null) {
        convertView = View.inflate(context, R.layout.lv_app_comment_item, null) ;
        holder = new CommentViewHolder() ;
        holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_name) ;
        holder.timeView = (TextView) convertView.findViewById(R.id.tv_item_time) ;
        holder.contentView = (TextView) convertView.findViewById(R.id.tv_item_content) ;
        holder.goodBadIcon = (ImageView) convertView.findViewById(R.id.iv_item_good_bad) ;

        convertView.setTag(holder) ;
      } else {
        holder = (CommentViewHolder) convertView.getTag() ;
      }

      CommentItem item = getItem(position) ;

      holder.contentView.setText(item.content) ;
      holder.nameView.setText(item.comment_username) ;
      holder.timeView.setText(item.comment_time) ;
      

      // Only ishigh equal to "1" shows the good icon; any other value, null included, shows the
      // bad one.
      if ("1".equals(item.ishigh)) {
        holder.goodBadIcon.setImageResource(R.drawable.store_comment_good) ;
      } else {
        holder.goodBadIcon.setImageResource(R.drawable.store_comment_bad) ;
      }

      return convertView;
    }

  }

  class CommentViewHolder {
    CircularImage avatar ;
    TextView nameView ;
    TextView timeView ;
    TextView contentView ;
    ImageView goodBadIcon ;
    TextView extraView ;
  }

  /**
   * ListBaseAdapter 评论列表的基适配器类
   * @param <T>
   */
  public abstract class ListBaseAdapter<T> extends BaseAdapter {

    /**
     * Read on each getCount and getItem, so it reflects the shared list's current contents.
     */
    public List<T> list ;

    public ListBaseAdapter(List<T> list) {
      this.list = list ;
    }

    public int getCount() {
      return list.size() ;
    }

    public T getItem(int i) {
      return list.get(i) ;
    }

    @Override
    public long getItemId(int i) {
      // Row ids are positions, so they change when rows shift.
      return i ;
    }

    public abstract View getView(int position, View convertView, ViewGroup parent) ;

  }


}
