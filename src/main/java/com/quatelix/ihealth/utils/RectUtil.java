package com.quatelix.ihealth.utils;

/** Records a user action in the log. */
public class RectUtil {

    public static void addLog(String action) {
        Logger.d("RectUtil", action);
    }
}
