/*
 * Shows one downloadable app as a list row: name, description, download count with size, icon, and
 * a progress button whose label and click action follow a numeric download state. initView
 * inflates the row and wires the button. refreshView fills the row from the bound AppInfo and then
 * calls refreshState, which merges the DownloadManager record with the installed-app lookup into
 * downloadState and downloadProgress. onClick reads those two fields and uses downloadManager,
 * which refreshState creates, so a refresh must have run for the current item before a click is
 * handled.
 */
package com.quatelix.ihealth.software;

import android.text.format.Formatter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatelix.ihealth.base.BaseViewHolder;
import com.quatelix.ihealth.model.AppListBean;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.ImageLoaderHelper;
import com.quatelix.ihealth.utils.TimeUtils;
import com.theme.ossist.R;

public class SoftwareItemView extends BaseViewHolder<AppListBean.AppInfo> implements OnClickListener  {
    
    /**
     * Obtained lazily in refreshState from DownloadManager.getInstance(), and null until the first
     * refresh.
     */
    private DownloadManager downloadManager;

    /**
     * State code from 1 to 7, set by refreshState; onClick and the button label both switch on it,
     * and any other value leaves the label unchanged and makes a click do nothing.
     */
    private int downloadState;
    /**
     * Fraction of the download done, from 0 to 1; the button gets it times 100, truncated, so
     * 0.456 shows as 45.
     */
    private float downloadProgress;
    private ProgressButton downloadButton;
    private TextView nameView;
    private ImageView iconView;
    private TextView descView;
    private TextView sizeView;
    private ImageLoaderHelper imageLoader;
    
    /**
     * The loader comes from the caller, so the icon uses that loader's display options and
     * placeholder.
     */
    public SoftwareItemView(ImageLoaderHelper loader) {
        imageLoader = loader;
    }
    
    @Override
    public View initView() {
        View v = View.inflate(AppContext.getContext(), R.layout.disco_software_list_item, null);
        downloadButton = (ProgressButton)v.findViewById(R.id.tv_software_download_btn);
        nameView = (TextView)v.findViewById(R.id.tv_software_app_name);
        iconView = (ImageView)v.findViewById(R.id.iv_software_app_icon);
        descView = (TextView)v.findViewById(R.id.tv_software_app_dis);
        sizeView = (TextView)v.findViewById(R.id.tv_software_app_size);
        bindClickListener();
        return v;
    }

    @Override
    public void onClick(View v) {
        // States 1, 4 and 5 start or resume the download, 2 and 3 pause it, 6 installs then opens,
        // and 7 only opens.
        if (v.getId() == R.id.tv_software_download_btn) {
            switch (downloadState) {
                case 1:
                case 4:
                case 5:
                    downloadManager.download(getT());
                    break;
                case 2:
                case 3:
                    downloadManager.pause(getT());
                    break;
                case 6:
                    // install, then open
                    downloadManager.install(getT());
                    downloadManager.open(getT());
                    break;
                case 7:
                    downloadManager.open(getT());
                    break;
                default:
                    break;
            }
        } 
    }

    private void bindClickListener() {
        downloadButton.setOnClickListener(this);
    }
    
    @Override
    public void refreshView() {
        AppListBean.AppInfo data = getT();
        nameView.setText(data.name);
        descView.setText(data.short_description);
        sizeView.setText(String.format(
                AppContext.getString(R.string.app_downloadnum_size),
                TimeUtils.formatNum(data.downloadnum),
                Formatter.formatFileSize(AppContext.getContext(), data.app_size)));
        imageLoader.display(iconView, data.icon_url);
        refreshState();
    }
    
    public void refreshState(){
        if (downloadManager == null) {
            downloadManager = DownloadManager.getInstance();
        }
        // Both lookups use the bound item: the download record by the item itself and the
        // installed record by its package name.
        DownloadInfo downloadInfo = downloadManager.getDownloadInfo(item);
        InstalledAppInfo installedAppInfo = InstalledAppDao.findByPkg(item.packagename);
        if (downloadInfo!=null) {
            downloadState = downloadInfo.downloadState;
            // Progress is currentSize over appSize in float arithmetic, e.g. 3,000,000 of
            // 12,000,000 bytes gives 0.25.
            downloadProgress = (float)downloadInfo.currentSize/downloadInfo.appSize;
        }else {
            // No download record means the app has not been fetched, so the row offers a fresh
            // download at 0 %.
            downloadState = 1;
            downloadProgress = 0.0f;
        }
        // An installed package overrides any download record and shows the open action; if the
        // package is not found but the record still says 7, the state drops back to 1 so the app
        // can be downloaded again.
        if(installedAppInfo != null){
            downloadState = 7;
            downloadProgress = 0.0f;
        }else if(downloadInfo!=null){
            if (downloadInfo.downloadState == 7) {
                downloadState = 1;
                downloadProgress = 0.0f;
            }
        }
        // Only state 3 shows the percentage as text; every other state shows a fixed string, and
        // all pass the same truncated percentage to the bar.
        switch (downloadState) {
            case 1:
                downloadButton.setmContent(AppContext.getString(R.string.app_state_download));
                downloadButton.setmProgress((int)(downloadProgress*100));
                break;
            case 2:
                downloadButton.setmContent(AppContext.getString(R.string.app_state_waiting));
                downloadButton.setmProgress((int)(downloadProgress*100));
                break;
            case 3:
                downloadButton.setmContent((int)(downloadProgress*100)+"%");
                downloadButton.setmProgress((int)(downloadProgress*100));
                break;
            case 4:
                downloadButton.setmContent(AppContext.getString(R.string.app_state_paused));
                downloadButton.setmProgress((int)(downloadProgress*100));
                break;
            case 5:
                downloadButton.setmContent(AppContext.getString(R.string.app_state_error));
                downloadButton.setmProgress((int)(downloadProgress*100));
                break;
            case 6:
                downloadButton.setmContent(AppContext.getString(R.string.app_state_downloaded));
                downloadButton.setmProgress((int)(downloadProgress*100));
                break;
            case 7:
                downloadButton.setmContent(AppContext.getString(R.string.app_state_open));
                downloadButton.setmProgress((int)(downloadProgress*100));
                break;
            default:
                break;
        }
    }
}
