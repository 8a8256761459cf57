/*
 * Lists local download tasks whose status is 2, 3, 4, 5 or 6 and lets the user delete them.
 * initData registers on EventBus and starts LoadTasksTask. That task reads the tasks from
 * DownloadDao off the main thread, clones each into an AppListBean.AppInfo row in displayList, and
 * hands the list to a ManageAdapter, or shows the empty view when there are none. A DownloadInfo
 * event drops a row, and a String event carrying an app id opens a confirmation dialog for that
 * task. The adapter's observation starts with the list and after each onResume, and stops in
 * onPause.
 */
package com.quatelix.ihealth.software;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatelix.ihealth.base.RsBaseActivity;
import com.quatelix.ihealth.model.AppListBean;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.theme.ossist.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AppManageActivity2 extends RsBaseActivity {

    private ListView listView;

    /**
     * Raw tasks from the last load; displayList holds one AppInfo clone per entry, in the same
     * order.
     */
    private List<DownloadInfo> tasks;

    /**
     * The same list object the adapter is built on, so removals made here show after
     * notifyDataSetChanged. It stays null when the load finds no tasks.
     */
    private List<AppListBean.AppInfo> displayList;

    private ManageAdapter adapter;

    private DownloadManager taskManager;

    public RelativeLayout mEmptyView;

    @Override
    public void initContentView() {
        setContentView(R.layout.app_task_fragment);
    }

    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.task_lv);
        // The empty view is inflated against the list's parent for its layout params and added to
        // that parent hidden. It only appears once showEmptyView hands it to the list.
        mEmptyView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_no_data,
                ((ViewGroup) listView.getParent()), false);
        ((TextView) mEmptyView.findViewById(R.id.tv_no_data))
                .setText("暂时没有下载任务\r\n    快去下载吧!");
        mEmptyView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(mEmptyView);

        setTitle("下载管理");
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // Registered here and released in onDestroy; the two onEventMainThread methods receive
        // DownloadInfo and String events on the main thread.
        EventBus.getDefault().register(this);

        new LoadTasksTask().execute();
    }

    /**
     * Drops the row matching a DownloadInfo event. remove() finds it through AppInfo equality,
     * since the clone is a new object. With no list (no tasks when the screen loaded) there is no
     * row to drop.
     */
    public void onEventMainThread(DownloadInfo info) {
        if (adapter == null) {
            return;
        }
        AppListBean.AppInfo appInfo = AppListBean.AppInfo
                .clone(info);
        displayList.remove(appInfo);
        adapter.notifyDataSetChanged();
        // When the last row goes, the empty view is attached, and the list shows it because the
        // adapter is now empty.
        if (displayList.isEmpty()) {
            showEmptyView();
        }
    }

    private void showEmptyView() {
        // ListView shows its empty view whenever the adapter is null or has no items, so this
        // covers both the nothing-loaded case and the all-deleted case.
        listView.setEmptyView(mEmptyView);
    }

    @Override
    public void onClick(View v) {

    }

    class DeleteTasksTask extends AsyncTask<Void, Void, List<AppListBean.AppInfo>> {

        /**
         * Tasks the user confirmed for deletion; doInBackground cancels them and onTasksDeleted
         * drops their rows.
         */
        private List<DownloadInfo> pendingTasks;

        public DeleteTasksTask(List<DownloadInfo> pendingTasks) {
            this.pendingTasks = pendingTasks;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<AppListBean.AppInfo> doInBackground(Void... params) {

            // Cancels each task through the shared DownloadManager, fetched on first use. The
            // rows are dropped on the main thread, which the list view reads them on, and the
            // remaining rows are returned for the empty check.
            for (DownloadInfo info : pendingTasks) {
                AppListBean.AppInfo appInfo = AppListBean.AppInfo
                        .clone(info);
                if (taskManager == null)
                    taskManager = DownloadManager.getInstance();
                taskManager.cancel(appInfo);

            }

            return displayList;
        }

        @Override
        protected void onPostExecute(List<AppListBean.AppInfo> tasks) {
            onTasksDeleted(tasks);
        }

        /**
         * The list passed in is displayList itself, so removing clones here changes what the
         * adapter shows. remove relies on AppInfo equality to match each clone to its row.
         */
        protected void onTasksDeleted(List<AppListBean.AppInfo> tasks) {
            for (DownloadInfo info : pendingTasks) {
                tasks.remove(AppListBean.AppInfo.clone(info));
            }
            adapter.notifyDataSetChanged();

            if (tasks.isEmpty()) {
                showEmptyView();
            }
        }
    }

    /**
     * 删除本地某个任务
     * 
     * @param appid
     */
    public void onEventMainThread(String appid) {
        // The task is looked up by app id and wrapped in a one-item list, so single and multi-task
        // deletes share the same dialog path.
        DownloadInfo task = DownloadDao
                .get(appid);
        List<DownloadInfo> tasks = new ArrayList<DownloadInfo>();
        tasks.add(task);
        confirmDelete(tasks);
    }

    private void confirmDelete(final List<DownloadInfo> tasks) {
        // With exactly one task the dialog names that app; any other count uses the generic
        // all-tasks label.
        String name = tasks.size() == 1 ? tasks.get(0).appName : "所有";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否清除 " + name + " 任务记录和安装包?");

        // Confirming hands the tasks and this activity to DeleteTaskClickListener. The negative
        // button has no listener and only dismisses the dialog.
        builder.setPositiveButton("确定", new DeleteTaskClickListener(this, tasks));

        builder.setNegativeButton("取消", null);

        builder.show();
    }

    class LoadTasksTask extends AsyncTask<Void, Void, List<AppListBean.AppInfo>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<AppListBean.AppInfo> doInBackground(Void... params) {
            // The query runs on the background thread and selects tasks with status values 2
            // through 6.
            tasks = DownloadDao
                    .findAllConditionStatus(new int[] {
                            2, 3, 4, 5, 6
                    });
            // With no tasks, null is returned and displayList is not built, so showTasks shows the
            // empty view and no adapter is made.
            if (!tasks.isEmpty()) {
                displayList = new ArrayList<AppListBean.AppInfo>();
                for (DownloadInfo info : tasks) {
                    AppListBean.AppInfo appInfo = AppListBean.AppInfo
                            .clone(info);
                    displayList.add(appInfo);
                }
                return displayList;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<AppListBean.AppInfo> tasks) {
            showTasks(tasks);
        }

        protected void showTasks(List<AppListBean.AppInfo> tasks) {
            if (tasks != null) {
                // The adapter is made, and its observation started, only on the first non-empty
                // load; a later load only refreshes it.
                if (adapter == null) {
                    adapter = new ManageAdapter(listView, tasks);
                    listView.setAdapter(adapter);
                    adapter.startObser();
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                showEmptyView();
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled load shows only a try-later toast; neither the list nor the empty view
            // is set.
            ToastUtils2.showShortToast(AppContext.getContext(), "请稍后再试...");
            super.onCancelled();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is null until the first load finishes, so an early resume does nothing. After
        // that, each resume restarts observation and refreshes the rows.
        if (adapter != null) {
            adapter.startObser();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.stopObser();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private class ManageAdapter extends DiscoSoftwareAdapter {

        public ManageAdapter(ListView listView, List<AppListBean.AppInfo> tasks) {
            // Reuses the shared software list adapter in its MANAGE display mode.
            super(listView, tasks, ShowType.MANAGE);
        }

    }
}
