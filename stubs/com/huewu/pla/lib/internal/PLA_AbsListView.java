/*
 * Stand-in for the PLA (pinterest-like adapter view) library's PLA_AbsListView: here a plain ListView (one
 * column, no staggered layout) whose scroll listener has the PLA shape.
 */
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Scroll events from the platform list reach the PLA-shaped listener through a wrapper, which
 * passes this view in place of the AbsListView argument and keeps the state and position values
 * unchanged.
 */
public class PLA_AbsListView extends ListView {

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(PLA_AbsListView view, int scrollState);

        void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public PLA_AbsListView(Context context) {
        super(context);
    }

    public PLA_AbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(final OnScrollListener l) {
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                l.onScrollStateChanged(PLA_AbsListView.this, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                l.onScroll(PLA_AbsListView.this, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }
}
