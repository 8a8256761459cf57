/*
 * Reports an app's download or install status to the server from a background IntentService.
 * startAppReport packs the status code, package name, app id and app name into an intent.
 * onHandleIntent looks up the stored AppRecord for the package and, when one exists, sends its
 * query_id with the app id and code through HttpRequestUtils and the shared callback.
 * parseReportResult maps a response to ReportResult, and handleResult either shows a toast for a
 * single item, using the name saved from the last intent, or counts added items into
 * installedCount.
 */
package com.quatelix.ihealth.software;

import android.app.IntentService;
import android.content.Intent;
import android.widget.Toast;

import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.model.AppRecord;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.HttpRequestUtils;
import com.quatelix.ihealth.utils.JsonUtils;
import com.theme.ossist.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报软件下载和安装状态的service
 */
public class AppReportService2 extends IntentService {

    private static final String APP_INSTALL_CODE = "code";

    private static final String APP_PKG_NAME = "pkgName";

    private static final String APP_ID = "appId";

    private static final String APP_NAME = "appName";

    /**
     * Status code used when no intent arrives; the other two mark a finished download and a
     * finished install.
     */
    public static final String OTHER_ERROR = "1416";

    public static final String DOWNLOAD_SUCCESS = "1417";

    public static final String INSTALL_SUCCESS = "1200";

    private String reportAppName;

    public AppReportService2() {
        super("AppReportService2");
    }

    public static void startAppReport(String code, String pkgName, String appId, String appName) {
        Intent intent = new Intent(AppContext.getContext(), AppReportService2.class);
        intent.putExtra(APP_INSTALL_CODE, code);
        intent.putExtra(APP_PKG_NAME, pkgName);
        intent.putExtra(APP_ID, appId);
        intent.putExtra(APP_NAME, appName);
        AppContext.getContext().startService(intent);

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // These defaults apply only when the intent is null; an intent with a missing extra yields
        // null for that value.
        String code = OTHER_ERROR;
        String pkgId = "com.quatelix.ihealth";
        String appId = "";

        // 获取上报的参数
        if (intent != null) {
            code = intent.getStringExtra(APP_INSTALL_CODE);
            pkgId = intent.getStringExtra(APP_PKG_NAME);
            appId = intent.getStringExtra(APP_ID);
            reportAppName = intent.getStringExtra(APP_NAME);
        }
        // When no record is stored for the package, nothing is reported.
        AppRecord record = AppRecordDao
                .findById(pkgId);
        if (record != null) {
            // 上报资源统计
            reportToServer(record.query_id, appId, code);
        }

    }

    ResponseCallback callback = new ReportCallback(this);

    /**
     * 上报数据到服务器
     * 
     * @param detailId 资源ID
     * @param appId 自己软件的ID
     * @param downloadStatus 软件下载状态
     */
    private void reportToServer(String detailId, String appId, String downloadStatus) {

        HttpRequestUtils.reportSoftwareDataToServer(detailId, appId, downloadStatus, callback);
    }

    /**
     * Holds the items of the latest non-empty response; each such response replaces them.
     */
    private List<ReportResult.Item> results = new ArrayList<ReportResult.Item>();

    void parseReportResult(String json) {
        ReportResult result = JsonUtils.json2Bean(json, ReportResult.class);
        if (result != null) {
            handleResult(result);
        }
    }

    /**
     * Counts items whose isadd is "1" across multi-item responses; it is not reset between
     * responses.
     */
    private int installedCount = 0;

    private void handleResult(ReportResult result) {
        if (!result.list.isEmpty()) {
            results.clear();
            results.addAll(result.list);
            // A single item picks the toast by its isadd flag: "1" uses app_install_success and
            // anything else uses app_install_success2. Both are formatted with reportAppName.
            if (results.size() == 1) {
                if ("1".equals(results.get(0).isadd)) {
                    Toast.makeText(
                            AppContext.getContext(),
                            String.format(AppContext
                                    .getString(R.string.app_install_success), reportAppName),
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(
                            AppContext.getContext(),
                            String.format(AppContext
                                    .getString(R.string.app_install_success2), reportAppName),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                for (ReportResult.Item item : results) {
                    if ("1".equals(item.isadd)) {
                        installedCount++;
                    }
                }

            }
        }
    }
}
