package com.quatelix.ihealth.weiget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.quatelix.ihealth.utils.DensityUtils;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.theme.ossist.R;

/**
 * Asks for a custom step target, starting from the one the calling screen holds. Confirm hands on a
 * target of 1 to 6 digits (above 0) as decimal text, or keeps the dialog open with a toast; cancel
 * hands on the starting target. The views exist from the constructor, so the listener may be set after show().
 */
public class TargetDialog extends Dialog implements View.OnClickListener {
	private EditText targetInput;
	private String startValue;
	private OnPosNegClickListener listener;

	public TargetDialog(Context context, int target) {
		super(context, R.style.MyDialogStyle);
		setContentView(R.layout.setting_target_dialog);
		startValue = String.valueOf(target);
		targetInput = (EditText) findViewById(R.id.et_target);
		targetInput.setText(startValue);
		targetInput.selectAll();
		findViewById(R.id.bt_cancle).setOnClickListener(this);
		findViewById(R.id.bt_confirm).setOnClickListener(this);
		findViewById(R.id.lLayout_nickname).setLayoutParams(new FrameLayout.LayoutParams(
				(int) (0.85 * DensityUtils.getMobileWidth(context)), FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setOnPosNegClickListener(OnPosNegClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_confirm:
			String value = targetInput.getText().toString().trim();
			if (!value.matches("\\d{1,6}") || Integer.parseInt(value) == 0) {
				ToastUtils2.showShortToast(getContext(), "请输入正确的目标步数");
				return;
			}
			listener.posClickListener(String.valueOf(Integer.parseInt(value)));
			dismiss();
			break;
		case R.id.bt_cancle:
			listener.negClickListener(startValue);
			dismiss();
			break;
		}
	}

	public interface OnPosNegClickListener {
		void posClickListener(String value);

		void negClickListener(String value);
	}
}
