/*
 * Pins BmiUtil's text judgements and alarm flags at the band edges for each health kind, the BMI
 * bands, blood pressure judged by its worse value, and the messages checkDataRange returns.
 * judge() checks both checkData and checkDataAlarm for one value, so every case also pins the flag
 * that goes with its band.
 */
package com.quatelix.ihealth.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The judge bands of each health kind (first cut = lowest normal value, later cuts = highest value
 * of their band), the alarm flag ("0" only for 正常) and the input ranges.
 */
public class BmiUtilTest {

    private static void judge(String kind, String value, String expected, String alarm) {
        assertEquals(kind + " " + value, expected, BmiUtil.checkData(kind, value));
        assertEquals(kind + " " + value, alarm, BmiUtil.checkDataAlarm(kind, value));
    }

    @Test
    public void oneValueKindsFollowTheirBands() {
        judge("temperature", "35.9", "偏低", "1");
        // 36 is the lowest normal temperature and 37.2 the highest; one tenth either side leaves
        // the band.
        judge("temperature", "36", "正常", "0");
        judge("temperature", "37.2", "正常", "0");
        judge("temperature", "37.3", "低热", "1");
        judge("temperature", "38.5", "中度发热", "1");
        judge("temperature", "39.1", "高热", "1");
        judge("bloodGlucose", "3.8", "偏低", "1");
        judge("bloodGlucose", "6.1", "正常", "0");
        judge("bloodGlucose", "6.2", "偏高", "1");
        judge("oxygen", "94", "偏低", "1");
        judge("oxygen", "98", "正常", "0");
        judge("oxygen", "99", "低高", "1");
        judge("ECG", "49", "过慢", "1");
        judge("ECG", "59", "稍慢", "1");
        judge("ECG", "60", "正常", "0");
        judge("ECG", "101", "稍快", "1");
        judge("ECG", "121", "过快", "1");
    }

    @Test
    public void bmiBands() {
        assertEquals("偏轻", BmiUtil.checkBmi(18.4f));
        assertEquals("正常", BmiUtil.checkBmi(22.9f));
        assertEquals("0", BmiUtil.checkBmiAlarm(22.9f));
        assertEquals("偏重", BmiUtil.checkBmi(26f));
        assertEquals("肥胖", BmiUtil.checkBmi(30f));
        assertEquals("非常肥胖", BmiUtil.checkBmi(32.5f));
        assertEquals("1", BmiUtil.checkBmiAlarm(32.5f));
    }

    @Test
    public void bloodPressureTakesTheWorseValue() {
        // Each case checks that one value, high or low, is enough to move the result away from 正常.
        assertEquals("正常", BmiUtil.checkBloodPressure(115, 75));
        assertEquals("0", BmiUtil.checkBloodPressureAlarm(115, 75));
        assertEquals("正常高值", BmiUtil.checkBloodPressure(115, 85));
        assertEquals("偏低", BmiUtil.checkBloodPressure(85, 75));
        assertEquals("偏高", BmiUtil.checkBloodPressure(145, 55));
        // 139 alone puts the reading in 正常高值, and that judgement still raises the alarm.
        assertEquals("正常高值", BmiUtil.checkBloodPressure(139, 55));
        assertEquals("1", BmiUtil.checkBloodPressureAlarm(139, 55));
    }

    @Test
    public void rangeCheckNamesTheKind() {
        // An accepted value gives an empty string; 300 is still inside the blood pressure range
        // and 301 is not.
        assertEquals("", BmiUtil.checkDataRange("bloodPressure", 300));
        // The bloodPressure message starts with 压值, naming neither the high nor the low value.
        assertEquals("压值应在30到300之间，请重新输入。", BmiUtil.checkDataRange("bloodPressure", 301));
        assertEquals("", BmiUtil.checkDataRange("weight", 70));
        assertEquals("体重应在2到300之间，请重新输入。", BmiUtil.checkDataRange("weight", 1));
        assertEquals("血氧应在50到100之间，请重新输入。", BmiUtil.checkDataRange("oxygen", 101));
    }
}
