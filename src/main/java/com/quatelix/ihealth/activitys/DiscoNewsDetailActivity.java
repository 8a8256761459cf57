/*
 * Shows one discovery news item. The page at the content URL loads in a web view that is added to
 * the container, and the news id drives a server request for praise, collection and share data.
 * Callers pass the id, URL and type id as intent extras through startA. showDetail fills the
 * bottom bar and also saves the item locally as read, which NewsItemHolder uses to grey out its
 * title. Praise and collection clicks post to the server with their own callbacks, and sharing
 * needs a logged-in user.
 */
package com.quatelix.ihealth.activitys;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quatelix.ihealth.activitys.rs.MainLoginActivity;
import com.quatelix.ihealth.api.ApiClient;
import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.base.RsBaseActivity;
import com.quatelix.ihealth.db.CollectionDao;
import com.quatelix.ihealth.model.CollectionListBean;
import com.quatelix.ihealth.model.NewsDetail;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.JsonUtils;
import com.quatelix.ihealth.utils.Logger;
import com.quatelix.ihealth.utils.UserPrefs;
import com.quatelix.ihealth.weiget.RsTopBar;
import com.quatelix.ihealth.weiget.RsWebView;
import com.quatelix.ihealth.weiget.ShareDialog;
import com.theme.ossist.R;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

public class DiscoNewsDetailActivity extends RsBaseActivity {

