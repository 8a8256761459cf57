package com.quatelix.ihealth.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.quatelix.ihealth.utils.ImageLoaderHelper;

import java.util.List;

/**
 * A list adapter over a list of items. Each row is a BaseViewHolder from getHolder, reused with
 * its view; a tap on a row reaches onItemClickInner with the item's index.
 */
public class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> mDataList;
    protected ImageLoaderHelper mImageLoaderUtil = new ImageLoaderHelper();

    public BaseListAdapter(List<T> dataList) {
        this.mDataList = dataList;
    }

    public BaseListAdapter(final ListView listView, List<T> dataList) {
        this(dataList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemClickInner(position - listView.getHeaderViewsCount());
            }
        });
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder<T> holder = convertView == null ? getHolder() : (BaseViewHolder<T>) convertView.getTag();
        holder.position = position;
        holder.setT(getItem(position));
        return holder.getRootView();
    }

    /** A new row holder; adapters that use getView's rows override it. */
    public BaseViewHolder<T> getHolder() {
        return null;
    }

    public void onItemClickInner(int position) {
    }
}
