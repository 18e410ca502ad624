/*
 * Stand-in for the app's analytics service (an outside SDK that can't be had here).
 * It has the calls the app makes and records nothing.
 */
package com.camera;

import android.content.Context;

public final class Analytics {
    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String value) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void reportError(Context context, String error) {
    }
}
