package com.quatelix.ihealth.net;

import com.quatelix.ihealth.api.ApiClient;
import com.quatelix.ihealth.base.ResponseCallback;

/** The discovery tab's calls, sent through ApiClient. */
public class HttpApi {

    /** The discovery channels (DiscoClassflyModel.typelist). */
    public static void getDiscoClassfly(ResponseCallback cb) {
        ApiClient.post("/store/classify", null, cb);
    }
}
