/*
 * Keeps a single ProgressButton in step with one app's download and drives the download manager
 * from it. refreshView reads the app's download record and installed status, reduces them to a
 * state code from 1 to 7 with a progress fraction, and sets the label and fill. onClick then acts
 * on the state last computed. Between startObser and stopObser the holder listens to all downloads
 * and, for its own app_id, posts a ViewUpdateTask rather than redrawing inside the callback.
 */
package com.quatelix.ihealth.software;

import android.view.View;

import com.quatelix.ihealth.base.BaseViewHolder;
import com.quatelix.ihealth.model.AppListBean;
import com.quatelix.ihealth.utils.AppContext;
import com.theme.ossist.R;

public class DownloadItemFragment extends BaseViewHolder<AppListBean.AppInfo> implements View.OnClickListener,DownloadManager.DownloadListener {

    private ProgressButton downloadButton;
    private DownloadManager downloadManager;
    /**
     * Set by updateView and read by onClick, so a click acts on the state last drawn.
     */
    private int downloadState;
    /**
     * Fraction from 0 to 1 of bytes done, scaled by 100 when drawn.
     */
    private float progress;

    @Override
    public View initView() {
        downloadButton = new ProgressButton(AppContext.getContext());
        bindListeners();
        return downloadButton;
    }

    private void bindListeners() {
        downloadButton.setOnClickListener(this);
    }

    @Override
    public void refreshView() {
        updateView();
    }

    /**
     * 更新状态
     */
    private void updateView() {
        if (downloadManager == null) {
            // Fetched lazily here; onClick uses this field, so updateView must have run before any
            // click.
            downloadManager = DownloadManager.getInstance();
        }
        DownloadInfo downloadInfo = downloadManager.getDownloadInfo(item);
        InstalledAppInfo installedApp = InstalledAppDao.findByPkg(item.packagename);// 已安装app
        if (downloadInfo != null) {
            downloadState = downloadInfo.downloadState;
            // Float division: for example, 3,000,000 of 12,000,000 bytes gives 0.25, drawn as 25.
            progress = (float) downloadInfo.currentSize / downloadInfo.appSize;
        } else {
            downloadState = 1;
            progress = 0;
        }
        // An installed package overrides any record, giving state 7 with no fill.
        if (installedApp != null) {
            downloadState = 7;
            progress = 0;
        } else {
            if (downloadInfo != null) {
                // A record marked 7 whose package is not installed falls back to 6, downloaded and
                // ready to install.
                if (downloadInfo.downloadState == 7) {// 如果下载记录显示app为已安装状态
                    downloadState = 6;
                    progress = (float) downloadInfo.currentSize / downloadInfo.appSize;
                }
            }
        }
        switch (downloadState) {
            case 1:
                downloadButton.setmContent(AppContext.getString(R.string.app_state_download));
                downloadButton.setmProgress((int) (progress * 100));
                break;
            case 2:
                downloadButton.setmContent(AppContext.getString(R.string.app_state_waiting));
                downloadButton.setmProgress((int) (progress * 100));
                break;
            case 3:
                // While downloading, the label is the whole percent: 0.257 truncates to "25%".
                downloadButton.setmContent(((int) (progress * 100)) + "%");
                downloadButton.setmProgress((int) (progress * 100));
                break;
            case 4:
                downloadButton.setmContent(AppContext.getString(R.string.app_state_paused));
                downloadButton.setmProgress((int) (progress * 100));
                break;
            case 5:
                downloadButton.setmContent(AppContext.getString(R.string.app_state_error));
                downloadButton.setmProgress((int) (progress * 100));
                break;
            case 6:
                downloadButton.setmContent(AppContext.getString(R.string.app_state_downloaded));
                downloadButton.setmProgress((int) (progress * 100));
                break;
            case 7:
                downloadButton.setmContent(AppContext.getString(R.string.app_state_open));
                downloadButton.setmProgress((int) (progress * 100));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (downloadState) {// 根据当前按钮状态进行处理
            case 1:
            case 4:
            case 5:
                downloadManager.download(getT());// 启动任务
                break;
            case 2:
            case 3:
                downloadManager.pause(getT());// 取消排队等待或暂停下载
                break;
            case 6:
                downloadManager.install(getT());// 安装
                break;
            case 7:
                downloadManager.open(getT());// 打开
                break;
            default:
                break;
        }
    }
    /**
     * 开启下载监听
     */
    public void startObser() {
        // Registration lasts until stopObser; both calls go through the shared DownloadManager
        // instance.
        DownloadManager.getInstance().registDownloadObser(this);
    }

    /**
     * 停止下载监听
     */
    public void stopObser() {
        DownloadManager.getInstance().unregistDownloadObser(this);
    }

    @Override
    public void onDownloadStateChanged(DownloadInfo info) {
        handleDownloadEvent(info);
    }

    @Override
    public void onDownloadProgressChanged(DownloadInfo info) {
        handleDownloadEvent(info);
    }
    /**
     * 更新对应app
     */
    private void handleDownloadEvent(DownloadInfo info) {
        // The listener hears every download, so only events for this holder's app_id trigger a
        // redraw.
        if (getT().app_id.equals(info.app_id)) {
            AppContext.post(new ViewUpdateTask(this));
        }
    }

}
