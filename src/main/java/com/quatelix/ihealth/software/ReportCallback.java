package com.quatelix.ihealth.software;

import com.quatelix.ihealth.base.ResponseCallback;

/** The server's answer to a download or install report, handed to the report service. */
class ReportCallback extends ResponseCallback {
    private final AppReportService2 service;

    ReportCallback(AppReportService2 service) {
        this.service = service;
    }

    @Override
    public void onSuccess(String json) {
        service.parseReportResult(json);
    }
}
