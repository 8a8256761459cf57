/*
 * A title-less dialog in which the user types a target value as text. The field is prefilled with
 * initialValue and fully selected, so typing replaces it. Both buttons share one
 * TargetDialogClickListener, which reads targetInput and listener directly; this is why those two
 * fields are package-visible.
 */
package com.quatelix.ihealth.weiget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatelix.ihealth.utils.DensityUtils;
import com.theme.ossist.R;

public class TargetDialog2 extends Dialog {
	private int targetValue = 1;
	private Button confirmButton, cancelButton;
	private Context context;
	private LinearLayout inputLayout;
	EditText targetInput;
	private LayoutInflater inflater;
	private TextView stepsText;
	TargetConfirmListener listener;
	private String initialValue;

	/**
	 * A single listener serves both buttons and tells them apart by view id.
	 */
	private android.view.View.OnClickListener clickListener = new TargetDialogClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before any setContentView call.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.setting_target_dialog, null);
		setContentView(R.layout.setting_target_dialog);
		setContentView(linearLayout);
		targetInput = (EditText) this.findViewById(R.id.et_target);
		targetInput.setText(initialValue);
		// selectAll must follow setText so that it covers the prefilled value.
		targetInput.selectAll();
		cancelButton = (Button) this.findViewById(R.id.bt_cancle);
		confirmButton = (Button) this.findViewById(R.id.bt_confirm);
		stepsText = (TextView) this.findViewById(R.id.tv_target_steps);
		inputLayout = (LinearLayout) this.findViewById(R.id.lLayout_nickname);

		cancelButton.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);

		// The input row is 85 percent of the screen width; for a width of 1080 this gives (int)
		// (0.85 * 1080) = 918.
		FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
				(int) (0.85 * DensityUtils.getMobileWidth(context)), FrameLayout.LayoutParams.WRAP_CONTENT);
		inputLayout.setLayoutParams(frameLayoutParams);
	}

	/**
	 * The constructor only stores its arguments, and views are looked up in onCreate, so
	 * targetInput stays null until the dialog is first shown.
	 */
	public TargetDialog2(Context context, LayoutInflater inflater, int targetValue, String initialValue,
			TargetConfirmListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.inflater = inflater;
		this.targetValue = targetValue;
		this.initialValue = initialValue;
	}

	/**
	 * back receives the raw field text every time confirm is pressed, whether or not the dialog
	 * then closes.
	 */
	public interface TargetConfirmListener {
		public void back(String targetValue);
	}

}
