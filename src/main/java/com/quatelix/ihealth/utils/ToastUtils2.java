/*
 * Shows a message as a short or long Android toast, making and showing a new toast from the given
 * context on each call.
 */
package com.quatelix.ihealth.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils2 {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
