/*
 * Handles both TargetDialog2 buttons by view id: cancel closes the dialog, and confirm reports the
 * typed text.
 */
package com.quatelix.ihealth.weiget;

import android.view.View;

import com.theme.ossist.R;

class TargetDialogClickListener implements android.view.View.OnClickListener {

	final TargetDialog2 dialog;

	TargetDialogClickListener(TargetDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cancle:
			dialog.dismiss();
			break;
		case R.id.bt_confirm:
			dialog.listener.back(String.valueOf(dialog.targetInput.getText()));
			// The dialog closes only for 2 to 11 characters; "5" keeps it open, while "5000"
			// closes it.
			if (dialog.targetInput.getText().length() < 12 && dialog.targetInput.getText().length() > 1) {
				dialog.dismiss();
			}
			break;
		default:
			break;
		}
	}
}
