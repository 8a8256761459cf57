/*
 * Runs the version check and the upgrade download. autoUpgrade sends the current version name, and
 * a reply whose url is set opens the dialog. Its confirm button starts download, which fills the
 * dialog's progress bar and opens the saved file with the package installer. manual decides
 * whether an up-to-date answer or a failed check is toasted.
 */
package com.quatelix.ihealth.mvp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.quatelix.ihealth.api.ApiClient;
import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.model.ResultModel;
import com.quatelix.ihealth.presenter.view.SettingView;
import com.quatelix.ihealth.utils.AppInfo;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.quatelix.ihealth.weiget.UpgradeDialog;

import java.io.File;

/**
 * Checks the server for a newer version. A newer one is offered in an UpgradeDialog, whose confirm
 * downloads the package with progress and then hands it to the installer. The view may be null (the
 * silent check at start); then, as when the check was not asked for, an up-to-date answer shows nothing.
 */
public class SettingPresenter extends BasePresenter<SettingView> {

	public SettingPresenter(Context context, SettingView iView) {
		super(context, iView);
	}

	public void autoUpgrade(final boolean manual) {
		if (iView != null) {
			iView.showProgress();
		}
		ApiClient.checkVersion(AppInfo.getVersionName(context), new ResponseCallback<ResultModel>() {
			@Override
			public void onSuccess(ResultModel result) {
				if (iView != null) {
					iView.hideProgress();
					// The view gets every result, whether or not it offers an upgrade, before any
					// dialog or toast.
					iView.handleData(result);
				}
				// An empty or missing url means there is no newer version; only a non-empty url
				// offers the upgrade.
				if (!TextUtils.isEmpty(result.url)) {
					showUpgradeDialog(result);
				} else if (manual) {
					ToastUtils2.showShortToast(context, "当前已是最新版本");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (iView != null) {
					iView.hideProgress();
				}
				if (manual) {
					ToastUtils2.showShortToast(context, strMsg);
				}
			}
		});
	}

	private void showUpgradeDialog(final ResultModel result) {
		final UpgradeDialog dialog = new UpgradeDialog(context);
		dialog.setUpgradeMsg(result.desc);
		dialog.setOnPosNegClickListener(new UpgradeDialog.OnPosNegClickListener() {
			@Override
			public void posClickListener() {
				download(dialog, result);
			}
		});
		dialog.show();
	}

	private void download(final UpgradeDialog dialog, ResultModel result) {
		// The package is saved in the app's external files directory under a name built from the
		// new version, e.g. version "2.1" gives ihealth_2.1.apk.
		File apk = new File(context.getExternalFilesDir(null), "ihealth_" + result.version + ".apk");
		ApiClient.downloadPackage(result.url, apk, new RequestCallBack<File>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// A zero or unknown total is skipped, which also keeps the percentage from
				// dividing by zero; e.g. 300 of 1200 bytes gives 300*100/1200 = 25, shown as
				// "25%".
				if (total > 0) {
					dialog.setMax((int) total);
					dialog.setProgress((int) current);
					dialog.setProgressRate(current * 100 / total + "%");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<File> info) {
				dialog.dismissView();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The downloaded file is opened as an Android package, and FLAG_ACTIVITY_NEW_TASK
				// lets startActivity work when context is not an activity.
				intent.setDataAndType(Uri.fromFile(info.result), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismissView();
				ToastUtils2.showShortToast(context, "下载失败，请稍后重试");
			}
		});
	}
}
