/*
 * Drives the discovery screens under Robolectric against the server that ServerTest starts,
 * checking adapter contents, started intents and toasts. openFeed runs the channel, top-news and
 * home-page syncs on a background thread, waits for them, and only then builds the feed activity.
 * Its adapter is therefore filled from the start. Each test then calls the feed's refresh,
 * load-more, to-top and channel paths directly or through clicks, and waits on the adapter count
 * because the data arrives asynchronously.
 */
package com.quatelix.discovery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.quatelix.discovery.data.DataSync;
import com.quatelix.discovery.entity.ChannelList;
import com.quatelix.discovery.main.DiscoveryManager;
import com.quatelix.discovery.widget.DiscoItemView;
import com.quatelix.ihealth.MainActivity;
import com.quatelix.ihealth.ServerTest;
import com.quatelix.ihealth.api.ApiClient;
import com.theme.ossist.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

/** The discovery tab: loading screen, feed, paging, channels, to-top, and opening entries by kind. */
public class DiscoveryFeedTest extends ServerTest {

    /**
     * Selecting tab index 2 starts the feed activity. Once the API points at an unreachable base
     * URL, selecting that tab again must show the failure view and hide the background.
     */
    @Test
    public void discoveryTabSyncsAndOpensTheFeed_orShowsTheFailedView() {
        MainActivity main = openMain();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(2);
        assertNotNull(waitForStart(RsStaggeredListActivity.class));

        // From here on, every request fails, so the sync behind the tab cannot succeed.
        ApiClient.setBaseUrl("http://127.0.0.1:1");
        // TabHost ignores selecting the tab that is already current, so the test switches away
        // first to make tab 2 load again.
        tabs.setCurrentTab(0);
        tabs.setCurrentTab(2);
        waitUntil(() -> main.findViewById(R.id.loading_refresh_failed).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.iv_background).getVisibility());
    }

    @Test
    public void feedShowsServerNews_refreshReplacesThem_loadMoreAppendsOlderOnes() {
        RsStaggeredListActivity feed = openFeed();
        // The first page from the server gives 11 entries, and the first entry's title is checked.
        assertEquals(11, feed.adapter.getCount());
        assertEquals("今日头条：全民健身日活动开启", feed.adapter.getItem(0).getTitle());

        // Load-more is called directly instead of by scrolling. It appends 3 entries, up to id n13
        // at index 13.
        feed.onLoadMore();
        waitUntil(() -> feed.adapter.getCount() == 14);
        assertEquals("n13", feed.adapter.getItem(13).getID());

        // Refresh replaces the list rather than adding to it, which brings it back to 11 entries
        // ending with id n10.
        feed.onRefresh();
        waitUntil(() -> feed.adapter.getCount() == 11);
        assertEquals("n10", feed.adapter.getItem(10).getID());
    }

    @Test
    public void toTopScrollsUp_channelSwitchReloads_offlineToasts() {
        RsStaggeredListActivity feed = openFeed();
        feed.listView.setSelection(10);
        // Idling the main looper lets the list apply the selection. The check after it confirms
        // that the list really moved before to-top is tested.
        shadowOf(feed.getMainLooper()).idle();
        assertTrue(feed.listView.getFirstVisiblePosition() > 0);
        feed.findViewById(R.id.iv_to_top).performClick();
        shadowOf(feed.getMainLooper()).idle();
        assertEquals(0, feed.listView.getFirstVisiblePosition());

        // Clicks the channel label found by its exact text in the channel bar. That channel's feed
        // has 3 entries.
        find(feed.findViewById(R.id.main_channel_bar), "健康").performClick();
        waitUntil(() -> feed.adapter.getCount() == 3);
        assertEquals("h1", feed.adapter.getItem(1).getID());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, refresh shows its toast at once, so it is checked without
        // waiting.
        shadowOf(cm).setActiveNetworkInfo(null);
        feed.onRefresh();
        assertEquals("网络连接失败\n\t\t\t\t请检查网络设置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAnEntryOpensItsKindOfPage() {
        RsStaggeredListActivity feed = openFeed();
        assertOpens(feed, 1, RsNewsDetailActivity.class);
        assertOpens(feed, 2, RsAppDetailActivity.class);
        Intent web = assertOpens(feed, 3, RsWebActivity.class);
        assertEquals("n3", web.getStringExtra("cid"));
        assertEquals(server.baseUrl() + "/files/disco_n3.html", web.getStringExtra("url"));
        RsWebActivity page = Robolectric.buildActivity(RsWebActivity.class, web).setup().get();
        assertEquals(web.getStringExtra("url"), shadowOf(page.webView).getLastLoadedUrl());
    }

    /** The feed as the loading screen leaves it: channels, top news and the first page synced. */
    private RsStaggeredListActivity openFeed() {
        DiscoveryManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        AtomicBoolean synced = new AtomicBoolean();
        // The syncs block, so they run off the main thread while waitUntil polls the flag. The
        // order is channels, then the current channel set to 0, then top news, then the home page.
        new Thread(() -> {
            DataSync.syncChannels();
            ChannelList.getInstance().setCurrent(0);
            DataSync.syncPinterestTopNews();
            DataSync.syncHomePageNews(10);
            synced.set(true);
        }).start();
        waitUntil(synced::get);
        // The activity is built only after the sync, so it reads data that is already stored.
        return Robolectric.buildActivity(RsStaggeredListActivity.class).setup().get();
    }

    private static Intent assertOpens(RsStaggeredListActivity feed, int position, Class<?> screen) {
        // getView builds the row for the position, and clicking it records the next started intent
        // on the activity's shadow. The intent is returned for further checks on its extras.
        DiscoItemView item = (DiscoItemView) feed.adapter.getView(position, null, feed.listView);
        item.performClick();
        Intent next = shadowOf(feed).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Depth-first search for a TextView whose text matches exactly. It returns null when none is
     * found.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
