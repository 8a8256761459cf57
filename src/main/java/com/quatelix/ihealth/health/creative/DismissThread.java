package com.quatelix.ihealth.health.creative;

/**
 * Closes the search screen after a delay, so its last message can be read.
 */
class DismissThread extends Thread {
    final ConnectActivity activity;
    final long delayMillis;

    DismissThread(ConnectActivity activity, long delayMillis) {
        this.activity = activity;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            return;
        }
        activity.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                activity.dismissRsProgress();
                activity.finish();
            }
        });
    }
}
