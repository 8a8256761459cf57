package com.quatelix.ihealth.model;

import com.quatelix.ihealth.software.DownloadInfo;

import java.util.List;

/** One page of the software store's apps (the whole store, or a keyword search). */
public class AppListBean {

    public List<AppInfo> list;

    /** An app as listed, with its package's address (download_url) and size in bytes. */
    public static class AppInfo {
        public String app_id;
        public String name;
        public String short_description;
        public String icon_url;
        public String packagename;
        public String downloadnum;
        public long app_size;
        public String download_url;

        /** The app of a download task. */
        public static AppInfo clone(DownloadInfo info) {
            AppInfo app = new AppInfo();
            app.app_id = info.app_id;
            app.name = info.appName;
            app.packagename = info.packagename;
            app.icon_url = info.icon_url;
            app.download_url = info.url;
            app.app_size = info.appSize;
            return app;
        }

        /** The app of a detail page. */
        public static AppInfo clone2(AppDetailBean detail) {
            AppInfo app = new AppInfo();
            app.app_id = detail.app_id;
            app.name = detail.name;
            app.short_description = detail.short_description;
            app.icon_url = detail.icon_url;
            app.packagename = detail.packagename;
            app.downloadnum = detail.downloadnum;
            app.app_size = detail.app_size;
            app.download_url = detail.download_url;
            return app;
        }

        /** The same app (by app_id), whichever copy. */
        @Override
        public boolean equals(Object o) {
            return o instanceof AppInfo && String.valueOf(app_id).equals(((AppInfo) o).app_id);
        }

        @Override
        public int hashCode() {
            return String.valueOf(app_id).hashCode();
        }
    }
}
