/*
 * Binds one news list row, a CollectionListBean.CollectionItem, to the disco_base_list_item
 * layout. initView inflates the row and keeps its child views, and refreshView fills them from the
 * holder's current item. refreshView also looks up the local record that the detail screen saves
 * on first view, and greys out the titles of read items. The type given at construction decides
 * whether the video icon shows and whether the row keeps its swipe edge. The delete area gets a
 * DeleteClickListener tied to this holder.
 */
package com.quatelix.ihealth.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatelix.ihealth.base.BaseViewHolder;
import com.quatelix.ihealth.db.CollectionDao;
import com.quatelix.ihealth.model.CollectionListBean;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.ImageLoaderHelper;
import com.quatelix.ihealth.weiget.SwipeLayout;
import com.theme.ossist.R;

public class NewsItemHolder extends BaseViewHolder<CollectionListBean.CollectionItem> {

    private String type;
    private ImageView newsImage;
    private ImageView videoIcon;
    private TextView titleView;
    private TextView addText;
    private TextView dateView;
    private FrameLayout deleteLayout;
    private SwipeLayout swipeLayout;
    CollectionListBean.CollectionItem item;
    private ImageLoaderHelper imageLoader;

    public NewsItemHolder(String type, ImageLoaderHelper imageLoader) {
        this.type = type;
        this.imageLoader = imageLoader;
    }

    @Override
    public View initView() {
        View contentView = View.inflate(AppContext.getContext(), R.layout.disco_base_list_item, null);
        newsImage = (ImageView) contentView.findViewById(R.id.iv_news_img);
        videoIcon = (ImageView) contentView.findViewById(R.id.iv_video_icon);
        titleView = (TextView) contentView.findViewById(R.id.tv_news_title);
        addText = (TextView) contentView.findViewById(R.id.tv_news_add);
        dateView = (TextView) contentView.findViewById(R.id.tv_news_add_date);
        deleteLayout = (FrameLayout) contentView.findViewById(R.id.fl_delete);
        swipeLayout = (SwipeLayout) contentView.findViewById(R.id.swipe_layout);
        return contentView;
    }

    @Override
    public void refreshView() {
        // Kept in a field because CollectionUpdateCallback reaches the bound item through the
        // delete listener's holder.
        item = getT();
        CollectionListBean.CollectionItem clone = CollectionDao.findById(item.newid);
        // A row counts as read only when its local record exists with isRead "1"; otherwise it
        // gets the normal title colour.
        if (clone != null && "1".equals(clone.isRead)) {
            titleView.setTextColor(AppContext.getColor(R.color.disco_news_date));
        } else {
            titleView.setTextColor(AppContext.getColor(R.color.disco_news_title));
        }
        if (!"video".equals(type)) {
            videoIcon.setVisibility(View.INVISIBLE);
        }else {
            videoIcon.setVisibility(View.VISIBLE);
        }
        titleView.setText(item.title);
        // The disco_news_add_date format string receives source and then posttime, in that order.
        dateView.setText(String.format(AppContext.getString(R.string.disco_news_add_date), item.source, item.posttime));
        imageLoader.display(newsImage, item.pic_url);
        // Any non-empty type clears the swipe layout's drag edge; only with type "" is the edge
        // left as it was.
        if (!"".equals(type)) {
            swipeLayout.clearDragEdge();
        }
        // A new listener is set on each refresh, so it always points at this holder and its latest
        // item.
        deleteLayout.setOnClickListener(new DeleteClickListener(this));
    }
}
