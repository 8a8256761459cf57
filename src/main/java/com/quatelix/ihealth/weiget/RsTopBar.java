/*
 * Builds a title bar from XML attributes. The constructor reads them in init, inflates the layout
 * into the bar, binds the injected children, and only then attaches click listeners, since those
 * need the injected icons. Clicks reach onClick and are passed on according to the view id. The
 * nested interfaces let other listener shapes plug in through default methods. Setters change a
 * stored flag or title together with its view.
 */
package com.quatelix.ihealth.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quatelix.ihealth.utils.DensityUtils;
import com.theme.ossist.R;

/**
 * Title bar with left and right icons and an optional warn icon. It forwards left and right icon
 * clicks to a TopBarClickListener (or one of its two caller shapes below).
 */
public class RsTopBar extends RelativeLayout implements View.OnClickListener{

	private Context context;
	/**
	 * Holds at most one listener. A later setOnTopBarClickListener replaces it, and with null the
	 * icon clicks do nothing.
	 */
	private TopBarClickListener clickListener;
	
	@ViewInject(R.id.iv_top_bar_left)
	ImageView leftIcon;
	@ViewInject(R.id.tv_top_bar_title)
	TextView titleView;
	@ViewInject(R.id.iv_top_bar_right)
	ImageView rightIcon;
	
	@ViewInject(R.id.iv_top_bar_right_left)
	ImageView rightLeftIcon;
	
	
	@ViewInject(R.id.iv_top_bar_warn)
	ImageView warnIcon;
	
	private View rootView;
	
	private int leftIconId;
	private String title;
	private int rightIconId;
	private int rightLeftIconId;
	private int warnIconId;
	private boolean showWarn;
	private boolean showLeft;
	private boolean showRight;
	private boolean showExtra;
	
	private int backgroundId;
	private float dimension;

	public RsTopBar(Context context) {
		this(context, null);
	}
	
	public RsTopBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RsTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		
		// init must run before bindViews, because bindViews reads the fields it sets.
		init(attrs, defStyleAttr);
		
