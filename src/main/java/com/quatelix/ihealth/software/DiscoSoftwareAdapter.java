/*
 * Binds store app rows to a ListView in one of two layouts. NOAML uses SoftwareItemView, and a tap
 * opens the app's detail; MANAGE uses SoftwareListItem, and a tap does nothing. Between startObser
 * and stopObser the adapter is a DownloadManager listener: every state or progress change redraws
 * the visible row whose app_id matches.
 */
package com.quatelix.ihealth.software;

import android.view.View;
import android.widget.ListView;

import com.quatelix.ihealth.base.BaseListAdapter;
import com.quatelix.ihealth.base.BaseViewHolder;
import com.quatelix.ihealth.model.AppListBean;

import java.util.List;

/**
 * The apps of a list: store rows (NOAML, a tap opens the app's detail) or download manager rows (MANAGE).
 * While observing, a download change redraws the row of its app.
 */
public class DiscoSoftwareAdapter extends BaseListAdapter<AppListBean.AppInfo> implements DownloadManager.DownloadListener {

    public enum ShowType {
        NOAML, MANAGE
    }

    private final ListView listView;
    private final ShowType showType;

    public DiscoSoftwareAdapter(ListView listView, List<AppListBean.AppInfo> list, ShowType showType) {
        super(listView, list);
        this.listView = listView;
        this.showType = showType;
    }

    @Override
    public BaseViewHolder<AppListBean.AppInfo> getHolder() {
        if (showType == ShowType.NOAML) {
            return new SoftwareItemView(mImageLoaderUtil);
        }
        return new SoftwareListItem(mImageLoaderUtil);
    }

    @Override
    public void onItemClickInner(int position) {
        // The range check drops positions outside the data, such as -1 or getCount(), before
        // getItem is called.
        if (showType == ShowType.NOAML && position >= 0 && position < getCount()) {
            AppDetailsActivity2.startA(getItem(position).app_id);
        }
    }

    public void startObser() {
        DownloadManager.getInstance().registDownloadObser(this);
    }

    public void stopObser() {
        DownloadManager.getInstance().unregistDownloadObser(this);
    }

    @Override
    public void onDownloadStateChanged(DownloadInfo info) {
        refreshRow(info);
    }

    @Override
    public void onDownloadProgressChanged(DownloadInfo info) {
        refreshRow(info);
    }

    private void refreshRow(DownloadInfo info) {
        // Only rows currently on screen are children of the ListView, and each child's tag holds
        // its holder.
        for (int i = 0; i < listView.getChildCount(); i++) {
            Object row = listView.getChildAt(i).getTag();
            // A change for an app that has no visible row redraws nothing.
            if (row instanceof SoftwareItemView && info.app_id.equals(((SoftwareItemView) row).getT().app_id)) {
                ((SoftwareItemView) row).refreshState();
            } else if (row instanceof SoftwareListItem && info.app_id.equals(((SoftwareListItem) row).getT().app_id)) {
                ((SoftwareListItem) row).refreshState();
            }
        }
    }
}
