/*
 * Rewrites a content URL so its path is served from the server named in the default preferences.
 * The URL is kept whole when no server is set or the URL is not on the fixed host.
 */
package com.base.common.download;

import android.content.Context;
import android.preference.PreferenceManager;

import io.s21camera.galaxyx.CameraApplication;

/**
 * The content server's address setting. The code names the server that serves the filter,
 * sticker and background packs by fixed addresses (http://203.0.113.x/...); the default
 * preference {@link #KEY} ("content_server", e.g. "http://127.0.0.1:8080") points them at another
 * server. Unset, the code's own addresses stay.
 */
public final class ServerAddress {
    public static final String KEY = "content_server";
    private static final String FIXED_HOST = "203.0.113.";

    public static String resolve(String url) {
        Context context = CameraApplication.getContext();
        // Without an application context the preferences can't be read, so the URL passes through
        // unchanged.
        if (url == null || context == null) {
            return url;
        }
        String server = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY, null);
        String prefix = "http://" + FIXED_HOST;
        // Only plain http URLs on the fixed host are rewritten; https or any other host stays as
        // given.
        if (server == null || server.isEmpty() || !url.startsWith(prefix)) {
            return url;
        }
        // The path starts at the first slash after the host's last part, and a URL with none gets
        // "/". A trailing slash on the setting is dropped, so the setting "S/" with the path
        // "/f/a.zip" gives "S/f/a.zip", not "S//f/a.zip".
        int pathStart = url.indexOf('/', prefix.length());
        String path = pathStart < 0 ? "/" : url.substring(pathStart);
        return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + path;
    }
}
