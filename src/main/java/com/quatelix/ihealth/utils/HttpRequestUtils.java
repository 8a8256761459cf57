package com.quatelix.ihealth.utils;

import com.quatelix.ihealth.api.ApiClient;
import com.quatelix.ihealth.base.ResponseCallback;

/** The software store's detail and reports, sent through ApiClient. */
public class HttpRequestUtils {

    /** An app's detail page (AppDetailBean). */
    public static void getDiscoSoftwareDetailData(String appid, ResponseCallback cb) {
        ApiClient.post("/store/detail", ApiClient.params("appid", appid), cb);
    }

    /** Reports a download or install (downloadStatus "1416", "1417" or "1200") of the entry detailId (ReportResult). */
    public static void reportSoftwareDataToServer(String detailId, String appId, String downloadStatus, ResponseCallback cb) {
        ApiClient.post("/store/report", ApiClient.params("detailid", detailId, "appid", appId, "status", downloadStatus,
                "userid", UserPrefs.getUserId()), cb);
    }
}
