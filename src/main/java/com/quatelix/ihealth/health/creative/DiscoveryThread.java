package com.quatelix.ihealth.health.creative;

/**
 * Counts the search's seconds up to timeoutSeconds and hands each to the screen's handler; interrupting it stops
 * the count.
 */
class DiscoveryThread extends Thread {
    final ConnectActivity activity;

    DiscoveryThread(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        for (int second = 1; second <= activity.timeoutSeconds; second++) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            activity.elapsedSeconds = second;
            activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(0, second, 0));
        }
    }
}
