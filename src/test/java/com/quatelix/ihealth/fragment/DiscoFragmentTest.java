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

import com.quatelix.ihealth.ServerTest;
import com.quatelix.ihealth.agreement.DiscoItemFragment;
import com.quatelix.ihealth.agreement.DiscoMallFragment;
import com.quatelix.ihealth.software.SoftwareListFragment;
import com.theme.ossist.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** DiscoFragment hosted: its channel tabs from the classify list (news tabs, the software tab, the mall tab). */
public class DiscoFragmentTest extends ServerTest {

    @Test
    public void channelTabsBuildFromTheClassifyList_newsSoftwareAndMallTabsLoad() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        disco = new DiscoFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, disco).commitNow();
        ViewPager pager = host.findViewById(R.id.view_pager);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) host.findViewById(R.id.tab_strip)).getChildAt(0);
        assertEquals("健康", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("商城", ((TextView) tabs.getChildAt(4)).getText().toString());

        waitUntil(() -> newsRows(pager) == 2);
        assertTrue(fragment(pager, 0) instanceof DiscoItemFragment);

        tabs.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(fragment(pager, 3) instanceof SoftwareListFragment);
        ListView apps = fragment(pager, 3).getView().findViewById(R.id.lv_base_disco);
        waitUntil(() -> apps.getAdapter() != null && ((HeaderViewListAdapter) apps.getAdapter()).getWrappedAdapter().getCount() == 10);

        tabs.getChildAt(4).performClick();
        assertTrue(fragment(pager, 4) instanceof DiscoMallFragment);
        ViewGroup mall = fragment(pager, 4).getView().findViewById(R.id.fl_mall_container);
        waitUntil(() -> mall.getChildCount() == 1 && mall.getChildAt(0) instanceof WebView);

        host.findViewById(R.id.fl_container).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
    }

    private DiscoFragment disco;

    /** The page fragment at i, as FragmentPagerAdapter tags it. */
    private android.support.v4.app.Fragment fragment(ViewPager pager, int i) {
        return disco.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + i);
    }

    private int newsRows(ViewPager pager) {
        ListView list = fragment(pager, 0).getView().findViewById(R.id.lv_base_disco);
        return list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }
}
