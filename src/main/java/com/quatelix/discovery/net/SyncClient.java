package com.quatelix.discovery.net;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.quatelix.discovery.entity.CategoryList;
import com.quatelix.discovery.entity.ChannelList;
import com.quatelix.discovery.entity.DiscoDataList;
import com.quatelix.discovery.entity.LoadingImageList;
import com.quatelix.discovery.entity.RsDiscoDataEntity;
import com.quatelix.discovery.util.LogUtils;
import com.quatelix.ihealth.api.ApiClient;
import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.base.ResponseData;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's server calls. Each one blocks its (worker) thread until the reply has been stored in the SDK's
 * lists, and answers 0 on success, -1 on failure. The request goes through the app's ApiClient, whose reply
 * comes on the main thread.
 */
public class SyncClient {

	private static final String TAG = "SyncClient";
	private static final Gson GSON = new Gson();
	private static final Type ENTITIES = new TypeToken<List<RsDiscoDataEntity>>() {}.getType();

	/** Set when a history page came back short: there is nothing older until the next refresh. */
	private static volatile boolean historyEnd;

	public static int syncChannels() {
		JsonObject reply = request("/disco/channels");
		if (reply == null) {
			return -1;
		}
		ChannelList.getInstance().update(GSON.<List<ChannelList.Channel>>fromJson(reply.get("channels"),
				new TypeToken<List<ChannelList.Channel>>() {}.getType()));
		CategoryList.getInstance().update(GSON.<List<CategoryList.Category>>fromJson(reply.get("categories"),
				new TypeToken<List<CategoryList.Category>>() {}.getType()));
		return 0;
	}

	public static int syncPinterestTopNews() {
		JsonObject reply = request("/disco/topnews");
		if (reply == null) {
			return -1;
		}
		DiscoDataList.getInstance().setTop(GSON.<List<RsDiscoDataEntity>>fromJson(reply.get("list"), ENTITIES));
		return 0;
	}

	/** The newest count entries of the current channel replace the home news. */
	public static int syncHomePageNews(int count) {
		JsonObject reply = request("/disco/news", "channel", channelId(), "size", String.valueOf(count));
		if (reply == null) {
			return -1;
		}
		DiscoDataList.getInstance().replaceHome(GSON.<List<RsDiscoDataEntity>>fromJson(reply.get("list"), ENTITIES));
		historyEnd = false;
		return 0;
	}

	/** Up to count entries older than the last home entry are appended. */
	public static int syncHomePageHistory(int count) {
		if (historyEnd) {
			return 0;
		}
		JsonObject reply = request("/disco/history", "channel", channelId(), "before",
				DiscoDataList.getInstance().lastHomeId(), "size", String.valueOf(count));
		if (reply == null) {
			return -1;
		}
		List<RsDiscoDataEntity> page = GSON.fromJson(reply.get("list"), ENTITIES);
		DiscoDataList.getInstance().appendHome(page);
		historyEnd = page.size() < count;
		return 0;
	}

	public static int syncLoadingImg() {
		JsonObject reply = request("/disco/loadingimgs");
		if (reply == null) {
			return -1;
		}
		LoadingImageList.getInstance().update(GSON.<List<LoadingImageList.LoadingImage>>fromJson(reply.get("list"),
				new TypeToken<List<LoadingImageList.LoadingImage>>() {}.getType()));
		return 0;
	}

	private static String channelId() {
		ChannelList.Channel current = ChannelList.getInstance().getCurrent();
		return current == null ? null : current.id;
	}

	/** The successful reply of path, or null on a failure or after 30 s. */
	private static JsonObject request(String path, String... keyValues) {
		final String[] reply = new String[1];
		final CountDownLatch done = new CountDownLatch(1);
		ApiClient.post(path, ApiClient.params(keyValues), new ResponseCallback() {
			@Override
			public void onFinish(ResponseData data, String what) {
				reply[0] = (String) data.getObject();
				done.countDown();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String msg) {
				LogUtils.d(TAG, path + " failed: " + msg);
				done.countDown();
			}
		});
		try {
			done.await(30, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return reply[0] == null ? null : JsonParser.parseString(reply[0]).getAsJsonObject();
	}
}
