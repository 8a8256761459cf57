/*
 * Opens the detail screen for a tapped header slide with its content URL, a null news id and the
 * channel's type id.
 */
package com.quatelix.ihealth.agreement;

import com.quatelix.ihealth.activitys.DiscoNewsDetailActivity;
import com.quatelix.ihealth.model.DiscoHeadBean;
import com.quatelix.ihealth.weiget.RollHeaderView;

/** A tapped header slide: opens its page. */
class SlideClickListener implements RollHeaderView.OnHeaderClickListener {
    private final BaseDiscoFragment fragment;
    private final DiscoHeadBean head;

    SlideClickListener(BaseDiscoFragment fragment, DiscoHeadBean head) {
        this.fragment = fragment;
        this.head = head;
    }

    @Override
    public void onHeaderViewClick(int position) {
        // position indexes the slidelist captured at construction, so the header must show those
        // slides in the same order.
        DiscoNewsDetailActivity.startA(null, head.slidelist.get(position).content_url, fragment.mTypeId);
    }
}
