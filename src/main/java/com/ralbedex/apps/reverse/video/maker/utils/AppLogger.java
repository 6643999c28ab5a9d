/*
 * Sends debug messages to logcat under one fixed tag, and shows a message as a short toast on the
 * given context.
 */
package com.ralbedex.apps.reverse.video.maker.utils;

import android.content.Context;
import android.util.Log;

public class AppLogger {
    private static final String TAG = "ReverseVideoMaker";

    public static void logCatMsg(String msg) {
        Log.d(TAG, msg);
    }

    public static void Toast(Context context, String msg) {
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
    }
}
