package com.app.res.attrs;

import com.theme.ossist.R;

/**
 * The attribute arrays the widgets read by index (res/values/attrs.xml keeps each in that order).
 */
public final class StyleableAttrs {

	public static final int[] RsTopBar = R.styleable.RsTopBar;
	public static final int[] RsMineItemView = R.styleable.RsMineItemView;
	public static final int[] RsMainHealthItemView = R.styleable.RsMainHealthItemView;
	public static final int[] LoadingView = R.styleable.LoadingView;
	public static final int[] ProgressButton = R.styleable.ProgressButton;

	private StyleableAttrs() {
	}
}
