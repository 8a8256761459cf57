/*
 * Checks SearchActivity, built from an ACTION_MAIN intent the way the launcher starts it: the
 * hot-word grid, refreshing it, and starting a search. word renders one grid cell through the
 * adapter and reads its label. The first test reads the server's hot words, replaces them in the
 * server's seed, taps refresh, then goes offline and opens a new page that has to show the stored
 * copy. The second test checks that tapping a word or submitting the box starts
 * SearchResultActivity with a keyword extra and finishes the page, and that a blank box is
 * refused.
 */
package com.quatelix.ihealth.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.quatelix.ihealth.ServerTest;
import com.quatelix.ihealth.software.SearchResultActivity;
import com.theme.ossist.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The search page, started as the system starts it: hot words, refresh, the offline copy, searching. */
public class SearchTest extends ServerTest {

    @Test
    public void hotWordsShowAtMostNineCut_refreshReloads_offlineShowsTheCachedOnes() {
        GridView grid = open().findViewById(R.id.hotwords_GridView);
        waitUntil(() -> grid.getAdapter() != null);
        // The grid never shows more than nine words, however many the server returns.
        assertEquals(9, grid.getAdapter().getCount());
        // Long words are cut to their first four characters followed by "...", while short ones
        // such as the two-character word later in this test stay whole.
        assertEquals("heal...", word(grid, 0));
        assertEquals("体重管理...", word(grid, 4));

        JsonArray words = new JsonArray();
        words.add("步行");
        words.add("高血压饮食指南");
        // Replacing the seed's hotwords array changes what the next refresh receives.
        server.seed.getAsJsonObject("store").add("hotwords", words);
        SearchActivity page = (SearchActivity) grid.getContext();
        page.findViewById(R.id.iv_update).performClick();
        // After the refresh the grid holds only the two new words, and the seven-character one is
        // shown cut.
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        assertEquals("高血压饮...", word(grid, 1));

        // A null active network makes the app see itself as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GridView offline = open().findViewById(R.id.hotwords_GridView);
        // No wait is needed here: the offline page fills its grid during setup from the two words
        // the refresh stored.
        assertEquals(2, offline.getAdapter().getCount());
        assertEquals("步行", word(offline, 0));
    }

    @Test
    public void aWordOrTheBoxOpensTheResults_anEmptyBoxIsRefused() {
        SearchActivity page = open();
        GridView grid = page.findViewById(R.id.hotwords_GridView);
        waitUntil(() -> grid.getAdapter() != null);
        // Position 1 holds the server's second hot word; tapping it starts the results screen and
        // finishes this page.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("计步", results().getStringExtra("keyword"));
        assertTrue(page.isFinishing());

        // The earlier page has finished, so a fresh one is opened.
        page = open();
        ((EditText) page.findViewById(R.id.et_top_search)).setText("   ");
        page.findViewById(R.id.iv_top_search).performClick();
        assertEquals("搜索内容不得为空,请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertTrue(!page.isFinishing());

        ((EditText) page.findViewById(R.id.et_top_search)).setText(" 跑步 ");
        page.findViewById(R.id.iv_top_search).performClick();
        assertEquals("跑步", results().getStringExtra("keyword"));
    }

    private static SearchActivity open() {
        return Robolectric.buildActivity(SearchActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    private static Intent results() {
        // Takes the next recorded start and requires it to target SearchResultActivity before its
        // extras are read.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String word(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.bt_hotword)).getText().toString();
    }
}
