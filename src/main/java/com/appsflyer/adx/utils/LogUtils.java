/*
 * Writes debug and error logs under the single tag "AdView"; String.valueOf turns a null exception
 * message into the text "null".
 */
package com.appsflyer.adx.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "AdView";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(Throwable e) {
        Log.d(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void logError(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
