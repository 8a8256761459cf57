/*
 * List adapter for news rows: BaseListAdapter gets one NewsItemHolder per row, built with this
 * adapter's type and image loader, and a row tap starts DiscoNewsDetailActivity with the item's
 * id, content URL and type.
 */
package com.quatelix.ihealth.adapter;

import android.widget.ListView;

import com.quatelix.ihealth.activitys.DiscoNewsDetailActivity;
import com.quatelix.ihealth.base.BaseListAdapter;
import com.quatelix.ihealth.base.BaseViewHolder;
import com.quatelix.ihealth.model.CollectionListBean.CollectionItem;

import java.util.List;

/** News rows (NewsItemHolder) of one news type ("" = the collection); a tap opens the news detail. */
public class CollectionAdapter extends BaseListAdapter<CollectionItem> {

    /**
     * Passed as is both to every holder and to the detail screen.
     */
    private final String type;

    public CollectionAdapter(ListView listView, List<CollectionItem> list, String type) {
        super(listView, list);
        this.type = type;
    }

    @Override
    public BaseViewHolder<CollectionItem> getHolder() {
        return new NewsItemHolder(type, mImageLoaderUtil);
    }

    @Override
    public void onItemClickInner(int position) {
        CollectionItem item = getItem(position);
        DiscoNewsDetailActivity.startA(item.newid, item.content_url, type);
    }
}
