/*
 * A loading indicator that, once inflated from XML, adds a child layout holding two shapes and a
 * title, then starts its animation through a task posted 100 ms later. upThrow and freeFall each
 * grow one shape from half to full size while shrinking the other from full to half, over 500 ms.
 * Each attaches a listener that receives the animator set's events. setLoadingText shows or hides
 * the title depending on whether any text is given.
 */
package com.quatelix.ihealth.weiget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.theme.ossist.R;

public class ScaleView extends FrameLayout {

	private TextView titleView;
	public float factor = 1.2f;

	private static final int ANIMATION_DURATION = 500;

	/**
	 * This constructor skips applyAttributes. In either constructor, the children are added only
	 * in onFinishInflate.
	 */
	public ScaleView(Context context) {
		super(context);
	}

	public ScaleView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		applyAttributes(context, attrs);
	}

	private void applyAttributes(Context context, AttributeSet attrs) {
		context.obtainStyledAttributes(attrs, R.styleable.LoadingView)
				.recycle();
	}

	ShapeLoadingView loadingView1;

	ShapeLoadingView loadingView2;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View view = LayoutInflater.from(getContext())
				.inflate(R.layout.load_view2, null);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The inflated layout is centred in this frame at its own wrap-content size.
		flp.gravity = Gravity.CENTER;
		loadingView1 = (ShapeLoadingView) view
				.findViewById(R.id.shapeLoadingView1);
		titleView = (TextView) view.findViewById(R.id.titleView);
		loadingView2 = (ShapeLoadingView) view
				.findViewById(R.id.shapeLoadingView2);
		addView(view, flp);
		// StartAnimationTask receives this view and runs through the view's message queue 100 ms
		// after inflation.
		postDelayed(new StartAnimationTask(this), 100L);
	}

	// grows the first shape and shrinks the second, then hands over to the listener
	public void upThrow() {
		ObjectAnimator objectAnimatorPlus1X = ObjectAnimator
				.ofFloat(loadingView1, "scaleX", 0.5f, 1.0f).setDuration(
						ANIMATION_DURATION);
		ObjectAnimator objectAnimatorPlus1Y = ObjectAnimator
				.ofFloat(loadingView1, "scaleY", 0.5f, 1.0f).setDuration(
						ANIMATION_DURATION);

		ObjectAnimator objectAnimatorMinus1X = ObjectAnimator
				.ofFloat(loadingView2, "scaleX", 1.0f, 0.5f).setDuration(
						ANIMATION_DURATION);
		ObjectAnimator objectAnimatorMinus1Y = ObjectAnimator
				.ofFloat(loadingView2, "scaleY", 1.0f, 0.5f).setDuration(
						ANIMATION_DURATION);

		AnimatorSet upThrowAnimatorSet = new AnimatorSet();
		// The set's duration overrides each child animator's duration; both are 500 ms here.
		upThrowAnimatorSet.setDuration(ANIMATION_DURATION);
		upThrowAnimatorSet.playTogether(objectAnimatorPlus1X,
				objectAnimatorPlus1Y, objectAnimatorMinus1X,
				objectAnimatorMinus1Y);

		upThrowAnimatorSet
				.addListener(new UpThrowAnimatorListener(this));

		upThrowAnimatorSet.start();
	}

	// grows the second shape and shrinks the first, then hands over to the listener
	public void freeFall() {
		ObjectAnimator objectAnimatorPlus1X = ObjectAnimator
				.ofFloat(loadingView2, "scaleX", 0.5f, 1.0f).setDuration(
						ANIMATION_DURATION);
		ObjectAnimator objectAnimatorPlus1Y = ObjectAnimator
				.ofFloat(loadingView2, "scaleY", 0.5f, 1.0f).setDuration(
						ANIMATION_DURATION);

		ObjectAnimator objectAnimatorMinus1X = ObjectAnimator
				.ofFloat(loadingView1, "scaleX", 1.0f, 0.5f).setDuration(
						ANIMATION_DURATION);
		ObjectAnimator objectAnimatorMinus1Y = ObjectAnimator
				.ofFloat(loadingView1, "scaleY", 1.0f, 0.5f).setDuration(
						ANIMATION_DURATION);

		AnimatorSet freeFallAnimatorSet = new AnimatorSet();
		freeFallAnimatorSet.setDuration(ANIMATION_DURATION);
		freeFallAnimatorSet.playTogether(objectAnimatorPlus1X,
				objectAnimatorPlus1Y, objectAnimatorMinus1X,
				objectAnimatorMinus1Y);
		freeFallAnimatorSet.addListener(new FreeFallAnimatorListener(
				this));

		freeFallAnimatorSet.start();
	}

	public void setLoadingText(CharSequence contentText) {
		// null and "" hide the title with GONE, freeing its space. The text is still written in
		// either case.
		if (TextUtils.isEmpty(contentText)) {
			this.titleView.setVisibility(View.GONE);
		} else {
			this.titleView.setVisibility(View.VISIBLE);
		}
		this.titleView.setText(contentText);
	}

}
