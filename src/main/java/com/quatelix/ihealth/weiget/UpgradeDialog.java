/*
 * A non-cancelable upgrade prompt that switches into a progress display. The constructor inflates
 * or accepts a view, injects fields and clicks, then sizes the card, so the setters work right
 * after construction. Pressing the positive button hides the message and buttons, shows the
 * progress bar, and calls the registered listener. From then on, callers update the dialog through
 * setMax, setProgress and setProgressRate, and close it with dismissView.
 */
package com.quatelix.ihealth.weiget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.DensityUtils;
import com.theme.ossist.R;

public class UpgradeDialog extends Dialog {
	private Context context;
	private View contentView;
	private OnPosNegClickListener listener;

	@ViewInject(R.id.lLayout_bg_upgrade_view)
	LinearLayout bgLayout;

	@ViewInject(R.id.tv_title_upgrade_view)
	TextView titleText;

	@ViewInject(R.id.tv_msg_upgrade_view)
	TextView msgText;

	@ViewInject(R.id.btn_neg_upgrade_view)
	Button negButton;

	@ViewInject(R.id.btn_pos_upgrade_view)
	Button posButton;

	@ViewInject(R.id.ll_btn_group_upgrade_view)
	LinearLayout btnGroup;

	@ViewInject(R.id.pb_progress_upgrade_view)
	ProgressBar progressBar;

	private String upgradeMsg;
	private int max = 100;
	private int progress;
	private String progressRate;

	@OnClick({ R.id.btn_pos_upgrade_view, R.id.btn_neg_upgrade_view })
	void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.btn_pos_upgrade_view:
			progressBar.setVisibility(View.VISIBLE);
			msgText.setVisibility(View.GONE);
			btnGroup.setVisibility(View.GONE);
			// listener is used without a check, so setOnPosNegClickListener must be called before
			// the positive button can be pressed.
			listener.posClickListener();
			break;
		case R.id.btn_neg_upgrade_view:
			dismiss();// 立即关闭
			break;
		}
	}

	public UpgradeDialog(Context context) {
		this(context, 0, null);
	}

	public UpgradeDialog(Context context, int theme, View view) {
		// A theme of 0 selects the default MyDialogStyle.
		super(context, theme == 0 ? R.style.MyDialogStyle : theme);
		contentView = view;
		this.context = context;

		if (contentView == null) {
			contentView = View.inflate(this.context, R.layout.view_dialog_upgrade, null);
		}
		// initView must run before initLayout, because bgLayout is only set by injection.
		initView();
		initLayout();
	}

	private void initView() {
		setContentView(contentView);
		ViewUtils.inject(this, contentView);
	}

	private void initLayout() {
		// Back and outside touches do nothing until setCanCanceledOnTouchOutside is called, so the
		// negative button or dismissView closes it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);// 点击对话框外面不消失

		// The card is 85 percent of the screen width, the same rule TargetDialog2 uses.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (0.85 * DensityUtils.getMobileWidth(context)),
				FrameLayout.LayoutParams.WRAP_CONTENT);
		bgLayout.setLayoutParams(params);
	}

	public void setOnPosNegClickListener(OnPosNegClickListener listener) {
		this.listener = listener;
	}

	public String getUpgradeMsg() {
		return upgradeMsg;
	}

	public void setUpgradeMsg(String upgradeMsg) {
		this.upgradeMsg = upgradeMsg;
		msgText.setText(upgradeMsg);
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
		progressBar.setMax(max);
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		progressBar.setProgress(progress);
	}

	public String getProgressRate() {
		return progressRate;
	}

	public void setProgressRate(String progressRate) {
		this.progressRate = progressRate;
		// The rate string fills the placeholder in the format resource, and the result replaces
		// the current title text.
		titleText.setText(String.format(AppContext.getString(R.string.rs_auto_upgrade_rate_desc), progressRate));
	}

	public void dismissView() {
		dismiss();
	}
	
	/**
	 * Turns on closing by an outside touch after the constructor disabled it.
	 */
	public void setCanCanceledOnTouchOutside(){
		setCanceledOnTouchOutside(true);
	}

	public interface OnPosNegClickListener {
		void posClickListener();
	}
}
