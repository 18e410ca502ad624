/*
 * A static wrapper over Analytics.onEvent that passes the context, event id and value through
 * unchanged.
 */
package io.s21camera.galaxyx;

import android.content.Context;

import com.camera.Analytics;

/**
 * Camera-screen events, handed on to the analytics service.
 */
public final class EventLogger {
    public static void logEvent(Context context, String eventId, String value) {
        Analytics.onEvent(context, eventId, value);
    }
}
