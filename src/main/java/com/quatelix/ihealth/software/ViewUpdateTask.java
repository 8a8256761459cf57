package com.quatelix.ihealth.software;

/** Redraws a download button on the main thread. */
class ViewUpdateTask implements Runnable {
    private final DownloadItemFragment holder;

    ViewUpdateTask(DownloadItemFragment holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.refreshView();
    }
}