    /**
     * Key for the news id extra; startA writes it and initData reads it.
     */
    public static final String NEWS_ID = "news_id";
    /**
     * String flags used both in the news data and in the local read mark: "1" means set and "0"
     * means not set.
     */
    public static final String TRUE = "1";
    public static final String FALSE = "0";
    public static final String CONTENT_URL = "content_url";
    private String typeId;
    /**
     * Type id for a purchase page: the top bar is titled for buying a device, and sharing and the
     * bottom bar are hidden.
     */
    public static final String TYPE_FROM_HEALTH_PAY = "type_from_health_pay";
    public static final String TYPE_FROM_HEALTH_AD = "type_from_health_ad";
    public static final String TYPE_ID = "type_id";
    String newsId;
    private RsTopBar topBar;
    private FrameLayout detailContainer;
    private LinearLayout bottomContainer;
    private LinearLayout bottomPraise;
    CheckBox praiseCheck;
    TextView praiseNumView;
    private LinearLayout bottomCollection;
    CheckBox collectCheck;
    /**
     * Praise count as received from the server, shown in praiseNumView.
     */
    int praiseCount;
    private String shareUrl;
    private String shareLink;
    private String contentUrl;
    private RsWebView webView;
    Animation bottomAnim;
    public String title;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_disco_news_detail);
    }

    @Override
    public void initView() {
        topBar = (RsTopBar) findViewById(R.id.top_bar);
        detailContainer = (FrameLayout) findViewById(R.id.fl_detail_container);
        bottomContainer = (LinearLayout) findViewById(R.id.ll_bottom_container);
        bottomPraise = (LinearLayout) findViewById(R.id.ll_bottom_praise);
        praiseCheck = (CheckBox) findViewById(R.id.cb_bottom_praise);
        praiseNumView = (TextView) findViewById(R.id.tv_bottom_praise_num);
        bottomCollection = (LinearLayout) findViewById(R.id.ll_bottom_collection);
        collectCheck = (CheckBox) findViewById(R.id.cb_bottom_collection);
    }

    private String defaultText = "";

    @Override
    public void initData() {
        // Any extra may be missing: a null newsId skips the detail request, and a null contentUrl
        // hides sharing and the bottom bar.
        contentUrl = getIntent().getStringExtra(CONTENT_URL);
        newsId = getIntent().getStringExtra(NEWS_ID);
        typeId = getIntent().getStringExtra(TYPE_ID);

        Logger.d("detail  : mTypeId  " + typeId + " mContentUrl:   " + contentUrl);
        if (newsId != null) {
            ApiClient.getDiscoNewsDetailData(newsId, detailCallback);
        }

        if (TYPE_FROM_HEALTH_PAY.equals(typeId)) {
            topBar.setCenterText("购买设备");
            hideShareAndBottom();
        }

        if (contentUrl == null) {
            hideShareAndBottom();
        }

        webView = new RsWebView(AppContext.getContext());
        detailContainer.addView(webView);
        webView.loadUrl(contentUrl);
    }

    /**
     * Hides the top bar's right (share) button and the praise and collection bar.
     */
    private void hideShareAndBottom() {
        topBar.setShowRight(false);
        bottomContainer.setVisibility(View.GONE);
    }

    /**
     * Turns a detail JSON string into a NewsDetail; if json2Bean returns null, the screen is left
     * as it is.
     */
    void parseDetail(String s) {
        NewsDetail newsDetail = JsonUtils.json2Bean(s, NewsDetail.class);
        if (newsDetail != null) {
            showDetail(newsDetail);
        }
    }

    private void showDetail(NewsDetail newsDetail) {
        // Only the first view stores the item: when no local record exists for newid, a copy
        // marked isRead "1" is saved, and an existing record is left unchanged with its own flags.
        CollectionListBean.CollectionItem clone = CollectionDao.findById(newsDetail.newid);
        if (clone == null) {
            clone = CollectionListBean.CollectionItem.clone(newsDetail);
            clone.isRead = TRUE;
            CollectionDao.saveData(clone);
        }
        title = newsDetail.title;
        shareUrl = newsDetail.share_url;
        // share_url fills both shareUrl and shareLink, which ShareDialog receives as separate
        // arguments.
        shareLink = newsDetail.share_url;
        praiseCount = newsDetail.praise;
        praiseNumView.setText((String.valueOf(praiseCount)));
        // Any value other than "0" counts as set, so the praise and collection boxes follow the
        // server's state.
        if (newsDetail.ispraise.equals(FALSE)) {
            praiseCheck.setChecked(false);
        } else {
            praiseCheck.setChecked(true);
        }
        if (newsDetail.collect.equals(FALSE)) {
            collectCheck.setChecked(false);
        } else {
            collectCheck.setChecked(true);
        }
    }

    /**
     * A field initializer runs when the activity is constructed, so this callback already exists
     * when initData passes it to getDiscoNewsDetailData.
     */
    ResponseCallback detailCallback = new DetailCallback(this);

    @Override
    public void initListener() {
        // Both bottom areas route their clicks to onClick below, which switches on the view id.
        bottomPraise.setOnClickListener(this);
        bottomCollection.setOnClickListener(this);
        topBar.setOnTopBarClickListener(new DetailTopBarListener(DiscoNewsDetailActivity.this));
    }

    @Override
    public void onClick(View v) {
        // The animation is loaded once, on the first click.
        if (bottomAnim == null) {
            bottomAnim = AnimationUtils.loadAnimation(this, R.anim.news_detail_bottom_scale);
        }
        switch (v.getId()) {
            case R.id.ll_bottom_praise:
                // Each request is keyed by newsId, and the result is handled in a callback that
                // receives this activity.
                ApiClient.postDiscoNewsDetailPraise(newsId, new PraiseCallback(this));
                break;
            case R.id.ll_bottom_collection:
                ApiClient.postDiscoNewsDetailCollection(newsId, new CollectionCallback(this));
                break;
            case R.id.iv_top_bar_left:
                finish();
                break;
            case R.id.iv_top_bar_right:
                // Guests are sent to login instead, and the return skips the share dialog.
                if (!UserPrefs.getIsLogin()) {
                    gotoLogin();
                    return;
                }
                // The title and links come from showDetail, so they stay null until the detail
                // response has been parsed.
                new ShareDialog(mActivity).setShareType(ShareDialog.ShareType.SHARE_DETAIL, title, shareUrl, shareLink);
                break;
        }
    }

    /**
     * Any argument may be null; initData decides how each missing value changes the screen.
     */
    public static void startA(String newsId, String contentUrl, String mTypeId) {

        Intent intent = new Intent(AppContext.getContext(), DiscoNewsDetailActivity.class);
        intent.putExtra(DiscoNewsDetailActivity.NEWS_ID, newsId);
        intent.putExtra(DiscoNewsDetailActivity.CONTENT_URL, contentUrl);
        intent.putExtra(DiscoNewsDetailActivity.TYPE_ID, mTypeId);
        AppContext.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only video news pauses the web view's video when the screen leaves the foreground.
        if ("video".equals(typeId)) {
            webView.pauseVideo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** SSO授权回调 */
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
        // The handler is non-null only for request codes owned by an SSO login; other results are
        // ignored here.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Used when a guest tries to share: it opens the login screen and shows a guest-user toast.
     */
    public void gotoLogin() {
        MainLoginActivity.startA();
        Toast.makeText(AppContext.getContext(), "当前为游客用户，请注册后使用", Toast.LENGTH_SHORT).show();
    }
}
