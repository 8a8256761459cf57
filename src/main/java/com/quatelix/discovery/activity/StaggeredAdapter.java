/*
 * Keeps its own list of entries: addItemTop replaces it and addItemLast appends to it. Neither
 * calls notifyDataSetChanged, so the caller must. getView reuses a recycled DiscoItemView or makes
 * a new one. Every cell gets the same click listener, and the tapped DiscoItemView's getID names
 * the entry.
 */
package com.quatelix.discovery.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quatelix.discovery.entity.RsDiscoDataEntity;
import com.quatelix.discovery.widget.DiscoItemView;
import com.quatelix.ihealth.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

/** The feed's cells: one DiscoItemView per entry; a tap on a cell goes to the click listener. */
public class StaggeredAdapter extends BaseAdapter {

	private final Activity activity;
	private final List<RsDiscoDataEntity> items = new ArrayList<RsDiscoDataEntity>();
	/**
	 * One helper is shared by all cells.
	 */
	private final ImageLoaderHelper imageLoader = new ImageLoaderHelper();
	private View.OnClickListener clickListener;

	public StaggeredAdapter(Activity activity, XListView listView) {
		this.activity = activity;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	/** A refresh hands over the whole list: it replaces what is shown. */
	public void addItemTop(ArrayList<RsDiscoDataEntity> list) {
		items.clear();
		items.addAll(list);
	}

	public void addItemLast(ArrayList<RsDiscoDataEntity> list) {
		items.addAll(list);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public RsDiscoDataEntity getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not the entry's id, so an entry gets a new id when a refresh
		// shifts it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DiscoItemView view = convertView instanceof DiscoItemView ? (DiscoItemView) convertView
				: new DiscoItemView(activity);
		view.bind(items.get(position), imageLoader);
		// Uses the listener set at bind time, so a later setOnClickListener reaches only cells
		// bound after it.
		view.setOnClickListener(clickListener);
		return view;
	}
}
