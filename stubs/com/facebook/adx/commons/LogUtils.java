/*
 * Stand-in for the ad library's logger (com.facebook.adx, an ad service that is not rebuilt
 * here): writes to the Android log under the tag "AdX".
 */
package com.facebook.adx.commons;

import android.util.Log;

public class LogUtils {
    public static final String TAG = "AdX";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.d(TAG, tag + ": " + message);
    }
}
