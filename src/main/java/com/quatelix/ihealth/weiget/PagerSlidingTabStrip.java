/*
 * setViewPager builds one TextView tab per adapter page and registers the strip as the pager's
 * page-change listener. A tab click calls setCurrentItem, and the pager's onPageSelected then
 * recolours the tabs through mark and scrolls the selected tab toward the centre. Because the
 * strip takes the pager's listener slot, other code receives page events through
 * setOnPageChangeListener, and the three callbacks forward to it.
 */
package com.quatelix.ihealth.weiget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.DensityUtils;
import com.theme.ossist.R;

/**
 * A scrolling row of tabs, one per page of a ViewPager (titled by the adapter's page titles): a tab selects its
 * page, and the current page's tab is marked. Page changes also go to the listener given.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout tabs;
    private ViewPager pager;
    /**
     * May be null; in that case page events only update the tabs.
     */
    private ViewPager.OnPageChangeListener listener;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // The tabs are rebuilt from scratch, so calling setViewPager again after the adapter's
        // count changes gives a fresh row.
        tabs.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Captured on each iteration so that each click handler selects its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            int pad = DensityUtils.dip2px(getContext(), 14);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // This replaces any listener set directly on the pager, so outside listeners must be set
        // through this strip.
        pager.setOnPageChangeListener(this);
        // Marks the starting page, because the pager does not report a selection for the page it
        // is already on.
        mark(pager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private void mark(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(AppContext.getColor(
                    i == position ? R.color.disco_channel_selected : R.color.disco_channel_normal));
        }
        // getChildAt returns null for an out-of-range position, and in that case no scroll
        // happens.
        View tab = tabs.getChildAt(position);
        if (tab != null) {
            // Centres the tab: in a strip 400 px wide, a 100 px tab at left 600 scrolls to 600 −
            // 150 = 450. HorizontalScrollView clamps out-of-range targets.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mark(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
