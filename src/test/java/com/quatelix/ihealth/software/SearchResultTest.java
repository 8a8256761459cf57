/*
 * Checks the search results screen against the test server: the first ten matches, a load-more
 * footer that retries the same page after a network failure and hides itself when no pages are
 * left, the no-data text, new searches typed into the box, and a long keyword that the box
 * shortens but the search still uses whole. The rows, app and loadMore helpers read through the
 * HeaderViewListAdapter so that header and footer views are not counted as apps.
 */
package com.quatelix.ihealth.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quatelix.ihealth.ServerTest;
import com.quatelix.ihealth.api.ApiClient;
import com.quatelix.ihealth.model.AppListBean;
import com.theme.ossist.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Search results: the apps matching the keyword page by page, the no-data text, searching and paging again. */
public class SearchResultTest extends ServerTest {

    @Test
    public void matchingAppsPageByPage_noMatchShowsTheNoDataText_searchAgainFromTheBox() {
        SearchResultActivity page = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra(SearchResultActivity.SEARCH_KEYWORD, "health")).setup().visible().get();
        EditText box = page.findViewById(R.id.et_top_search);
        // The box must be wider than the keyword's drawn width plus its left padding, so the whole
        // keyword is visible.
        assertTrue("the keyword shows in the box", box.getWidth() > box.getPaint().measureText("health") + box.getTotalPaddingLeft());
        ListView list = page.findViewById(R.id.lv_base_disco);
        waitUntil(() -> rows(list) == 10);
        assertEquals("Health 计步", app(list, 0).name);
        assertEquals(View.VISIBLE, loadMore(list).getVisibility());

        // A load-more that fails on the network asks for the same page the next time.
        ApiClient.setBaseUrl("http://127.0.0.1:1");
        // Port 1 on the loopback address refuses the connection, so this load-more fails and the
        // footer falls back to 查看更多.
        loadMore(list).performClick();
        waitUntil(() -> "查看更多".equals(((TextView) loadMore(list)).getText().toString()));
        ApiClient.setBaseUrl(server.baseUrl());
        loadMore(list).performClick();
        waitUntil(() -> rows(list) == 11);
        // Page two adds the eleventh and last match, after which the footer is hidden.
        assertEquals(View.GONE, loadMore(list).getVisibility());

        box.setText("没有这个应用");
        page.findViewById(R.id.iv_top_search).performClick();
        waitUntil(() -> rows(list) == 0);
        TextView empty = page.findViewById(R.id.tv_empty);
        assertEquals("没有找到与“没有这个应用”相关的软件", empty.getText().toString());
        assertTrue(empty.isShown());

        box.setText("天气");
        page.findViewById(R.id.iv_top_search).performClick();
        waitUntil(() -> rows(list) == 1);
        assertEquals("a12", app(list, 0).app_id);

        box.setText("health");
        page.findViewById(R.id.iv_top_search).performClick();
        // A new search starts over at page one, so load-more works again even after an earlier
        // search had reached its end.
        waitUntil(() -> rows(list) == 10);
        loadMore(list).performClick();
        waitUntil(() -> rows(list) == 11);
    }

    @Test
    public void startedWithoutAKeywordTheBoxSearches_aLongKeywordCutShortInTheBoxIsSearchedWhole() {
        SearchResultActivity bare = Robolectric.buildActivity(SearchResultActivity.class, new Intent()).setup().get();
        ((EditText) bare.findViewById(R.id.et_top_search)).setText("天气");
        bare.findViewById(R.id.iv_top_search).performClick();
        // The list view may not exist until the search has run, so it is checked for null before
        // counting rows.
        waitUntil(() -> bare.findViewById(R.id.lv_base_disco) != null && rows(bare.findViewById(R.id.lv_base_disco)) == 1);
        assertEquals("a12", app(bare.findViewById(R.id.lv_base_disco), 0).app_id);

        SearchResultActivity page = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra(SearchResultActivity.SEARCH_KEYWORD, "每日步数与health目标")).setup().get();
        ListView list = page.findViewById(R.id.lv_base_disco);
        waitUntil(() -> rows(list) == 1);
        // The twelve-character keyword shows as its first ten characters followed by "...".
        assertEquals("每日步数与healt...", ((EditText) page.findViewById(R.id.et_top_search)).getText().toString());
        // The counter is kept in an array so the anonymous observer can change it.
        int[] replies = new int[1];
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                replies[0]++;
            }
        });
        // Searching again from the box must use the whole original keyword, not the shortened
        // text, and still return a1 alone.
        page.findViewById(R.id.iv_top_search).performClick();
        waitUntil(() -> replies[0] > 0);
        assertEquals(1, rows(list));
        assertEquals("a1", app(list, 0).app_id);
    }

    private static int rows(ListView list) {
        // Counts only the wrapped adapter's items, leaving out the header and footer, and returns
        // -1 while no adapter is set.
        return list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static AppListBean.AppInfo app(ListView list, int i) {
        return (AppListBean.AppInfo) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(i);
    }

    private static View loadMore(ListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // The last position of the header adapter is the footer, whose view comes back whatever
        // convertView is; its first child is the load-more control.
        return ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
    }
}
