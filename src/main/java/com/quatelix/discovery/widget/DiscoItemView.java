package com.quatelix.discovery.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatelix.discovery.entity.RsDiscoDataEntity;
import com.quatelix.discovery.main.ImageCache;
import com.quatelix.discovery.vendor.trinea.FileUtils;
import com.quatelix.ihealth.utils.ImageLoaderHelper;

/** One cell of the staggered feed: the image, the title and the source of an entry. */
public class DiscoItemView extends LinearLayout {

	private final ImageView imageView;
	private final TextView titleView;
	private final TextView sourceView;
	private String id;

	public DiscoItemView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		int pad = (int) (4 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		imageView = new ImageView(context);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleView = new TextView(context);
		titleView.setTextSize(15);
		addView(titleView);
		sourceView = new TextView(context);
		sourceView.setTextSize(12);
		addView(sourceView);
	}

	/** Shows entry; its image comes from the SDK's disk cache once preloaded, else from its URL. */
	public void bind(RsDiscoDataEntity entry, ImageLoaderHelper imageLoader) {
		id = entry.getID();
		titleView.setText(entry.getTitle());
		sourceView.setText(entry.getSource());
		String path = ImageCache.getInstance().getImagePath(entry.getImageUrl());
		imageLoader.display(imageView, FileUtils.isFileExist(path) ? "file://" + path : entry.getImageUrl());
	}

	public String getID() {
		return id;
	}
}
