/*
 * Wraps an Android Dialog that shows a rotating image as a loading indicator. The constructor
 * builds the dialog with the custom_dialog style and the roate layout, finds the image with id
 * outside, attaches a rotation animation to it and sets the layout as the dialog's content. show
 * re-attaches the animation before displaying, and the other public methods pass straight through
 * to the wrapped dialog.
 */
package com.quatelix.ihealth.weiget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.theme.ossist.R;

public class MyProgressDialog {

	/**
	 * Created in both constructors through initViews, so the delegating methods below call it
	 * without a null check.
	 */
	private Dialog dialog;

	/**
	 * 进度框的主体
	 */
	private View contentView;
	private Context context;

	/**
	 * 外圈标识
	 */
	private ImageView outsideImage;

	private ScaleView scaleView;

	private LoadingView loadingView;

	public static enum Type {
		TYPE_SCALE, TYPE_UPDOWN
	};

	/**
	 * Stays TYPE_SCALE when the one-argument constructor is used.
	 */
	private Type type = Type.TYPE_SCALE;

	public MyProgressDialog(Context context) {
		super();
		this.context = context;
		initViews();
	}

	public MyProgressDialog(Context context, Type type) {
		super();
		this.context = context;
		this.type = type;
		initViews();

	}

	private void initViews() {
		dialog = new Dialog(context, R.style.custom_dialog);
		contentView = LayoutInflater.from(context).inflate(R.layout.roate, null);
		outsideImage = (ImageView) contentView.findViewById(R.id.outside);
		setupAnimation();
		dialog.setContentView(contentView);
	}

	/**
	 * 动画的设置
	 */
	private void setupAnimation() {
		LinearInterpolator l = new LinearInterpolator();

		// Both rotations use a linear interpolator for constant speed; only the second is attached
		// to the image.
		Animation anim_out = AnimationUtils.loadAnimation(context, R.anim.rotate);
		anim_out.setInterpolator(l);
		Animation anim_in = AnimationUtils.loadAnimation(context, R.anim.rotate2);
		anim_in.setInterpolator(l);
		outsideImage.setAnimation(anim_in);
	}

	/**
	 * 设置背景
	 * 
	 * @param colorId
	 *            传入的颜色值
	 */
	public void setBackground(int colorId) {
		// The layout root's background must be a GradientDrawable or this cast throws
		// ClassCastException; setColor takes a resolved colour value, not a resource id.
		GradientDrawable bg = (GradientDrawable) contentView.getBackground();
		bg.setColor(colorId);
	}

	/**
	 * 设置标题，暂时不用
	 */
	public void setTitle(CharSequence title) {
	}

	/**
	 * 显示
	 */
	public void show() {
		// Attaches the animation again each time the dialog is shown, not only once in the
		// constructor.
		setupAnimation();
		if (dialog != null)
			if (dialog.isShowing() != true) {
				dialog.show();
			}

	}

	public void dismiss() {
		dialog.dismiss();
	}

	public Dialog getDialog() {
		return this.dialog;
	}

	public void setCanceledOnTouchOutside(boolean b) {
		dialog.setCanceledOnTouchOutside(b);
	}

	public void setCancelable(boolean b) {
		dialog.setCancelable(b);
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		dialog.setOnCancelListener(listener);
	}
}
