/*
 * Holds one app's detail reply as public fields. AppListBean.AppInfo.clone2 copies its listing
 * fields, including app_size, which is a long, while the other counts are kept as text.
 */
package com.quatelix.ihealth.model;

import java.util.List;

/** An app's detail page: header, safety check ("1" = passed), description, tags, screenshots, its type. */
public class AppDetailBean {
    public String app_id;
    public String name;
    public String packagename;
    public String icon_url;
    public String short_description;
    public String downloadnum;
    public String rating;
    public long app_size;
    public String download_url;
    public String app_version;
    public String author_name;
    public String istest;
    public String update_time;
    public String app_detail;
    public String type_id;
    public String type_name;
    public List<String> app_label;
    public List<String> pic_list;
}
