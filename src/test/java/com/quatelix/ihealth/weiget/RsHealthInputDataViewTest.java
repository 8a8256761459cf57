/*
 * Checks RsHealthInputDataView.assessHealthDataValue on manual entries: blank fields, out-of-range
 * values, a high pressure below the low one, a leading zero and a leading or trailing dot each
 * give null and a toast naming the problem. Valid readings come back as a HealthReportData
 * carrying the value, the judge, the alarm flag and the type "manual". A new view is built before
 * each test, so no input state is shared between tests.
 */
package com.quatelix.ihealth.weiget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.quatelix.ihealth.model.rs.HealthReportAllData.HealthReportData;
import com.quatelix.ihealth.utils.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The manual health-input rules: every refused entry gives null and says why in a toast; an accepted
 * one carries its value, judge, alarm flag and type "manual".
 */
@RunWith(RobolectricTestRunner.class)
public class RsHealthInputDataViewTest {

	private static final String TIME = "2016-05-04 08:30:00";
	private RsHealthInputDataView view;

	@Before
	public void setUp() {
		view = new RsHealthInputDataView(RuntimeEnvironment.getApplication());
	}

	/**
	 * The toast is posted to the main looper, so idling is needed before the latest toast text can
	 * be read.
	 */
	private void assertRefused(String toast, String name, String... values) {
		assertNull(view.assessHealthDataValue(name, TIME, values));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void blankFieldIsRefused() {
		assertRefused("请输入完整数据", "bloodPressure", "120", "");
		assertRefused("请输入完整数据", "temperature", "");
	}

	@Test
	public void outOfRangeNamesTheValue() {
		assertRefused("高压值应在30到300之间，请重新输入。", "bloodPressure", "400", "80");
		assertRefused("低压值应在30到300之间，请重新输入。", "bloodPressure", "120", "10");
		assertRefused("体温应在34到43之间，请重新输入。", "temperature", "50");
	}

	@Test
	public void highPressureBelowLowIsRefused() {
		assertRefused("高压值应该大于低压值，请重新输入。", "bloodPressure", "90", "120");
	}

	@Test
	public void leadingZeroIsRefused() {
		// A leading zero is refused in either pressure field and also in the whole-number part of
		// a decimal.
		assertRefused("整数不能以0开头，请重新输入。", "bloodPressure", "120", "080");
		assertRefused("整数不能以0开头，请重新输入。", "bloodPressure", "0120", "80");
		assertRefused("整数不能以0开头，请重新输入。", "temperature", "036.5");
	}

	@Test
	public void leadingOrTrailingDotIsRefused() {
		assertRefused("不能以小数点开头或结尾!", "temperature", ".5");
		assertRefused("不能以小数点开头或结尾!", "temperature", "36.");
	}

	@Test
	public void validReadingsCarryJudgeAndAlarm() {
		// The value joins high and low as "130/85"; the 正常高值 judge raises the alarm, as the
		// BmiUtil bands do.
		HealthReportData bp = view.assessHealthDataValue("bloodPressure", TIME, "130", "85");
		assertEquals("bloodPressure", bp.name);
		assertEquals(TIME, bp.collect_time);
		assertEquals("130/85", bp.value);
		assertEquals("正常高值", bp.judge);
		assertEquals("1", bp.isalarm);
		assertEquals("manual", bp.type);

		// Weight is judged against the saved body height: 70 kg at 175 cm is a BMI of about 22.9,
		// which is 正常 with no alarm.
		UserPrefs.saveBodyHeight("175");
		HealthReportData weight = view.assessHealthDataValue("weight", TIME, "70");
		assertEquals("70", weight.value);
		assertEquals("正常", weight.judge);
		assertEquals("0", weight.isalarm);
		assertEquals("manual", weight.type);
	}
}
