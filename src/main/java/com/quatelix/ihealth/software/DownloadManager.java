package com.quatelix.ihealth.software;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.quatelix.ihealth.model.AppListBean;
import com.quatelix.ihealth.utils.AppContext;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads the store's packages: download queues a task (2) and fetches the package over HTTP (3, with
 * progress) into a local file; done is 6, a failure 5, pause 4 (the transfer's further results are dropped;
 * download again starts it over). install hands the file to the system's package installer; the package's
 * arrival makes the task 7. open starts the installed app. cancel removes the task and its file. The download
 * (1417), failure (1416) and install (1200) go to the server through AppReportService2. Listeners hear every
 * change on the main thread; a task that leaves the download list (cancelled or installed) is also posted on
 * EventBus as its DownloadInfo.
 */
public class DownloadManager {

    public interface DownloadListener {
        void onDownloadStateChanged(DownloadInfo info);

        void onDownloadProgressChanged(DownloadInfo info);
    }

    private static DownloadManager instance;

    private final Context context;
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();
    /** app_id -> the token of its running transfer; a transfer whose token is no longer here is dropped. */
    private final ConcurrentHashMap<String, Object> running = new ConcurrentHashMap<String, Object>();

    /** One per application. */
    public static synchronized DownloadManager getInstance() {
        if (instance == null || instance.context != AppContext.getContext()) {
            instance = new DownloadManager(AppContext.getContext());
        }
        return instance;
    }

    private DownloadManager(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                onInstalled(intent.getData().getSchemeSpecificPart());
            }
        }, filter);
    }

    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /** A task left the download list elsewhere: its rows redraw. */
    public void onEventMainThread(DownloadInfo info) {
        stateChanged(info);
    }

    public void registDownloadObser(DownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregistDownloadObser(DownloadListener listener) {
        listeners.remove(listener);
    }

    public DownloadInfo getDownloadInfo(AppListBean.AppInfo app) {
        return DownloadDao.get(app.app_id);
    }

    public void download(AppListBean.AppInfo app) {
        DownloadInfo task = DownloadDao.get(app.app_id);
        if (task == null) {
            task = new DownloadInfo();
            task.app_id = app.app_id;
            task.appName = app.name;
            task.packagename = app.packagename;
            task.icon_url = app.icon_url;
            task.url = app.download_url;
            task.appSize = app.app_size;
            task.path = new File(context.getExternalFilesDir("download"), app.app_id + ".apk").getPath();
        }
        final DownloadInfo info = task;
        info.downloadState = 2;
        info.currentSize = 0;
        DownloadDao.save(info);
        AppRecordDao.save(info.packagename, info.app_id);
        stateChanged(info);

        final Object token = new Object();
        running.put(info.app_id, token);
        final File part = new File(info.path + "." + token.hashCode());
        new HttpUtils().download(info.url, part.getPath(), new RequestCallBack<File>() {
            @Override
            public void onStart() {
                if (running.get(info.app_id) == token) {
                    info.downloadState = 3;
                    DownloadDao.save(info);
                    stateChanged(info);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (running.get(info.app_id) == token) {
                    if (total > 0) {
                        info.appSize = total;
                    }
                    info.currentSize = current;
                    DownloadDao.save(info);
                    for (DownloadListener l : listeners) {
                        l.onDownloadProgressChanged(info);
                    }
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                if (!running.remove(info.app_id, token)) {
                    part.delete();
                    return;
                }
                File apk = new File(info.path);
                part.renameTo(apk);
                info.appSize = info.currentSize = apk.length();
                info.downloadState = 6;
                DownloadDao.save(info);
                stateChanged(info);
                report(AppReportService2.DOWNLOAD_SUCCESS, info);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                part.delete();
                if (running.remove(info.app_id, token)) {
                    info.downloadState = 5;
                    DownloadDao.save(info);
                    stateChanged(info);
                    report(AppReportService2.OTHER_ERROR, info);
                }
            }
        });
    }

    /** Stops a waiting or running download (4). */
    public void pause(AppListBean.AppInfo app) {
        running.remove(app.app_id);
        DownloadInfo info = DownloadDao.get(app.app_id);
        if (info != null) {
            info.downloadState = 4;
            DownloadDao.save(info);
            stateChanged(info);
        }
    }

    /** Hands the downloaded package to the system's installer. */
    public void install(AppListBean.AppInfo app) {
        DownloadInfo info = DownloadDao.get(app.app_id);
        if (info != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(info.path)), "application/vnd.android.package-archive");
            AppContext.startActivity(intent);
        }
    }

    /** Starts the installed app; nothing when it is not installed. */
    public void open(AppListBean.AppInfo app) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(app.packagename);
        if (intent != null) {
            AppContext.startActivity(intent);
        }
    }

    /** Stops the task and removes its record and its file. */
    public void cancel(AppListBean.AppInfo app) {
        running.remove(app.app_id);
        DownloadInfo info = DownloadDao.get(app.app_id);
        if (info != null) {
            DownloadDao.delete(info.app_id);
            new File(info.path).delete();
            EventBus.getDefault().post(info);
        }
    }

    private void onInstalled(String packageName) {
        for (DownloadInfo info : DownloadDao.findByPackage(packageName)) {
            info.downloadState = 7;
            DownloadDao.save(info);
            stateChanged(info);
            report(AppReportService2.INSTALL_SUCCESS, info);
            EventBus.getDefault().post(info);
        }
    }

    private void stateChanged(DownloadInfo info) {
        for (DownloadListener l : listeners) {
            l.onDownloadStateChanged(info);
        }
    }

    private static void report(String code, DownloadInfo info) {
        AppReportService2.startAppReport(code, info.packagename, info.app_id, info.appName);
    }
}
