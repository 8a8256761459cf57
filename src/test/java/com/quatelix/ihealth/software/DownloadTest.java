/*
 * Drives the store's download flow through Robolectric against the ServerTest server. It covers
 * the detail button moving from 下载 to 安装 to 打开, the reports the report service posts, pause and
 * resume, deleting a task from the manager screen, and how each row type labels a saved download
 * record. The tests share the DownloadManager singleton and the DownloadDao records, which is why
 * a state saved with record() shows up in every row type. StoreTestSupport stands in for the
 * system: it installs packages and runs the services the app starts.
 */
package com.quatelix.ihealth.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quatelix.ihealth.ServerTest;
import com.quatelix.ihealth.model.AppListBean;
import com.quatelix.ihealth.utils.ImageLoaderHelper;
import com.theme.ossist.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.StoreRoutes;

/** Downloads: the button's way to "打开", pause and resume, the download manager, and the state rules. */
public class DownloadTest extends ServerTest {

    @Test
    public void downloadPercentDownloadedInstalledOpen_theServerReceivesTheReports() {
        ProgressButton button = detailButton("a2");
        assertEquals("下载", button.getmContent());
        List<Long> progress = new ArrayList<>();
        // Records each progress callback as a whole percent using long integer division; for
        // example 24576 of 49152 bytes gives 50.
        DownloadManager.getInstance().registDownloadObser(new DownloadManager.DownloadListener() {
            @Override
            public void onDownloadStateChanged(DownloadInfo info) {
            }

            @Override
            public void onDownloadProgressChanged(DownloadInfo info) {
                progress.add(info.currentSize * 100 / info.appSize);
            }
        });
        button.performClick();
        waitUntil(() -> "安装".equals(button.getmContent()));
        // At least one callback must arrive before completion with a value below 100, and the last
        // one must reach exactly 100.
        assertTrue(progress.size() > 1 && progress.get(0) < 100 && progress.get(progress.size() - 1) == 100);
        File apk = new File(DownloadDao.get("a2").path);
        // The saved file must hold the full 48 KiB (49152 bytes), not a partial download.
        assertEquals(48 * 1024, apk.length());

        // In the 安装 state a click hands the saved file to the package installer as an ACTION_VIEW
        // intent with the APK mime type.
        button.performClick();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());

        // The install broadcasts PACKAGE_ADDED, which is what moves the button on to 打开.
        StoreTestSupport.install("com.store.health.bp");
        waitUntil(() -> "打开".equals(button.getmContent()));
        button.performClick();
        assertEquals("com.store.health.bp", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getComponent().getPackageName());

        // Robolectric only records service starts, so the reports are sent only once these started
        // services are actually created and run.
        StoreTestSupport.runStartedServices();
        waitUntil(() -> StoreRoutes.reports(server).size() == 2);
        // The two reports are sent together, so they may arrive in either order.
        JsonObject first = StoreRoutes.reports(server).get(0);
        // Whichever report carries status 1200 is the install report, and the other one is taken
        // as the download report.
        JsonObject installed = "1200".equals(first.get("status").getAsString()) ? first : StoreRoutes.reports(server).get(1);
        JsonObject downloaded = installed == first ? StoreRoutes.reports(server).get(1) : first;
        assertEquals("1417", downloaded.get("status").getAsString());
        assertEquals("1200", installed.get("status").getAsString());
        assertEquals("a2", installed.get("detailid").getAsString());
        waitUntil(() -> "血压 Health 日记 安装成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pauseStopsTheDownloadAndResumeFinishesIt() throws Exception {
        ProgressButton button = detailButton("a1");
        button.performClick();
        // Runs main-looper tasks one at a time so that the click lands while the record is in
        // state 3, mid-download, instead of after the whole download has finished in a single
        // idle.
        StoreTestSupport.stepUntil(() -> DownloadDao.get("a1").downloadState == 3);
        button.performClick();
        // The sleep gives the download thread time to notice the pause and post its state change,
        // and the idle then delivers that change to the button.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("继续", button.getmContent());
        assertEquals(4, DownloadDao.get("a1").downloadState);

        // Resuming must end with the whole 64 KiB file, not only the bytes fetched after the
        // pause.
        button.performClick();
        waitUntil(() -> "安装".equals(button.getmContent()));
        assertEquals(64 * 1024, new File(DownloadDao.get("a1").path).length());
    }

    @Test
    public void theManagerListsTheTasksAndDeletesOneAfterItsConfirm() throws Exception {
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra(SearchResultActivity.SEARCH_KEYWORD, "health")).setup().get();
        ListView apps = results.findViewById(R.id.lv_base_disco);
        waitUntil(() -> apps.getChildCount() > 3);
        assertFalse(results.findViewById(R.id.iv_warn).isShown());
        // Rows 0 and 2 are counted past the list's header rows so the right app rows are tapped.
        for (int row : new int[] {0, 2}) {
            apps.getChildAt(apps.getHeaderViewsCount() + row).findViewById(R.id.tv_software_download_btn).performClick();
        }
        // Waits until both tasks are saved in state 6, which the manager later labels 等待安装.
        waitUntil(() -> DownloadDao.findAllConditionStatus(6).size() == 2);
        String apk = DownloadDao.get("a1").path;
        waitUntil(() -> results.findViewById(R.id.iv_warn).isShown());
        // The warn row starts the manager screen, and waitForStart hands over the intent it
        // started so the activity can be built from it.
        results.findViewById(R.id.rl_download_warn).performClick();

