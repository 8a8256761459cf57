package com.quatelix.sdk.weight.ble;

/**
 * Stand-in for the SHHC body-fat scale SDK's listener. backResult hands over one body-composition result as strings;
 * all calls come on the main thread.
 */
public interface BleStateListener {

    void openBleSettingCancel();

    void unableBleModule();

    void backResult(String bodySix, String hardend, String TiZhong, String vascular, String bmi, String zhifang,
            String zhifangText, String pulse, String shuifen, String shuifenText, String neizang, String bone,
            String jilu, String jisou, String bodytime, String bodyFen, String touting, String busttime,
            String bustFen, String waisttime, String waistFen, String palmtime, String palmFen, String neckTime);

    void BleWeightFail(int code);

    void BleConnectSuccess();

    void BleConnectLost();

    void BleConnectFail();

    void notNetWork();

    void BleWeight();

    void noDevicesFound();
}
