package com.quatelix.discovery.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quatelix.discovery.entity.CategoryList;
import com.quatelix.discovery.entity.ChannelList;
import com.quatelix.discovery.main.SettingsStore;

/**
 * The first-run guide of the feed: tells the current channel and the kinds of content, and how to change
 * channel. It shows itself once per install.
 */
public class ChannelGuide {

	/** title: the guide's title, null for the default; onDismiss: called when it closes, may be null. */
	public ChannelGuide(Activity activity, int currentChannel, CharSequence title,
			DialogInterface.OnDismissListener onDismiss) {
		if (SettingsStore.isChannelGuideShown(activity)) {
			return;
		}
		StringBuilder kinds = new StringBuilder();
		for (int i = 0; i < CategoryList.getInstance().getSize(); i++) {
			kinds.append(i == 0 ? "" : "、").append(CategoryList.getInstance().read(i).name);
		}
		String channel = currentChannel < ChannelList.getInstance().getSize()
				? ChannelList.getInstance().read(currentChannel).name : "";
		new AlertDialog.Builder(activity)
				.setTitle(title == null ? "发现频道" : title)
				.setMessage("当前频道：" + channel + "\n内容：" + kinds + "\n点击频道栏切换频道，点 ＋ 调整频道顺序")
				.setPositiveButton("知道了", null)
				.setOnDismissListener(onDismiss)
				.show();
		SettingsStore.recordChannelGuideShown(activity);
	}
}