        AppManageActivity2 manager = Robolectric.buildActivity(AppManageActivity2.class,
                waitForStart(AppManageActivity2.class)).setup().get();
        ListView list = manager.findViewById(R.id.task_lv);
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
        // The manager's row order is not fixed, so the Health 计步 row is located by its name.
        int first = "Health 计步".equals(name(list, 0)) ? 0 : 1;
        assertEquals("等待安装", ((TextView) list.getChildAt(first).findViewById(R.id.tv_software_app_size)).getText().toString());

        list.getChildAt(first).findViewById(R.id.iv_software_delete_btn).performClick();
        // Idling lets the confirmation dialog that the delete click requested actually appear.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否清除 Health 计步 任务记录和安装包?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A layout while the deletion runs in the background finds the rows the list was told of.
        StoreTestSupport.stepUntil(() -> DownloadDao.get("a1") == null);
        Thread.sleep(100);
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 1);
        // The adapter must drop to one task, and both the record and its APK file must be gone.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertNull(DownloadDao.get("a1"));
        assertFalse(new File(apk).exists());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("睡眠 Health", name(list, 0));
    }

    /**
     * row is a visible child index, so it matches an adapter position only while the list is not
     * scrolled.
     */
    private static String name(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_software_app_name)).getText().toString();
    }

    @Test
    public void stateRules_installedWinsAStaleInstalledRecordDiffersByRowAndAFailureIsReported() {
        List<AppListBean.AppInfo> apps = apps("health");
        AppListBean.AppInfo app = apps.get(0);
        // State 3 with 16384 of the 65536 bytes that record() fixes shows as 16384*100/65536 =
        // 25%.
        record(app, 3, 16384);
        assertEquals("25%", label(new SoftwareItemView(new ImageLoaderHelper()), app));

        record(app, 4, 16384);
        // Once the package is installed, the paused record no longer decides the label: both row
        // types show 打开.
        StoreTestSupport.install(app.packagename);
        assertEquals("打开", label(new SoftwareItemView(new ImageLoaderHelper()), app));
        assertEquals("打开", label(new DownloadItemFragment(), app));

        AppListBean.AppInfo gone = apps.get(1);
        // A state-7 record at full size for an app that is not installed: SoftwareItemView shows
        // 下载, while the other two row types show 安装.
        record(gone, 7, gone.app_size);
        assertEquals("下载", label(new SoftwareItemView(new ImageLoaderHelper()), gone));
        assertEquals("安装", label(new DownloadItemFragment(), gone));
        assertEquals("安装", label(new SoftwareListItem(new ImageLoaderHelper()), gone));

        AppListBean.AppInfo broken = apps.get(2);
        // A URL the server has no file for makes the download fail into state 5, labelled 重试, and
        // produces exactly one report, with status 1416.
        broken.download_url = server.baseUrl() + "/files/missing.apk";
        DownloadManager.getInstance().download(broken);
        waitUntil(() -> DownloadDao.get(broken.app_id).downloadState == 5);
        assertEquals("重试", label(new SoftwareItemView(new ImageLoaderHelper()), broken));
        StoreTestSupport.runStartedServices();
        waitUntil(() -> StoreRoutes.reports(server).size() == 1);
        assertEquals("1416", StoreRoutes.reports(server).get(0).get("status").getAsString());
    }

    /** The download button of an app's detail screen. */
    private static ProgressButton detailButton(String appId) {
        AppDetailsActivity2 page = Robolectric.buildActivity(AppDetailsActivity2.class,
                new Intent().putExtra(AppDetailsActivity2.APP_ID, appId)).setup().get();
        ViewGroup holder = page.findViewById(R.id.rl_app_download_btn);
        // Waits until the holder has its single child, the button, before casting it.
        waitUntil(() -> holder.getChildCount() == 1);
        return (ProgressButton) holder.getChildAt(0);
    }

    /** The first page of the search results for keyword. */
    private static List<AppListBean.AppInfo> apps(String keyword) {
        List<AppListBean.AppInfo> apps = new ArrayList<>();
        // Asks for page "1"; only onSuccess fills the list, so the wait below is what holds the
        // caller until the page has arrived.
        com.quatelix.ihealth.utils.ServerUtils.getDiscoSoftwareData(keyword, "1", new com.quatelix.ihealth.base.ResponseCallback<AppListBean>() {
            @Override
            public void onSuccess(AppListBean bean) {
                apps.addAll(bean.list);
            }
        });
        waitUntil(() -> !apps.isEmpty());
        return apps;
    }

    /**
     * Saves a download record straight into DownloadDao; appSize is always 65536, so current is
     * read against that size and not the app's real size, and path is never a real file.
     */
    private static void record(AppListBean.AppInfo app, int state, long current) {
        DownloadInfo info = new DownloadInfo();
        info.app_id = app.app_id;
        info.appName = app.name;
        info.packagename = app.packagename;
        info.path = "unused";
        info.appSize = 65536;
        info.currentSize = current;
        info.downloadState = state;
        DownloadDao.save(info);
    }

    /**
     * Binds app to the row, then finds the button either as the row's root view itself or as the
     * child with the download button id.
     */
    private static String label(com.quatelix.ihealth.base.BaseViewHolder<AppListBean.AppInfo> row, AppListBean.AppInfo app) {
        row.setT(app);
        ProgressButton button = row.getRootView() instanceof ProgressButton ? (ProgressButton) row.getRootView()
                : (ProgressButton) row.getRootView().findViewById(R.id.tv_software_download_btn);
        return button.getmContent();
    }
}
