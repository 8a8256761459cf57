package com.quatelix.ihealth.utils;

import com.quatelix.ihealth.api.ApiClient;
import com.quatelix.ihealth.base.ResponseCallback;

/** The software store's lists, sent through ApiClient. */
public class ServerUtils {

    /** One page (from "1", 10 a page) of the apps whose name or description holds keyword ("" = all) (AppListBean). */
    public static void getDiscoSoftwareData(String keyword, String pageIndex, ResponseCallback cb) {
        ApiClient.post("/store/apps", ApiClient.params("keyword", keyword, "page", pageIndex), cb);
    }

    /** One page (from "1", 10 a page) of an app version's comments, with its counts and this user's iscomment (AppCommentBean). */
    public static void getDiscoSoftwareCommentData(String appid, String appversion, String pageIndex, ResponseCallback cb) {
        ApiClient.post("/store/comments", ApiClient.params("appid", appid, "version", appversion, "page", pageIndex,
                "userid", UserPrefs.getUserId()), cb);
    }
}
