/*
 * Lists per-day step records (date, distance, steps, energy) in a pull-to-refresh XListView with
 * paging. onRefresh and onLoadMore set pageIndex and the refreshing flag, then ask the presenter
 * for that page. handleData then replaces or extends dataList, decides whether more pages may be
 * loaded, and updates the single adapter that shares dataList. pageIndex, mType and presenter come
 * from StepCountFragment. The empty view built in initView must exist before the first empty
 * response.
 */
package com.quatelix.ihealth.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.quatelix.ihealth.model.rs.SportSummary;
import com.quatelix.ihealth.model.rs.SportSummary.SportDayRecord;
import com.quatelix.ihealth.refresh.XListView;
import com.quatelix.ihealth.utils.DateUtil;
import com.quatelix.ihealth.utils.Logger;
import com.quatelix.ihealth.weiget.RsEmptyView;
import com.theme.ossist.R;

import java.util.ArrayList;
import java.util.List;

public class StepCountListFragment extends StepCountFragment implements XListView.XListViewListener {

    @ViewInject(R.id.lv_step_all_count) XListView listView;
    private StepCountAdapter adapter;
    /**
     * Starts true so the first response replaces the list; onRefresh sets it to true and
     * onLoadMore to false.
     */
    private boolean refreshing = true;
    private RsEmptyView emptyView;
    /**
     * The adapter holds this same list object, so it is changed in place and never reassigned.
     */
    List<SportDayRecord> dataList = new ArrayList<SportDayRecord>();


    public static StepCountFragment instance(String type) {
        StepCountListFragment fragment = new StepCountListFragment();

        Bundle args = new Bundle();
        args.putString("arg_param1", type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_step_all_count, null);
        return rootView;
    }


    @Override
    protected void initView() {
        emptyView = new RsEmptyView(context);
        // The empty view's text is chosen from the date type in mType.
        emptyView.setContentDiscByDateTypeWithSport(mType);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(emptyView);
    }

    @Override
    protected void initListener() {
        // super.initListener runs first so StepCountFragment's own listener setup is kept.
        super.initListener();

        listView.setXListViewListener(this);
    }

    @Override
    public void handleData(SportSummary result) {

        final List<SportDayRecord> list = result.list;
        Logger.d("gyw : " + result.toString());
        // A refresh clears old rows before the new page is added; a load-more keeps them and
        // appends.
        if (refreshing) {
            dataList.clear();
        }

        dataList.addAll(list); //传入全部数据

        // A page shorter than 10 is taken as the last: 7 rows turn pull-to-load off, while 10 rows
        // leave it on so the next page can be asked for.
        if (list.size() < 10) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }

        // Only an empty total list attaches the empty view; an empty load-more page after earlier
        // rows does not.
        if (0 == dataList.size()) {
            listView.setEmptyView(emptyView);
        }

        // The adapter is made once; later pages only notify it, since it already holds dataList.
        if (adapter == null) {
            adapter = new StepCountAdapter(context, dataList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        stopLoad();
    }


    @Override
    public void onRefresh() {

        pageIndex = 1;
        refreshing = true;
        presenter.getDataFromServer(String.valueOf(pageIndex), mType);
    }

    @Override
    public void onLoadMore() {

        pageIndex += 1;
        refreshing = false;
        presenter.getDataFromServer(String.valueOf(pageIndex), mType);
    }

    public void stopLoad() {
        // Both indicators are stopped on every response, because handleData does not track which
        // request it answers; the refresh time then shows when the last page arrived.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtil.formatTime(System.currentTimeMillis()));
    }

    /**
     * 总步数适配器
     */
    class StepCountAdapter extends BaseAdapter {

        private List<SportDayRecord> items;
        private LayoutInflater inflater;

        public StepCountAdapter(Context context, List<SportDayRecord> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Only a new row is inflated and has its views looked up; a recycled row reuses the
            // holder in its tag.
            if (view == null) {
                view = inflater.inflate(R.layout.item_lv_step_all_count, parent, false);
                holder = new ViewHolder();
                holder.energyText = (TextView) view.findViewById(R.id.tv_item_step_all_count_energy);
                holder.distText = (TextView) view.findViewById(R.id.tv_item_step_all_count_dis);
                holder.stepsText = (TextView) view.findViewById(R.id.tv_item_step_all_count_steps);
                holder.dayText = (TextView) view.findViewById(R.id.tv_item_step_all_count_day);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final SportDayRecord record = items.get(position);

            holder.dayText.setText(record.statday);

            // Zero is printed as is; any other distance is divided by 1000, so 2500 shows as 2.5.
            if (0 == record.dis) {
                holder.distText.setText(String.valueOf(record.dis));
            } else {
                holder.distText.setText(String.valueOf(record.dis / 1000.0));
            }

            holder.stepsText.setText(String.valueOf(record.steps));
            holder.energyText.setText(record.energy);

            return view;
        }
    }

    /**
     * Caches a row's four TextViews in the view's tag so reused rows skip findViewById.
     */
    static class ViewHolder {

        TextView energyText;
        TextView distText;
        TextView stepsText;
        TextView dayText;
    }


}
