/*
 * Builds its header and footer in code. The header's visible size is the height of headerContent,
 * which touch moves grow and shrink; threshold (60dp) is both the height that arms a refresh and
 * the height held while it runs. refreshing and loading stop a second refresh or load from
 * starting until stopRefresh or stopLoadMore clears them. The list listens to its own scrolling
 * and forwards each event to any listener the caller set.
 */
package com.quatelix.ihealth.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The app's pull-to-refresh list. Pulling the top of the list down past the header's height and
 * letting go refreshes (XListViewListener.onRefresh) until stopRefresh. With pull-load on, a
 * footer shows; tapping it, or scrolling to the end of the list, loads more (onLoadMore) until
 * stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final String PULL = "下拉刷新";
    private static final String RELEASE = "松开刷新数据";
    private static final String REFRESHING = "正在刷新...";
    private static final String MORE = "查看更多";
    private static final String LOADING = "正在加载...";

    private XListViewListener listener;
    private OnScrollListener scrollListener;
    private LinearLayout headerContent;
    private TextView headerText;
    private TextView timeText;
    private TextView footerText;
    /**
     * Pixels: 60dp times the display density, e.g. 120 on a density-2 screen.
     */
    private int threshold;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    /**
     * -1 means no gesture is being tracked.
     */
    private float lastY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.CENTER);
        headerText = new TextView(context);
        headerText.setText(PULL);
        timeText = new TextView(context);
        timeText.setVisibility(View.GONE);
        headerContent.addView(headerText);
        headerContent.addView(timeText);
        // Starts at height 0, so the header takes no space until it is pulled.
        header.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setText(MORE);
        footerText.setVisibility(View.GONE);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, threshold));
        addFooterView(footer, null, false);

        // super is called directly because this class's setOnScrollListener only records the
        // caller's listener.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
        if (!enable) {
            // Turning pull-load off also ends a load in progress, so turning it back on allows
            // loading again.
            loading = false;
            footerText.setText(MORE);
        }
    }

    public void stopRefresh() {
        refreshing = false;
        headerText.setText(PULL);
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerText.setText(MORE);
    }

    public void setRefreshTime(String time) {
        timeText.setText(time);
        timeText.setVisibility(View.VISIBLE);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The caller's listener is stored rather than installed, so the end-of-list check keeps
        // running and forwards each event to it.
        scrollListener = l;
    }

    private int headerHeight() {
        return headerContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
        // Heights below zero clamp to 0, e.g. when an upward drag shrinks the header past nothing.
        lp.height = Math.max(0, height);
        headerContent.setLayoutParams(lp);
    }

    private void startRefresh() {
        refreshing = true;
        setHeaderHeight(threshold);
        headerText.setText(REFRESHING);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // A tap or a scroll to the end does nothing while a load runs or while pull-load is off.
        if (!pullLoadEnable || loading) {
            return;
        }
        loading = true;
        footerText.setText(LOADING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // lastY is reset when each gesture ends, so the first event seen afterwards, of whatever
        // kind, supplies the starting y.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Pulling grows the header only at the top of the list and only when no refresh is
                // running; once the header is open it also follows upward moves, so dragging up
                // closes it.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (headerHeight() > 0 || dy > 0)) {
                    // The drag is damped by 1.8, e.g. a 90-pixel drag grows the header by 50
                    // pixels.
                    setHeaderHeight(headerHeight() + (int) (dy / 1.8f));
                    headerText.setText(headerHeight() > threshold ? RELEASE : PULL);
                    // Keeping the first row in place and returning true stops the list itself from
                    // scrolling during the pull.
                    setSelection(0);
                    return true;
                }
                break;
            default:
                // Any other action, such as up or cancel, ends the gesture: a header past
                // threshold starts a refresh, and otherwise it collapses unless a refresh is
                // running.
                lastY = -1;
                if (pullRefreshEnable && !refreshing && headerHeight() > threshold) {
                    startRefresh();
                } else if (!refreshing) {
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scrolling must stop with the last row, the footer, in view, and the list must hold rows
        // besides header and footer; e.g. a count of 2 with one header and one footer never loads.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            startLoadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
