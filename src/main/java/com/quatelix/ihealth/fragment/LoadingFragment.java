/*
 * Loading screen that fetches discovery content before opening the staggered list. When the view
 * is created it gives DiscoveryManager the activity as context, creates it, starts a frame
 * animation and runs SyncTask off the main thread. SyncTask syncs channels and two news feeds. On
 * success it opens RsStaggeredListActivity and hides the spinner; on failure it shows the failure
 * view in place of the background.
 */
package com.quatelix.ihealth.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quatelix.discovery.activity.RsStaggeredListActivity;
import com.quatelix.discovery.data.DataSync;
import com.quatelix.discovery.util.LogUtils;
import com.quatelix.discovery.main.DiscoveryManager;
import com.theme.ossist.R;

public class LoadingFragment  extends Fragment{

	private AnimationDrawable animation;
	private Context activity;
	private ImageView progressBar;
	private View rootView;
	private ImageView backgroundView = null;
	private AsyncTask<Void, Void, Boolean> syncTask;
	private static final String TAG = LoadingFragment.class.getName();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.activity_loading, container, false);
		activity = getActivity();
		LogUtils.d(TAG, "onCreate");
		DiscoveryManager.getInstance().setContext(activity);
		DiscoveryManager.getInstance().create();
		initViews();
		// Kept so onDestroyView can cancel this run.
		syncTask = new SyncTask().execute();
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A sync still running when the screen goes neither opens the list nor touches its views;
		// onCreateView starts a new one when the screen comes back.
		syncTask.cancel(false);
	}

	private void initViews(){
		backgroundView = (ImageView)rootView.findViewById(R.id.iv_background);
		backgroundView.setBackgroundResource(R.drawable.dis_load_background);
		progressBar = (ImageView) rootView.findViewById(R.id.detail_progressbar);
		progressBar.setImageResource(R.drawable.loading_animation);
		// The image must be an animation-list drawable or this cast fails.
		animation = (AnimationDrawable) progressBar.getDrawable();
		animation.start();
	}
	
	/**
	 * Shows the failure view and hides the background; the loading animation is left as it is.
	 */
	private void showLoadFailed(){
		rootView.findViewById(R.id.loading_refresh_failed).setVisibility(View.VISIBLE);
		backgroundView.setVisibility(View.GONE);
	}
	/**
	 * doInBackground runs the sync on a worker thread, and onPostExecute passes the result to
	 * onSyncResult on the main thread; after cancel(false), AsyncTask calls onCancelled instead of
	 * onPostExecute.
	 */
	private class SyncTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			return syncData(params);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			onSyncResult(result);
		}
		
		// Succeeds only when both news syncs return 0
		protected Boolean syncData(Void... params){
			// The channel sync runs first and its outcome is not checked.
			DataSync.syncChannels();
			int topNewsResult = DataSync.syncPinterestTopNews();
			int homeNewsResult = DataSync.syncHomePageNews(10);
			if(topNewsResult == 0 && homeNewsResult == 0){
				return true;
			}else{
				return false;
			}
		}
		
		/**
		 * On success the list activity is started from this fragment's activity and the spinner is
		 * hidden; the loading screen itself is not closed here.
		 */
		protected void onSyncResult(Boolean result){
			if(result){
				activity.startActivity(new Intent(activity,RsStaggeredListActivity.class));
				progressBar.setVisibility(View.GONE);
			}else{
				showLoadFailed();
			}
			super.onPostExecute(result);
		}
	}
}
