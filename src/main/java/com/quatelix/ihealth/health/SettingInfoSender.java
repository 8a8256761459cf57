package com.quatelix.ihealth.health;

/**
 * Sends the setting command to the scale off the main thread.
 */
class SettingInfoSender extends Thread {
    final Weight2RsActivity activity;
    final byte[] command;

    SettingInfoSender(Weight2RsActivity activity, byte[] command) {
        this.activity = activity;
        this.command = command;
    }

    @Override
    public void run() {
        activity.commander.sendCommand(command);
    }
}
