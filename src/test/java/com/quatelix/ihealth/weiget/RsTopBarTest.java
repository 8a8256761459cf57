/*
 * Builds an RsTopBar under Robolectric from a hand-made attribute set and checks both the views it
 * shows and where icon clicks are routed. setUp gives each test a fresh bar. clickLeftAndRight
 * always presses left, then right, and each listener records into calls, so the recorded list
 * shows which callbacks ran and in what order. The click test sets three listener types in turn
 * and clears calls between them. Its exact-list assertions only pass if a later
 * setOnTopBarClickListener replaces the earlier listener rather than adding to it.
 */
package com.quatelix.ihealth.weiget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.theme.ossist.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The title bar built from its layout and attributes; its left and right icons reach every listener
 * shape the screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class RsTopBarTest {

	/**
	 * Log of callback names in firing order; the click test clears it before each new listener so
	 * each assertion sees only that listener's calls.
	 */
	private final List<String> calls = new ArrayList<String>();
	private RsTopBar topBar;

	@Before
	public void setUp() {
		// No layout XML is inflated from the test side; topTitle and topShowWarn arrive as
		// attributes, and attributesBuildTheBar reads them back from the built views.
		topBar = new RsTopBar(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
				.addAttribute(R.attr.topTitle, "我的设备")
				.addAttribute(R.attr.topShowWarn, "true")
				.build());
	}

	private void clickLeftAndRight() {
		// Left is clicked before right, so every expected list puts the left callbacks first.
		topBar.findViewById(R.id.iv_top_bar_left).performClick();
		topBar.findViewById(R.id.iv_top_bar_right).performClick();
	}

	@Test
	public void attributesBuildTheBar() {
		assertEquals("我的设备", ((TextView) topBar.findViewById(R.id.tv_top_bar_title)).getText().toString());
		// No attribute asks for the left icon, yet the test expects it visible.
		assertEquals(View.VISIBLE, topBar.findViewById(R.id.iv_top_bar_left).getVisibility());
		assertEquals(View.VISIBLE, topBar.findViewById(R.id.iv_top_bar_warn).getVisibility());
	}

	@Test
	public void clicksReachEachListenerShape() {
		clickLeftAndRight(); // no listener: ignored

		// This listener shape gets the clicked view; the id check inside each string proves the
		// left callback got the left icon and the right callback got the right icon.
		topBar.setOnTopBarClickListener(new RsTopBar.TopBarClickListener() {
			@Override
			public void onTopBarLeftClick(View v) {
				calls.add("left " + (v.getId() == R.id.iv_top_bar_left));
			}

			@Override
			public void onTopBarRightClick(View v) {
				calls.add("right " + (v.getId() == R.id.iv_top_bar_right));
			}
		});
		clickLeftAndRight();
		assertEquals(Arrays.asList("left true", "right true"), calls);

		calls.clear();
		// This shape has eight callbacks. A left click must fire its four left ones in the order
		// onLeftClick, onLeftButtonClick, onBack, onLeftImageClick. A right click must fire the
		// four right ones in the matching order, giving the eight-item list below.
		topBar.setOnTopBarClickListener(new RsTopBar.OnTopBarClickListener() {
			@Override
			public void onLeftClick(View v) {
				calls.add("onLeftClick " + (v.getId() == R.id.iv_top_bar_left));
			}

			@Override
			public void onRightClick(View v) {
				calls.add("onRightClick " + (v.getId() == R.id.iv_top_bar_right));
			}

			@Override
			public void onLeftButtonClick() {
				calls.add("onLeftButtonClick");
			}

			@Override
			public void onRightButtonClick() {
				calls.add("onRightButtonClick");
			}

			@Override
			public void onBack() {
				calls.add("onBack");
			}

			@Override
			public void onRightRemark() {
				calls.add("onRightRemark");
			}

			@Override
			public void onLeftImageClick() {
				calls.add("onLeftImageClick");
			}

			@Override
			public void onRightImageClick() {
				calls.add("onRightImageClick");
			}
		});
		clickLeftAndRight();
		assertEquals(Arrays.asList("onLeftClick true", "onLeftButtonClick", "onBack", "onLeftImageClick",
				"onRightClick true", "onRightButtonClick", "onRightRemark", "onRightImageClick"), calls);

		calls.clear();
		// This third shape takes no view argument; both clicks must still reach it, and only it.
		topBar.setOnTopBarClickListener(new RsTopBar.TopbarClickListener() {
			@Override
			public void onLeftClick() {
				calls.add("onLeftClick");
			}

			@Override
			public void onRightClick() {
				calls.add("onRightClick");
			}
		});
		clickLeftAndRight();
		assertEquals(Arrays.asList("onLeftClick", "onRightClick"), calls);
	}
}