		initView();
		bindViews();
		bindClickListeners();
	}

	private void init(AttributeSet attrs, int defStyleAttr) {
		// The right-left icon (topRightLeftIcon) is not read here.
		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RsTopBar, defStyleAttr, 0);
		leftIconId = ta.getResourceId(R.styleable.RsTopBar_topLeftIcon, R.drawable.dl_02_01_nav_icon_seletor_fh);
		title = ta.getString(R.styleable.RsTopBar_topTitle);
		rightIconId = ta.getResourceId(R.styleable.RsTopBar_topRightIcon, R.drawable.jryd_03_01_nav_icon_selector_fx);
		warnIconId = ta.getResourceId(R.styleable.RsTopBar_topWarnIcon, com.huewu.pla.R.drawable.ic_launcher);
		showWarn = ta.getBoolean(R.styleable.RsTopBar_topShowWarn, false);
		showLeft = ta.getBoolean(R.styleable.RsTopBar_topShowLeft, true);
		showRight = ta.getBoolean(R.styleable.RsTopBar_topShowRight, true);
		showExtra = ta.getBoolean(R.styleable.RsTopBar_topShowExtra, false);
		backgroundId = ta.getResourceId(R.styleable.RsTopBar_topBackground, R.drawable.top_bar_bg);
		dimension = ta.getDimension(R.styleable.RsTopBar_topDimension, DensityUtils.dip2px(this.context, 20f));
		ta.recycle();
	}
	
	
	private void initView() {
		// Inflating with this bar as root attaches the layout and returns the bar itself. rootView
		// is therefore the RsTopBar, and the background set below covers the whole bar.
		rootView = inflate(context, R.layout.top_bar_view_rs, this);
		ViewUtils.inject(this);
	}
	
	private void bindViews() {
		rootView.setBackgroundResource(backgroundId);
		titleView.setText(title);
		if (showLeft) {
			leftIcon.setVisibility(View.VISIBLE);
			leftIcon.setImageResource(leftIconId);
		} else {
			// INVISIBLE keeps the hidden icon's space, so the title does not shift. setShowLeft
			// and setShowRight use GONE instead, which frees that space.
			leftIcon.setVisibility(View.INVISIBLE);
		}
		if (showRight) {
			rightIcon.setVisibility(View.VISIBLE);
			rightIcon.setImageResource(rightIconId);
		} else {
			rightIcon.setVisibility(View.INVISIBLE);
		}
		updateWarn();
	}
	
	private void updateWarn() {
		if (showWarn) {
			// The warn image is set only when the icon is shown. Hiding it uses INVISIBLE, so its
			// space stays reserved.
			warnIcon.setImageResource(warnIconId);
			warnIcon.setVisibility(View.VISIBLE);
		} else {
			warnIcon.setVisibility(View.INVISIBLE);
		}
	}
	
	private void bindClickListeners() {
		// Only these two icons get the listener, so taps on the title, warn and right-left icons
		// never reach onClick.
		leftIcon.setOnClickListener(this);
		rightIcon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The view id decides which callback runs. Any other id falls to default and is ignored.
		switch (v.getId()) {
		case R.id.iv_top_bar_left:
			if (clickListener != null) {
				clickListener.onTopBarLeftClick(v);
			}
			break;
		case R.id.iv_top_bar_right:
			if (clickListener != null) {
				clickListener.onTopBarRightClick(v);
			}
			break;
		default:
			break;
		}
	}
	
	public void setOnTopBarClickListener(TopBarClickListener listener) {
		this.clickListener = listener;
	}
	
	
	public interface TopBarClickListener {
		public void onTopBarLeftClick(View v);
		public void onTopBarRightClick(View v);
	}

	/**
	 * For the screens' anonymous listeners, which each override another set of these methods (named
	 * after the click they handle): the left icon calls every left method, the right icon every
	 * right method.
	 */
	public interface OnTopBarClickListener extends TopBarClickListener {
		default void onTopBarLeftClick(View v) {
			onLeftClick(v);
			onLeftButtonClick();
			onBack();
			onLeftImageClick();
		}
		default void onTopBarRightClick(View v) {
			onRightClick(v);
			onRightButtonClick();
			onRightRemark();
			onRightImageClick();
		}
		default void onLeftClick(View v) {}
		default void onRightClick(View v) {}
		default void onLeftButtonClick() {}
		default void onRightButtonClick() {}
		default void onBack() {}
		default void onRightRemark() {}
		default void onLeftMark() {}
		default void onLeftImageClick() {}
		default void onRightImageClick() {}
		default void onCenterClick() {}
	}

	/**
	 * Adapts listeners that have argument-free onLeftClick and onRightClick. The defaults drop the
	 * clicked view and call those two methods.
	 */
	public interface TopbarClickListener extends TopBarClickListener {
		void onLeftClick();
		void onRightClick();
		default void onTopBarLeftClick(View v) {
			onLeftClick();
		}
		default void onTopBarRightClick(View v) {
			onRightClick();
		}
	}

	public boolean isShowWarn() {
		return showWarn;
	}

	/**
	 * Updates only the warn icon. The title and side icons keep their state.
	 */
	public void setShowWarn(boolean showWarn) {
		this.showWarn = showWarn;
		updateWarn();
	}

	/**
	 * Replaces the title that was read from topTitle.
	 */
	public void setCenterText(String text) {
		title = text;
		titleView.setText(title);
	}
	
	public void setShowLeft(boolean showLeft) {
		this.showLeft = showLeft;
		if (showLeft) {
			leftIcon.setVisibility(View.VISIBLE);
			// The image is set again because a bar built with showLeft false never had it set.
			leftIcon.setImageResource(leftIconId);
		} else {
			leftIcon.setVisibility(View.GONE);
		}
	}
	
	public void setShowRight(boolean showRight) {
		this.showRight = showRight;
		if (showRight) {
			rightIcon.setVisibility(View.VISIBLE);
			rightIcon.setImageResource(rightIconId);
		} else {
			rightIcon.setVisibility(View.GONE);
		}
	}
	
}
