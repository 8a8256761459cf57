/*
 * Hosts software search results in fl_container and keeps a download warning icon in step with the
 * download table. initData registers a ContentObserver on DownloadDao.DOWNLOAD_URI and sets the
 * icon once. When the intent carries a keyword, initData also shows it in the box and adds a
 * SoftwareListFragment for it. Tapping the search icon either makes that fragment or tells it to
 * search again, and the observer is unregistered in onDestroy. The warning area opens
 * AppManageActivity2, the back area finishes, and the delete icon clears the box.
 */
package com.quatelix.ihealth.software;

import android.database.ContentObserver;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.base.RsBaseActivity;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.NetworkUtils;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.theme.ossist.R;

import java.util.List;

public class SearchResultActivity extends RsBaseActivity {

    private LinearLayout backLayout;

    private ImageView warnIcon;

    private EditText searchInput;

    public static final String SEARCH_KEYWORD = "keyword";

    private LinearLayout deleteLayout;

    private ImageView deleteIcon;

    private ImageView searchIcon;

    private FrameLayout resultContainer;

    /**
     * Null until a keyword first arrives, from the intent or the first search; onClick uses this
     * to choose between creating the fragment and reusing it.
     */
    private BaseFragment resultFragment;

    /**
     * The full keyword, which can differ from the box text when initData cut it short.
     */
    private String keyword;

    private List<DownloadInfo> runningTasks;

    private RelativeLayout downloadWarnLayout;
    private LinearLayout keywordLayout;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_search_result);
    }

    @Override
    public void initView() {
        deleteLayout = (LinearLayout) findViewById(R.id.searchbar_delete_lv);
        backLayout = (LinearLayout) findViewById(R.id.layout_back);
        warnIcon = (ImageView) findViewById(R.id.iv_warn);
        deleteIcon = (ImageView) findViewById(R.id.searchbar_delete_iv);
        searchInput = (EditText) findViewById(R.id.et_top_search);
        deleteLayout.setVisibility(View.VISIBLE);
        searchIcon = (ImageView) findViewById(R.id.iv_top_search);
        keywordLayout = (LinearLayout) findViewById(R.id.keyword_lv);
        downloadWarnLayout = (RelativeLayout) findViewById(R.id.rl_download_warn);
        resultContainer = (FrameLayout) findViewById(R.id.fl_container);
    }

    @Override
    public void initData() {
        // The Handler is made on the thread running initData, so onChange, and the view updates it
        // makes, run on that thread's looper.
        observer = new DownloadObserver(new Handler());
        // Passing true also delivers changes to URIs below DOWNLOAD_URI.
        AppContext.getContext().getContentResolver()
                .registerContentObserver(DownloadDao.DOWNLOAD_URI, true, observer);
        updateWarnVisibility();
        keyword = getIntent().getStringExtra(SEARCH_KEYWORD);
        if (keyword != null) {
            // Keywords longer than 10 characters are shown as their first 10 characters plus three
            // dots; a 12-character keyword, for example, loses its last 2.
            if (keyword.length() > 10)
                searchInput.setText(keyword.substring(0, 10) + "...");
            else
                searchInput.setText(keyword);

            // Without a keyword in the intent, the first search from the box makes the fragment.
            resultFragment = SoftwareListFragment.instance("software", keyword);

            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.replace(R.id.fl_container, resultFragment);
            transaction.commit();
        }
    }

    // 监听下载数据变化
    private DownloadObserver observer;

    @Override
    public void initListener() {
        downloadWarnLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_top_search:
                // 开始搜索，获取输入内容
                if (!NetworkUtils.isNetworkConnected(this)) {
                    ToastUtils2.showShortToast(this, AppContext
                            .getString(R.string.no_net));
                } else {
                    String input = searchInput.getText().toString().trim();
                    // The box still showing a long keyword cut short by initData searches the
                    // whole keyword.
                    if (keyword == null || keyword.length() <= 10
                            || !input.equals(keyword.substring(0, 10) + "..."))
                        keyword = input;

                    // keyword is non-null from here: it is either the intent's long keyword or the
                    // trimmed box text. An empty box therefore gives an empty string and the toast
                    // below.
                    if (!keyword.equals("") && resultFragment == null) {
                        // Started without a keyword: the first search makes the result fragment.
                        resultFragment = SoftwareListFragment.instance("software", keyword);
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fl_container, resultFragment).commit();
                    } else if (!keyword.equals(""))
                        // 重新执行软件搜索
                        ((SoftwareListFragment) resultFragment)
                                .setKeyword(keyword, true);
                    else {
                        ToastUtils2.showShortToast(this, "请输入搜索内容");
                    }
                }
                break;

            case R.id.layout_back:
                finish();
                break;
            case R.id.searchbar_delete_iv:
                // Only the box is cleared; keyword and the shown results stay until the next
                // search.
                searchInput.setText("");
                break;

            case R.id.rl_download_warn:
                AppContext.startActivity(AppManageActivity2.class);

                break;

            default:
                break;
        }

    }

    /**
     * Reads the tasks with status 2 through 6 on the calling thread and shows the icon when any
     * exist. INVISIBLE keeps the icon's space in the layout.
     */
    private void updateWarnVisibility() {
        runningTasks = DownloadDao.findAllConditionStatus(new int[] {
                2, 3, 4, 5, 6
        });
        if (!runningTasks.isEmpty()) {
            warnIcon.setVisibility(View.VISIBLE);
        } else {
            warnIcon.setVisibility(View.INVISIBLE);
        }
    }

    private class DownloadObserver extends ContentObserver {

        public DownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Every change under the download URI re-runs the full status query.
            updateWarnVisibility();
            super.onChange(selfChange);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // observer is null only if initData never ran.
        if (observer != null) {
            AppContext.getContext().getContentResolver()
                    .unregisterContentObserver(observer);
        }
    }
}
