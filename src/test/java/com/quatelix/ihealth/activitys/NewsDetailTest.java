/*
 * Checks the news detail screen against the ServerTest server: praising, collecting and sharing.
 * openDetail registers user 9001 as logged in, calls DiscoNewsDetailActivity.startA the way the
 * news lists do, then builds the activity from the intent that Robolectric recorded. The praise
 * test waits on the count text, since updates are asynchronous. It then collects the item and
 * confirms the result through MyCollectionTest's helpers, once in the mine-tab list and once on
 * the server. The share test taps share as a logged-in user, then clears the login flag on the
 * same screen and taps again.
 */
package com.quatelix.ihealth.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quatelix.ihealth.ServerTest;
import com.quatelix.ihealth.activitys.rs.MainLoginActivity;
import com.quatelix.ihealth.model.CollectionListBean;
import com.quatelix.ihealth.utils.UserPrefs;
import com.quatelix.ihealth.weiget.ShareDialog;
import com.theme.ossist.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The news detail: praise toggles the count, collect adds to my collection, share (or login for a guest). */
public class NewsDetailTest extends ServerTest {

    @Test
    public void praiseRaisesTheCountAndASecondTapTakesItBack_collectAddsToMyCollection() {
        DiscoNewsDetailActivity detail = openDetail("n1");
        TextView count = (TextView) detail.findViewById(R.id.tv_bottom_praise_num);
        CheckBox praised = (CheckBox) detail.findViewById(R.id.cb_bottom_praise);
        // 12 is n1's praise count on the server before any tap; the toggles below are measured
        // against it.
        waitUntil(() -> "12".equals(count.getText().toString()));

        // The first tap checks the box and raises the count by one; the second tap unchecks it and
        // returns the count to 12.
        detail.findViewById(R.id.ll_bottom_praise).performClick();
        waitUntil(() -> "13".equals(count.getText().toString()));
        assertTrue(praised.isChecked());
        detail.findViewById(R.id.ll_bottom_praise).performClick();
        waitUntil(() -> "12".equals(count.getText().toString()));
        assertFalse(praised.isChecked());

        CheckBox collected = (CheckBox) detail.findViewById(R.id.cb_bottom_collection);
        detail.findViewById(R.id.ll_bottom_collection).performClick();
        // Collecting completes asynchronously, so the test waits for the checkbox instead of
        // asserting straight away.
        waitUntil(collected::isChecked);
        // A new main activity is opened so the collection list loads fresh from the server.
        ListView mine = MyCollectionTest.openFromMineTab(openMain()).findViewById(R.id.lv_mycollection);
        waitUntil(() -> mine.getAdapter() != null && mine.getAdapter().getCount() > 0);
        // getItem on the header-wrapping adapter counts header positions too, so the first data
        // item is at getHeaderViewsCount.
        assertEquals("n1", ((CollectionListBean.CollectionItem) mine.getAdapter().getItem(mine.getHeaderViewsCount())).newid);
        // n1 is the only item collected on the server.
        assertEquals(1, MyCollectionTest.collectedOnServer());
    }

    @Test
    public void shareOpensTheShareDialog_aGuestIsSentToLogin() {
        DiscoNewsDetailActivity detail = openDetail("n2");
        // Share is tapped only after the screen's title field has been filled.
        waitUntil(() -> detail.title != null);
        detail.findViewById(R.id.iv_top_bar_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());

        // Clearing the login flag makes the user a guest; the same tap then shows the guest toast
        // and starts MainLoginActivity instead of a dialog.
        UserPrefs.saveIsLogin(false);
        detail.findViewById(R.id.iv_top_bar_right).performClick();
        assertEquals("当前为游客用户，请注册后使用", ShadowToast.getTextOfLatestToast());
        assertEquals(MainLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A logged-in user opens the detail of newsId as the news lists do. */
    private DiscoNewsDetailActivity openDetail(String newsId) {
        JsonObject user = new JsonObject();
        user.addProperty("userid", "9001");
        server.users.put("9001", user);
        UserPrefs.saveUserId("9001");
        UserPrefs.saveIsLogin(true);
        // The detail page URL is built from the server's base URL and the news id, for example
        // /files/disco_n1.html.
        DiscoNewsDetailActivity.startA(newsId, server.baseUrl() + "/files/disco_" + newsId + ".html", "");
        // startA only records the intent here, so the activity is built from that recorded intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(DiscoNewsDetailActivity.class, intent).setup().get();
    }
}
