/*
 * Accepting the delete confirmation starts the activity's DeleteTasksTask on the task list passed
 * in at construction; the list is handed over as is.
 */
package com.quatelix.ihealth.software;

import android.content.DialogInterface;

import java.util.List;

/** The delete confirmation's "确定": removes the tasks. */
class DeleteTaskClickListener implements DialogInterface.OnClickListener {
    private final AppManageActivity2 activity;
    private final List<DownloadInfo> tasks;

    DeleteTaskClickListener(AppManageActivity2 activity, List<DownloadInfo> tasks) {
        this.activity = activity;
        this.tasks = tasks;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // DeleteTasksTask is an inner class of the activity, so it is created through
        // activity.new.
        activity.new DeleteTasksTask(tasks).execute();
    }
}
