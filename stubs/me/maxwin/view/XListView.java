/*
 * Stand-in for the PLA library's me.maxwin XListView: a pull-to-refresh / load-more list, here on a plain
 * one-column list. Pulling down at the top shows a header ("下拉刷新", past the mark "松开刷新数据"); letting go
 * past the mark starts onRefresh ("正在加载...") until stopRefresh(). The footer ("查看更多", shown with
 * setPullLoadEnable(true)) starts onLoadMore when clicked, until stopLoadMore().
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AbsListView;

public class XListView extends PLA_AbsListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView header;
    private final TextView footer;
    private final int refreshHeight;
    private IXListViewListener listener;
    private boolean refreshing;
    private boolean loading;
    private float lastY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = text(context, "下拉刷新");
        header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(wrap(context, header));
        footer = text(context, "查看更多");
        footer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, refreshHeight));
        footer.setVisibility(View.GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loading && listener != null) {
                    loading = true;
                    footer.setText("正在加载...");
                    listener.onLoadMore();
                }
            }
        });
        addFooterView(wrap(context, footer));
    }

    private static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    private static View wrap(Context context, View child) {
        LinearLayout box = new LinearLayout(context);
        box.addView(child);
        return box;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        footer.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("查看更多");
    }

    private void setHeaderHeight(int height) {
        header.getLayoutParams().height = height;
        header.setText(refreshing ? "正在加载..." : height > refreshHeight ? "松开刷新数据" : "下拉刷新");
        header.requestLayout();
    }

    /**
     * Only the header is handled: pulling up at the end of the list starts no load, unlike the
     * library's XListView, which also calls onLoadMore on that pull, so here the footer click is
     * the only way to load more.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int height = header.getLayoutParams().height;
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = lastY < 0 ? 0 : ev.getRawY() - lastY;
            lastY = ev.getRawY();
            if (!refreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
                setHeaderHeight(Math.max(0, height + (int) (dy / 1.8f)));
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            lastY = -1;
            if (!refreshing && height > refreshHeight && listener != null) {
                refreshing = true;
                setHeaderHeight(refreshHeight);
                listener.onRefresh();
            } else if (!refreshing && height > 0) {
                setHeaderHeight(0);
            }
            break;
        }
        return super.onTouchEvent(ev);
    }
}
