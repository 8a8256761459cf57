/*
 * Hosts DiscoFragment in a plain FragmentActivity and checks the channel pager it builds from the
 * classify list. open attaches the fragment with commitNow and keeps it in the disco field;
 * fragment then finds a page in its child fragment manager under the tag FragmentPagerAdapter
 * gives each page. newsRows returns -1 until the pager, the first page and its list all exist, so
 * waitUntil can poll it from the start. The tests cover the tabs and each kind of page, a cached
 * classify list replaced by the server's list, and a failed load-more request that is retried for
 * the same page.
 */
package com.quatelix.ihealth.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quatelix.ihealth.ServerTest;
import com.quatelix.ihealth.agreement.BaseDiscoFragment;
import com.quatelix.ihealth.agreement.DiscoItemFragment;
import com.quatelix.ihealth.agreement.DiscoMallFragment;
import com.quatelix.ihealth.software.SoftwareListFragment;
import com.quatelix.ihealth.utils.UserPrefs;
import com.theme.ossist.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** DiscoFragment hosted: its channel tabs from the classify list (news tabs, the software tab, the mall tab). */
public class DiscoFragmentTest extends ServerTest {

    @Test
    public void channelTabsBuildFromTheClassifyList_newsSoftwareAndMallTabsLoad() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        disco = new DiscoFragment();
        // commitNow creates the fragment's views before the lookups below; this also sets the
        // disco field that fragment depends on.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, disco).commitNow();
        ViewPager pager = host.findViewById(R.id.view_pager);
        // The server's classify list yields five channels.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        // The strip's first child holds one view per tab, in pager order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) host.findViewById(R.id.tab_strip)).getChildAt(0);
        assertEquals("健康", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("商城", ((TextView) tabs.getChildAt(4)).getText().toString());

        // The first news tab loads two rows from the server.
        waitUntil(() -> newsRows(pager) == 2);
        assertTrue(fragment(pager, 0) instanceof DiscoItemFragment);

        // Tapping the fourth tab makes it the pager's current page, where the software list
        // appears.
        tabs.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(fragment(pager, 3) instanceof SoftwareListFragment);
        ListView apps = fragment(pager, 3).getView().findViewById(R.id.lv_base_disco);
        waitUntil(() -> apps.getAdapter() != null && ((HeaderViewListAdapter) apps.getAdapter()).getWrappedAdapter().getCount() == 10);

        tabs.getChildAt(4).performClick();
        assertTrue(fragment(pager, 4) instanceof DiscoMallFragment);
        ViewGroup mall = fragment(pager, 4).getView().findViewById(R.id.fl_mall_container);
        // The mall page adds a single WebView to its container once it loads.
        waitUntil(() -> mall.getChildCount() == 1 && mall.getChildAt(0) instanceof WebView);

        // Tapping fl_container starts an intent with the system settings action.
        host.findViewById(R.id.fl_container).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
    }

    @Test
    public void tabsRebuiltWithOtherCodesShowTheirOwnChannels() {
        // In the cached list the first two names are paired with swapped codes, and it is saved
        // before the fragment opens so the fragment reads it first.
        String cached = "{\"typelist\":[{\"name\":\"健康\",\"en_code\":\"sport\"},{\"name\":\"运动\",\"en_code\":\"health\"},"
                + "{\"name\":\"推荐\",\"en_code\":\"recommend\"},{\"name\":\"软件\",\"en_code\":\"software\"},"
                + "{\"name\":\"商城\",\"en_code\":\"mall\"}]}";
        UserPrefs.saveDiscoClassflyData(cached);
        ViewPager pager = open();
        // Once the prefs hold something other than the cache, the server's list has been stored in
        // its place.
        waitUntil(() -> !cached.equals(UserPrefs.getDiscoClassflyData()));
        // After the rebuild, the first two pages carry the server's codes, health then sport, not
        // the cached ones.
        assertEquals("health", ((BaseDiscoFragment) fragment(pager, 0)).mTypeId);
        assertEquals("sport", ((BaseDiscoFragment) fragment(pager, 1)).mTypeId);
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() {
        // The route handler runs on the server's thread while the test thread reads the list, so a
        // copy-on-write list is used.
        List<String> pages = new CopyOnWriteArrayList<>();
        server.route("/store/news", req -> {
            // Each request for the health channel records its page; add always returns true, so
            // the handler throws only when the record is exactly page 1 then page 2, which is the
            // first request for page 2.
            if ("health".equals(req.param("type")) && pages.add(req.param("page")) && pages.equals(Arrays.asList("1", "2"))) {
                throw new IllegalStateException("connection lost");
            }
            JsonArray list = new JsonArray();
            // Page 1 returns ten items, a full page that keeps load-more available; any other page
            // returns a single item.
            for (int i = 0; i < ("1".equals(req.param("page")) ? 10 : 1); i++) {
                JsonObject n = new JsonObject();
                // Ids such as 1-0 or 2-0 are unique across pages.
                n.addProperty("newid", req.param("page") + "-" + i);
                n.addProperty("title", "新闻" + i);
                list.add(n);
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            return o;
        });
        ViewPager pager = open();
        waitUntil(() -> newsRows(pager) == 10);
        ListView list = fragment(pager, 0).getView().findViewById(R.id.lv_base_disco);
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        ((ViewGroup) rows.getView(rows.getCount() - 1, null, list)).getChildAt(0).performClick();
        // The wait ends when the failure has been recorded and the footer shows its normal label
        // again.
        waitUntil(() -> pages.size() == 2 && "查看更多".equals(loadMoreText(list)));
        ((ViewGroup) rows.getView(rows.getCount() - 1, null, list)).getChildAt(0).performClick();
        // The retry gets page 2's single item: 10 + 1 rows.
        waitUntil(() -> newsRows(pager) == 11);
        // Page 2 is asked for twice, so the failure did not advance the page number.
        assertEquals(Arrays.asList("1", "2", "2"), pages);
    }

    /**
     * Set by open, or inline in the first test; fragment and newsRows need it, so a test has to
     * host the fragment first.
     */
    private DiscoFragment disco;

    /** Hosts a DiscoFragment; its pager. */
    private ViewPager open() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        disco = new DiscoFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, disco).commitNow();
        return host.findViewById(R.id.view_pager);
    }

    /** The page fragment at i, as FragmentPagerAdapter tags it. */
    private android.support.v4.app.Fragment fragment(ViewPager pager, int i) {
        // The item id is taken from the adapter rather than assumed equal to the position, because
        // the page's tag is built from that id.
        long id = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItemId(i);
        return disco.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + id);
    }

    private static String loadMoreText(ListView list) {
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        // The footer's first child is the label text, which the retry test waits on.
        return ((TextView) ((ViewGroup) rows.getView(rows.getCount() - 1, null, list)).getChildAt(0)).getText().toString();
    }

    /** The rows of the first news tab, or -1 while its tabs or its list are not there yet. */
    private int newsRows(ViewPager pager) {
        android.support.v4.app.Fragment page = pager.getAdapter() == null ? null : fragment(pager, 0);
        ListView list = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.lv_base_disco);
        // -1 at any missing step keeps the lookup free of nulls while the tabs are still loading.
        return list == null || list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }
}
