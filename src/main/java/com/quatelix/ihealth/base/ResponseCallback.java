package com.quatelix.ihealth.base;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.exception.HttpException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Callback of one ApiClient request, called on the main thread. Subclasses override the shape they need.
 * The raw reply goes to onSuccess(String), whose default reads the flat JSON: "code" 0 → onSuccess(T) (the
 * body parsed into T when the callback has a type argument, else the raw string) and then
 * onFinish(ResponseData, what); any other code → onFailure(Throwable, code, "res" message).
 * A network failure goes to onFailure(HttpException, String), whose default calls onError and then
 * onFailure(Throwable, -1, message).
 */
public abstract class ResponseCallback<T> {

    private static final Gson GSON = new Gson();

    /** The type a successful reply is parsed into; null keeps the raw string. */
    private Type type;
    /** What was asked (the request's path), handed to onPreExecute and onFinish. */
    private String what;

    public ResponseCallback() {
        Type s = getClass().getGenericSuperclass();
        if (s instanceof ParameterizedType) {
            Type t = ((ParameterizedType) s).getActualTypeArguments()[0];
            if (t instanceof Class || t instanceof ParameterizedType) {
                type = t;
            }
        }
    }

    /** Called by ApiClient before sending: a request of a callback with no type argument can name one. */
    public void start(String what, Type type) {
        this.what = what;
        if (type != null) {
            this.type = type;
        }
        onPreExecute(what);
    }

    @SuppressWarnings("unchecked")
    public void onSuccess(String result) {
        JsonObject o;
        try {
            o = JsonParser.parseString(result).getAsJsonObject();
        } catch (RuntimeException e) {
            onFailure(e, -1, result);
            return;
        }
        int code = o.has("code") ? o.get("code").getAsInt() : 0;
        if (code != 0) {
            String res = o.has("res") ? o.get("res").getAsString() : result;
            onFailure(new Exception(res), code, res);
            return;
        }
        Object data = type == null ? result : GSON.fromJson(o, type);
        onSuccess((T) data);
        onFinish(new ResponseData(data), what);
    }

    public void onSuccess(T t) {
    }

    public void onFailure(HttpException error, String msg) {
        onError(error, msg);
        onFailure(error, -1, msg);
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }

    public void onProgress(int currentPos, int total, String what) {
    }

    public void onPreExecute(String what) {
    }

    public void onFinish(ResponseData data, String what) {
    }

    public void onError(Exception e, String msg) {
    }

    public void onCancel() {
    }
}
