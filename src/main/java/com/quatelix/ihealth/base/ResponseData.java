package com.quatelix.ihealth.base;

/**
 * The parsed body of a successful reply, handed to ResponseCallback.onFinish.
 */
public class ResponseData {

    private final Object object;

    public ResponseData(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
