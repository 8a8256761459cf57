/*
 * Writes debug, info and error lines to the Android log, with the fixed tag "ihealth" used by the
 * one-argument forms.
 */
package com.quatelix.ihealth.utils;

import android.util.Log;

/**
 * The app's log, under one tag unless the caller gives its own.
 */
public class Logger {

    private static final String TAG = "ihealth";

    public static void d(String msg) {
        // String.valueOf passes a null message on as the text "null" instead of null itself.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
