/*
 * Checks the my-collection screen against the server that ServerTest supplies, from the list it
 * loads to row deletion and paging. collect registers a logged-in user and posts one collection
 * request per id, blocking until every callback has finished. Each test then opens
 * MyCollectionActivity2, either through the mine tab or directly, and polls the wrapped adapter's
 * row count before it taps. collectedOnServer fetches page one again and counts its entries, so
 * each check covers both the screen and the server's state. NewsDetailTest also uses
 * openFromMineTab and collectedOnServer.
 */
package com.quatelix.ihealth.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quatelix.ihealth.MainActivity;
import com.quatelix.ihealth.ServerTest;
import com.quatelix.ihealth.api.ApiClient;
import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.base.ResponseData;
import com.quatelix.ihealth.utils.UserPrefs;
import com.theme.ossist.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicInteger;

/** My collection (mine tab): the server's list, swipe-and-delete, the empty hint, and its paging. */
public class MyCollectionTest extends ServerTest {

    @Test
    public void listsTheCollection_swipeDeleteRemovesItHereAndOnTheServer_emptyShowsTheHint() {
        // Two collected items, so the list has to settle at two data rows before any swipe.
        collect("n1", "n4");
        MyCollectionActivity2 screen = openFromMineTab(openMain());
        ListView list = (ListView) screen.findViewById(R.id.lv_mycollection);
        // The list fills asynchronously, so the test polls the data-row count rather than reading
        // it once.
        waitUntil(() -> rows(list) == 2);

        // Each pass deletes the top row, and left is the count expected afterwards: first 1, then
        // 0.
        for (int left = 1; left >= 0; left--) {
            // Draining the main looper lets the list lay out its rows again after the previous
            // deletion; otherwise getChildAt could return a row that is gone or not yet attached.
            shadowOf(Looper.getMainLooper()).idle();
            // Header views come first among the children, so the first data row sits at index
            // getHeaderViewsCount.
            View row = list.getChildAt(list.getHeaderViewsCount());
            swipeLeft(row);
            View delete = row.findViewById(R.id.fl_delete);
            assertEquals(View.VISIBLE, delete.getVisibility());
            delete.performClick();
            // The lambda needs an effectively final copy, because left changes on every pass.
            int remaining = left;
            waitUntil(() -> rows(list) == remaining);
        }
        // Once both rows are gone from the screen, the server has to report zero items as well.
        assertEquals(0, collectedOnServer());
        TextView hint = (TextView) screen.findViewById(R.id.tv_no_data);
        assertEquals("收藏列表暂无数据!", hint.getText().toString());
        assertTrue(hint.isShown());
    }

    @Test
    public void aShortPageEndsLoadingMore() {
        // Twelve items fill one page of ten and leave a second page of two.
        collect("n1", "n2", "n3", "n4", "n5", "n6", "n7", "n8", "n9", "n10", "n11", "n12");
        MyCollectionActivity2 screen = Robolectric.buildActivity(MyCollectionActivity2.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_mycollection);
        // The first request returns a full page of ten.
        waitUntil(() -> rows(list) == 10);
        // After a full page the load-more footer stays visible.
        View more = loadMoreFooter(list);
        assertEquals(View.VISIBLE, more.getVisibility());

        // The second page holds only two items, fewer than ten, so the footer must stop being
        // visible; the check accepts any state other than VISIBLE.
        more.performClick();
        waitUntil(() -> rows(list) == 12);
        assertFalse(loadMoreFooter(list).getVisibility() == View.VISIBLE);
    }

    /** The mine tab's "my collection" row, tapped as a user does; the screen it opens. */
    static MyCollectionActivity2 openFromMineTab(MainActivity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // Draining the looper lets the tab's content exist before its collection row is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.item_main_mine_collection).performClick();
        // waitForStart hands back the intent the tap started, and that intent is built into a real
        // activity.
        return Robolectric.buildActivity(MyCollectionActivity2.class, waitForStart(MyCollectionActivity2.class))
                .setup().get();
    }

    /** A logged-in user who has collected ids on the server. */
    private void collect(String... ids) {
        // The server and the prefs get the same user id, and the login flag is set, before any
        // request is posted.
        JsonObject user = new JsonObject();
        user.addProperty("userid", "9002");
        server.users.put("9002", user);
        UserPrefs.saveUserId("9002");
        UserPrefs.saveIsLogin(true);
        // One count per finished callback; an atomic counter is used because callbacks can arrive
        // off the test thread.
        AtomicInteger done = new AtomicInteger();
        for (String id : ids) {
            ApiClient.postDiscoNewsDetailCollection(id, new ResponseCallback() {
                @Override
                public void onFinish(ResponseData data, String what) {
                    done.incrementAndGet();
                }
            });
        }
        // Returns only after every posted id has had its onFinish.
        waitUntil(() -> done.get() == ids.length);
    }

    /** How many items the logged-in user has collected on the server. */
    static int collectedOnServer() {
        // -1 means no answer has arrived yet; the wait below ends on the first successful reply.
        int[] count = {-1};
        ApiClient.getMyCollectionData("1", new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // Splitting the raw reply on the "newid" key gives one more part than there are
                // entries: two items give three parts, so 2; an empty list gives one part, so 0.
                // Only page 1 is requested, so the count covers that page alone.
                count[0] = result.split("\"newid\"").length - 1;
            }
        });
        waitUntil(() -> count[0] >= 0);
        return count[0];
    }

    private static int rows(ListView list) {
        // The wrapped adapter counts data rows only, without header and footer views.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static View loadMoreFooter(ListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // The footer is the last position of the header-wrapping adapter; rendering it with no
        // convert view and taking its first child gives the clickable load-more view.
        return ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
    }

    private static void swipeLeft(View row) {
        // All four events share the same down time and step 10 ms apart, so the row sees them as
        // one gesture.
        long t = SystemClock.uptimeMillis();
        // The gesture starts 10 px inside the right edge, at half the row's height.
        float x = row.getWidth() - 10;
        float y = row.getHeight() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x - 60, y, 0));
        // The move ends 400 px left of where it started, so x can go negative on a narrow row.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x - 400, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x - 400, y, 0));
    }
}
