/*
 * Turns a tapped hot-word row into a search for that word, opening SearchResultActivity and
 * closing the search screen.
 */
package com.quatelix.ihealth.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quatelix.ihealth.software.SearchResultActivity;

/** A tapped hot word: searches it, as the search button does. */
class SearchItemClickListener implements AdapterView.OnItemClickListener {
	private final SearchActivity activity;

	SearchItemClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// position indexes hotWords.keylist directly, so the list must show keylist in the same
		// order.
		bundle.putString("keyword", activity.hotWords.keylist.get(position));
		activity.startIntent(bundle, SearchResultActivity.class);
		activity.finish();
	}
}
