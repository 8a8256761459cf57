/*
 * Robolectric tests of AppDetailsActivity2 against store routes on the test server. The page is
 * reached from a search result row or through startA. The tests check the header, the detail tab,
 * the screenshots and image browser, comment counts and paging, and the install and
 * already-commented checks behind 我要评论. Activities are driven by hand through their controllers:
 * each start is picked up with waitForStart and built from its intent, and reads that follow a
 * load are polled with waitUntil. The comment list is read through its HeaderViewListAdapter: rows
 * counts the wrapped adapter, and loadMore takes the first child of the footer view.
 */
package com.quatelix.ihealth.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quatelix.ihealth.ServerTest;
import com.quatelix.ihealth.activitys.ImageBrowseActivity;
import com.quatelix.ihealth.api.ApiClient;
import com.quatelix.ihealth.utils.UserPrefs;
import com.theme.ossist.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StoreRoutes;

/** The app detail, opened from the results: header, detail tab, screenshots, comments and their pages, "我要评论". */
public class AppDetailTest extends ServerTest {

    @Test
    public void headerDetailScreenshotsCommentsAndTheCommentChecks() {
        // User 7001 posts one comment on version 2.1 and nine other users follow, so ten comments
        // are seeded. The 7001 comment is what later triggers the repeat-comment toast.
        UserPrefs.saveUserId("7001");
        StoreRoutes.comment(server, "a1", "2.1", "7001", "我的评论", true);
        for (int i = 0; i < 9; i++) {
            StoreRoutes.comment(server, "a1", "2.1", "80" + i, "评论" + i, true);
        }
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra(SearchResultActivity.SEARCH_KEYWORD, "health")).setup().get();
        ListView list = results.findViewById(R.id.lv_base_disco);
        // Waits for more than two adapter entries, then clicks at the header count, which is the
        // first result row.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        ActivityController<AppDetailsActivity2> first = Robolectric.buildActivity(AppDetailsActivity2.class,
                waitForStart(AppDetailsActivity2.class)).setup();
        AppDetailsActivity2 page = first.get();

        waitUntil(() -> "Health 计步".equals(text(page, R.id.tv_app_name)));
        assertEquals("应用详情", text(page, R.id.tv_app_detail_title));
        assertEquals("每日步数与health目标", text(page, R.id.tv_app_desc));
        // The info line must start with the download count and rating, and anything after the
        // whitespace is accepted. The text itself serves as the failure message.
        assertTrue(text(page, R.id.tv_app_info), text(page, R.id.tv_app_info).matches("5\\.2万次下载\\s+评分4\\.6\\s+.+"));

        waitUntil(() -> page.findViewById(R.id.tv_app_detail_developer) != null);
        assertEquals("开发者：步数工作室", text(page, R.id.tv_app_detail_developer));
        assertEquals("安全检测：通过", text(page, R.id.tv_app_detail_safe_check));
        assertEquals("版本：2.1", text(page, R.id.tv_app_detail_version));
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.ll_label)).getChildCount());
        ViewGroup shots = (ViewGroup) ((ViewGroup) page.findViewById(R.id.hlv_app_detail_show_images)).getChildAt(0);
        assertEquals(3, shots.getChildCount());
        // Uses a real touch sequence on the second of three screenshots. The browser must receive
        // all three urls and enable the dot at index 1 but not the one at index 0.
        tap(shots.getChildAt(1).findViewById(R.id.iv_app_detail_show_image));
        Intent browse = waitForStart(ImageBrowseActivity.class);
        assertEquals(3, browse.getStringArrayExtra(ImageBrowseActivity.EXTRA_IMAGE_URLS).length);
        ImageBrowseActivity browser = Robolectric.buildActivity(ImageBrowseActivity.class, browse).setup().get();
        LinearLayout dots = browser.findViewById(R.id.ll_dot);
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(1).isEnabled() && !dots.getChildAt(0).isEnabled());

        // Switching to the comment tab loads the good and bad counts, then a first page of ten
        // rows.
        page.findViewById(R.id.rb_comment).performClick();
        waitUntil(() -> "12人".equals(text(page, R.id.tv_good_comment_num)));
        assertEquals("1人", text(page, R.id.tv_bad_comment_num));
        ListView comments = page.findViewById(R.id.lv);
        waitUntil(() -> rows(comments) == 10);

        // Offline, and then a failed request: each load-more stops, and the next one asks for page 2 again.
        ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the load-more click must leave the label at 查看更多 straight away.
        // Once the network is restored, pointing ApiClient at an unreachable port makes the
        // request fail, and the label must come back after that failure too.
        shadowOf(cm).setActiveNetworkInfo(null);
        loadMore(comments).performClick();
        assertEquals("查看更多", ((TextView) loadMore(comments)).getText().toString());
        shadowOf(cm).setActiveNetworkInfo(online);
        ApiClient.setBaseUrl("http://127.0.0.1:1");
        loadMore(comments).performClick();
        waitUntil(() -> "查看更多".equals(((TextView) loadMore(comments)).getText().toString()));
        // Restoring the base url lets the later load-more reach the server again.
        ApiClient.setBaseUrl(server.baseUrl());

        // Another app's detail opened on top and left: this screen's comments still page on for its own app.
        first.pause().stop();
        ActivityController<AppDetailsActivity2> other = Robolectric.buildActivity(AppDetailsActivity2.class,
                new Intent().putExtra(AppDetailsActivity2.APP_ID, "a2")).setup();
        waitUntil(() -> "血压 Health 日记".equals(text(other.get(), R.id.tv_app_name)));
        other.pause();
        first.restart().resume();
        other.stop().destroy();
        loadMore(comments).performClick();
        waitUntil(() -> rows(comments) == 13);

        // Before the package is installed, the comment button only shows the install toast. After
        // StoreTestSupport installs com.store.health.steps, the 7001 comment seeded above produces
        // the repeat-comment toast.
        page.findViewById(R.id.tv_i_want_comment).performClick();
        assertEquals("请安装该应用后再评论", ShadowToast.getTextOfLatestToast());
        StoreTestSupport.install("com.store.health.steps");
        page.findViewById(R.id.tv_i_want_comment).performClick();
        assertEquals("此版本您已经评论过，请不要重复评论", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecreatedDetailShowsItsOwnAppAfterAnotherOpened() {
        // Opens detail a1 through startA, builds it from the intent waitForStart returns, then
        // opens a2 as a second instance the same way.
        AppDetailsActivity2.startA("a1");
        ActivityController<AppDetailsActivity2> first = Robolectric.buildActivity(AppDetailsActivity2.class,
                waitForStart(AppDetailsActivity2.class)).setup();
        waitUntil(() -> "开发者：步数工作室".equals(text(first.get(), R.id.tv_app_detail_developer)));
        AppDetailsActivity2.startA("a2");
        AppDetailsActivity2 second = Robolectric.buildActivity(AppDetailsActivity2.class,
                waitForStart(AppDetailsActivity2.class)).setup().get();
        waitUntil(() -> "开发者：心安科技".equals(text(second, R.id.tv_app_detail_developer)));

        // Recreating the first activity after a2 has loaded must bring back a1's name and
        // developer. So what a detail shows must not follow the most recently opened detail.
        first.recreate();
        waitUntil(() -> "Health 计步".equals(text(first.get(), R.id.tv_app_name)));
        assertEquals("开发者：步数工作室", text(first.get(), R.id.tv_app_detail_developer));
    }

    /**
     * Returns null for a missing view, so waitUntil can poll before the layout exists. A view that
     * is not a TextView throws.
     */
    private static String text(android.app.Activity page, int id) {
        View v = page.findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /**
     * Gives -1 before any adapter is set. Otherwise it counts only the wrapped rows, leaving out
     * the header and footer.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * The footer sits at the adapter's last position, and HeaderViewListAdapter returns the footer
     * view itself there. Its first child is therefore the live load-more button.
     */
    private static View loadMore(ListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        return ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
    }

    /**
     * Sends a down at t and an up 50 ms later, both at (5, 5) in view coordinates. This makes the
     * view's own touch handling run, which performClick would skip.
     */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }
}
