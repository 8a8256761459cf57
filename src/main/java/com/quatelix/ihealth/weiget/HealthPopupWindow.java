/*
 * A drop-down popup for one health measurement type with two actions: open an explanation screen
 * for that type, or open its product link in whatever app handles the URI. setHealthType must be
 * called before either action is used. It stores the type, looks up payUrl through ProductHelper
 * for the current user, and sets the description label. show anchors the popup under a top-bar
 * icon, but only when the popup was built with an Activity. Either click dismisses the popup.
 */
package com.quatelix.ihealth.weiget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quatelix.ihealth.db.ProductHelper;
import com.quatelix.ihealth.health.HealthMedicalExplanationActivity2;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.UserPrefs;
import com.theme.ossist.R;

public class HealthPopupWindow extends PopupWindow {
	private View contentView;
	private Context context;
	private String healthName;
	private String payUrl;

	@ViewInject(R.id.tv_health_popup_item_desc)
	TextView descText;

	@ViewInject(R.id.tv_health_popup_pay)
	TextView payText;

	/**
	 * Both branches start their activity through AppContext rather than the popup's own context,
	 * and dismiss runs after either one.
	 */
	@OnClick({ R.id.tv_health_popup_item_desc, R.id.tv_health_popup_pay })
	void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.tv_health_popup_item_desc:
			Intent intent = new Intent(AppContext.getContext(), HealthMedicalExplanationActivity2.class);
			intent.putExtra("health_name", healthName);
			AppContext.startActivity(intent);
			break;
		case R.id.tv_health_popup_pay:
			// payUrl holds whatever the latest setHealthType call resolved, and ACTION_VIEW lets
			// the system choose a handler for it.
			AppContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)));
			break;
		}
		dismiss();
	}

	public HealthPopupWindow(Context context) {
		this(context, null);
	}

	public HealthPopupWindow(Context context, View contentView) {
		super(context);
		this.contentView = contentView;
		this.context = context;
		// Without a supplied view the built-in layout is used; fields and clicks are injected from
		// either.
		if (this.contentView == null) {
			this.contentView = View.inflate(this.context, R.layout.view_top_health_popup, null);
		}
		// Injection binds descText, payText and onViewClick to the content view, and it must come
		// before setHealthType, which writes into descText.
		ViewUtils.inject(this, this.contentView);

		initView();
	}

	private void initView() {
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A focusable popup with a background drawable set can be closed by touching outside it or
		// pressing back.
		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable());
	}

	public void show() {
		// Without an Activity there is no top bar to anchor to, so show does nothing; the offsets
		// place the popup 100 pixels left of the anchor and 2 below it.
		if (context != null && context instanceof Activity) {
			View anchor = ((Activity) context).findViewById(R.id.top_bar_health_count).findViewById(R.id.iv_top_bar_right);
			showAsDropDown(anchor, -100, 2);
		}
	}

	public void setHealthType(String healthName) {
		this.healthName = healthName;
		updateTitle(healthName);
	}

	// Looks up the product link for the current health type and sets the matching title
	private void updateTitle(String healthType) {
		// An unmatched type keeps this default title, which is the same as the bloodPressure one.
		String title = "血压常识";
		// The lookup uses the stored healthName, which setHealthType has just set to the same
		// value as healthType.
		payUrl = ProductHelper.findProductUrl(UserPrefs.getUserId(), healthName);

		switch (healthType) {
		case "bloodPressure":
			title = "血压常识";
			break;
		case "bloodGlucose":
			title = "血糖常识";
			break;
		case "temperature":
			title = "体温常识";
			break;
		case "weight":
			title = "体重常识";
			break;
		case "oxygen":
			title = "血氧常识";
			break;
		case "ECG":
			title = "心电常识";
			break;
		}
		descText.setText(title);
	}
}
