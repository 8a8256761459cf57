/*
 * Adapts the hot search words in HotWordsBean.keylist to a list view, inflating one hot_words item
 * per word.
 */
package com.quatelix.ihealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatelix.ihealth.model.HotWordsBean;
import com.quatelix.ihealth.utils.ViewHolderUtils;
import com.theme.ossist.R;

public class HotWordsAdapter extends BaseAdapter {

	private Context context;
	private HotWordsBean hotWords;

	public HotWordsAdapter(Context context, HotWordsBean hotWords) {
		this.context = context;
		this.hotWords = hotWords;

	}

	@Override
	public int getCount() {

		// Shows at most 9 words: a list of 12 gives 9, and a list of 4 gives 4.
		return hotWords.keylist.size() < 9 ? hotWords.keylist.size() : 9;
	}

	@Override
	public Object getItem(int position) {

		return hotWords.keylist.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused when one is given; a new one is inflated only when convertView
		// is null.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.hot_words, null);

		}
		TextView textView = (TextView) ViewHolderUtils.get(convertView, R.id.bt_hotword);
		// Words longer than 5 characters are cut to 4 plus "...", so "abcdefg" shows as "abcd...",
		// while a 5-character word is shown whole.
		if (hotWords.keylist.get(position).length() > 5) {
			textView.setText(hotWords.keylist.get(position).substring(0, 4) + "...");
		} else {
			textView.setText(hotWords.keylist.get(position));
		}

		return convertView;

	}

}
