/*
 * Builds its views in code: a horizontally scrolling row of tab labels, with a fixed ＋ label after
 * it. The ChannelList singleton decides both the order of the tabs and which one is highlighted,
 * and showTabs redraws the row from it after every change. A tab tap goes through select, which
 * updates ChannelList, redraws and then tells the listener. The channel window is rebuilt on every
 * ＋ tap and reuses select(0) after moving the picked channel to the front.
 */
package com.quatelix.discovery.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quatelix.discovery.entity.ChannelList;
import com.theme.ossist.R;

/**
 * The feed's channel bar: one tab per channel, the current one marked, and a ＋ that opens the channel
 * window, where tapping a channel moves it to the front and shows it. The order is stored when the window
 * closes.
 */
public class ChannelBar extends LinearLayout {

	/** Told the index of the channel that became current. */
	public interface OnCrntItemChangeLstn {
		void onCrntItemChange(int position);
	}

	/**
	 * The row inside the scroll view; showTabs empties and refills it.
	 */
	private final LinearLayout tabs;
	/**
	 * Null until ＋ is first tapped; each tap replaces it with a new popup.
	 */
	private PopupWindow chWindow;
	private OnCrntItemChangeLstn listener;

	public ChannelBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		HorizontalScrollView scroll = new HorizontalScrollView(context);
		scroll.setHorizontalScrollBarEnabled(false);
		tabs = new LinearLayout(context);
		scroll.addView(tabs);
		// Width 0 with weight 1 gives the scroll view all the space the ＋ leaves, so the ＋ stays
		// visible however many tabs there are.
		addView(scroll, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		TextView more = label("＋");
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showChWindow();
			}
		});
		addView(more);
		// Before the first channel sync ChannelList is empty, so the row starts empty and only
		// fills on a later redraw.
		showTabs();
	}

	public void setOnCrntItemChangeLstn(OnCrntItemChangeLstn listener) {
		this.listener = listener;
	}

	public boolean isChWindowShowing() {
		return chWindow != null && chWindow.isShowing();
	}

	public void dismissChWindow() {
		if (isChWindowShowing()) {
			chWindow.dismiss();
		}
	}

	private void showTabs() {
		tabs.removeAllViews();
		ChannelList channels = ChannelList.getInstance();
		for (int i = 0; i < channels.getSize(); i++) {
			// The listener captures the position at drawing time; this stays right because every
			// reorder is followed by a redraw.
			final int index = i;
			TextView tab = label(channels.read(i).name);
			// Channel.equals compares ids, so a channel object re-created by a sync still matches;
			// with no current channel, no tab is marked.
			tab.setTextColor(getResources().getColor(channels.read(i).equals(channels.getCurrent())
					? R.color.disco_channel_selected : R.color.disco_channel_normal));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index);
				}
			});
			tabs.addView(tab);
		}
	}

	private void select(int index) {
		ChannelList channels = ChannelList.getInstance();
		// Tapping the tab already shown does nothing, so the listener is not called and the feed
		// does not reload.
		if (channels.read(index).equals(channels.getCurrent())) {
			return;
		}
		// The new current channel is stored before the listener runs, so a listener that syncs
		// reads the new channel from ChannelList.
		channels.setCurrent(index);
		showTabs();
		if (listener != null) {
			listener.onCrntItemChange(index);
		}
	}

	private void showChWindow() {
		LinearLayout list = new LinearLayout(getContext());
		list.setOrientation(VERTICAL);
		list.setBackgroundColor(Color.WHITE);
		ChannelList channels = ChannelList.getInstance();
		for (int i = 0; i < channels.getSize(); i++) {
			final int index = i;
			TextView item = label(channels.read(i).name);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Example: A,B,C with A current; tapping C (index 2) gives C,A,B, and
					// dismissing stores "C,A,B". select(0) then makes C current. Tapping the
					// channel already current changes only the order, because select returns
					// early.
					ChannelList.getInstance().moveToFront(index);
					dismissChWindow();
					// This redraw is needed because select(0) skips its own redraw when the front
					// channel was already current.
					showTabs();
					select(0);
				}
			});
			list.addView(item);
		}
		ScrollView content = new ScrollView(getContext());
		content.addView(list);
		chWindow = new PopupWindow(content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		chWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs on every dismissal, including dismissChWindow, so the order is stored even
				// when nothing moved.
				ChannelList.getInstance().updateByOrder();
			}
		});
		chWindow.showAsDropDown(this);
	}

	private TextView label(String text) {
		TextView view = new TextView(getContext());
		// 10 dp in pixels; for example, density 2.0 gives 20 px on each side.
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(16);
		view.setText(text);
		return view;
	}
}
