package com.quatelix.ihealth.software;

/**
 * A download task: the app, its package's address and local file (path), the bytes so far and in all, and its
 * state: 1 none, 2 waiting, 3 downloading, 4 paused, 5 error, 6 downloaded, 7 installed.
 */
public class DownloadInfo {
    public String app_id;
    public String appName;
    public String packagename;
    public String icon_url;
    public String url;
    public String path;
    public long appSize;
    public long currentSize;
    public int downloadState;
}
