package com.quatelix.sdk.belter.ble;

/**
 * Stand-in for the Belter body-fat scale SDK's data listener. OnReceive gets a scale frame (space-separated decimal
 * bytes), OnMessage the link's actions (BthCommService.ACTION_*). Both are called on the main thread.
 */
public interface BleDataListener {

    void OnReceive(String message, int type, int frontType);

    void OnMessage(String message);
}
