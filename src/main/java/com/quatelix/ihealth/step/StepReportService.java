package com.quatelix.ihealth.step;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.quatelix.ihealth.api.ApiClient;
import com.quatelix.ihealth.base.ResponseCallback;

/**
 * 上报服务器: uploads today's hourly step records not uploaded yet, then stops. Started by a
 * repeating alarm and after the step records are taken from the server.
 */
public class StepReportService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        ApiClient.reportStepInfo(new ResponseCallback<Object>() {
            @Override
            public void onSuccess(String result) {
                stopSelf(startId);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
