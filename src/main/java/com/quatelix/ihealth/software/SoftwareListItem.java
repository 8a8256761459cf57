/*
 * Fills one row of a software-management list: icon, name, a status or size line, a progress bar,
 * a ProgressButton and a delete button. refreshView sets the name and icon, then refreshState
 * reads the app's download record and installed status and reduces them to a state code from 1 to
 * 7. refreshState then sets the status text, bar and button label for that state. The download
 * button acts through DownloadManager on the state last computed, and the delete button posts the
 * app_id on the default EventBus. refreshState must run before a click, since it sets
 * downloadManager and downloadState.
 */
package com.quatelix.ihealth.software;

import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quatelix.ihealth.base.BaseViewHolder;
import com.quatelix.ihealth.model.AppListBean;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.ImageLoaderHelper;
import com.theme.ossist.R;

import de.greenrobot.event.EventBus;

public class SoftwareListItem extends BaseViewHolder<AppListBean.AppInfo>   implements View.OnClickListener {

    private ProgressButton downloadButton;
    private TextView appNameView;
    private ImageView appIcon;
    private TextView appSizeView;
    private DownloadManager downloadManager;
    private int downloadState;
    private float progress;
    private ProgressBar progressBar;
    private ImageLoaderHelper imageHelper;
    private ImageView deleteButton;
    /**
     * Kept from the last refreshState so the downloading state can show the current and total
     * sizes.
     */
    private DownloadInfo downloadInfo;
    public SoftwareListItem( ImageLoaderHelper imageHelper ) {
        // The caller supplies the loader, so one instance can serve many rows.
        this.imageHelper = imageHelper;
    }

    @Override
  public View initView() {
    // Inflated without a parent; the holder returns it as the row view.
    View view = View.inflate(AppContext.getContext(), R.layout.disco_software_manager_list_item, null);
    downloadButton = (ProgressButton) view.findViewById(R.id.tv_software_download_btn);
    appNameView = (TextView) view.findViewById(R.id.tv_software_app_name);
    appIcon = (ImageView) view.findViewById(R.id.iv_software_app_icon);
    appSizeView = (TextView) view.findViewById(R.id.tv_software_app_size);
    progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    deleteButton = (ImageView) view.findViewById(R.id.iv_software_delete_btn);
    bindListeners();
    return view;
  }

    private void bindListeners() {
        downloadButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
  public void refreshView() {
        AppListBean.AppInfo apkInfo = getT();
        appNameView.setText(apkInfo.name);
        // Placeholder text: refreshState overwrites it for every state.
        appSizeView.setText("等待安装");
        imageHelper.display(appIcon,apkInfo.icon_url);

        refreshState();
  }

  /**
   * Can be called on its own to update the status without reloading the name and icon.
   */
  public void refreshState(){
        if (downloadManager == null) {
            downloadManager = DownloadManager.getInstance();
        }
      downloadInfo =  downloadManager.getDownloadInfo(item);
        InstalledAppInfo installedApp = InstalledAppDao.findByPkg(item.packagename);// 已安装app
        if (downloadInfo != null) {
            downloadState = downloadInfo.downloadState;
            // Float division: for example, 5,000,000 of 20,000,000 bytes gives 0.25.
            progress = (float) downloadInfo.currentSize / downloadInfo.appSize;
        } else {
            downloadState = 1;
            progress = 0;
        }
        // An installed package overrides any record, giving state 7 with no progress.
        if (installedApp != null) {
            downloadState = 7;
            progress = 0;
        } else {
            if (downloadInfo != null) {
                // A record marked 7 whose package is not installed shows as 6, downloaded and
                // waiting to install.
                if (downloadInfo.downloadState == 7) {// 如果下载记录显示app为已安装状态
                    downloadState = 6;
                    progress = (float) downloadInfo.currentSize / downloadInfo.appSize;
                }
            }
        }
        // States 2 to 6 come only from a record, so downloadInfo is non-null whenever case 3 reads
        // its sizes.
        switch (downloadState) {
            case 1:
                appSizeView.setText(Formatter.formatFileSize(AppContext.getContext(), item.app_size));
                progressBar.setVisibility(View.INVISIBLE);
                downloadButton.setmContent(AppContext.getString(R.string.app_state_download));
                // Every state fills the button fully; download progress is drawn by progressBar
                // instead.
                downloadButton.setmProgress(100);
                break;
            case 2:
                progressBar.setVisibility(View.INVISIBLE);
                appSizeView.setText("等待任务开始....");
                downloadButton.setmContent(AppContext.getString(R.string.app_state_waiting));
                downloadButton.setmProgress(100);
                break;
            case 3:
                progressBar.setVisibility(View.VISIBLE);
                // At 0.25 the line shows both sizes through app_current_size, the bar sits at 25
                // and the button reads "25%".
                appSizeView.setText(String.format(AppContext.getString(R.string.app_current_size),
                        Formatter.formatFileSize(AppContext.getContext(), downloadInfo.currentSize),
                        Formatter.formatFileSize(AppContext.getContext(), downloadInfo.appSize)));
                progressBar.setProgress((int) (progress * 100));
                downloadButton.setmContent(((int) (progress * 100)) + "%");
                downloadButton.setmProgress(100);

                break;
            case 4:
                progressBar.setVisibility(View.VISIBLE);
                appSizeView.setText("已暂停");
                progressBar.setProgress((int) (progress * 100));
                downloadButton.setmContent(AppContext.getString(R.string.app_state_paused));
                downloadButton.setmProgress(100);
                break;
            case 5:
                appSizeView.setText("任务出错");
                progressBar.setVisibility(View.INVISIBLE);
                downloadButton.setmContent(AppContext.getString(R.string.app_state_error));
                downloadButton.setmProgress(100);
                break;
            case 6:
                appSizeView.setText("等待安装");
                progressBar.setVisibility(View.INVISIBLE);
                downloadButton.setmContent(AppContext.getString(R.string.app_state_downloaded));
                downloadButton.setmProgress(100);
                break;
            case 7:
                appSizeView.setText("已安装");
                progressBar.setVisibility(View.INVISIBLE);
                downloadButton.setmContent(AppContext.getString(R.string.app_state_open));
                downloadButton.setmProgress(100);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by id.
        if(v.getId() == R.id.tv_software_download_btn){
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

                default:
                    break;
            }
        }else if(v.getId() == R.id.iv_software_delete_btn){
            // The row removes nothing itself; it posts the app_id on the default EventBus for
            // subscribers to act on.
            EventBus.getDefault().post(getT().app_id);
        }
    }
}
