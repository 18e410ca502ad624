/*
 * Keeps one content server for all tests in the process and points the app's address setting at it
 * through default preferences under ServerAddress.KEY. waitFor polls a condition while draining
 * the main looper.
 */
package com.base.common.download;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import contentserver.ContentServer;

import io.s21camera.galaxyx.CameraApplication;

import java.io.File;
import java.util.concurrent.Callable;

/** The content server stand-in on a free local port, with the app's address setting pointed at it. */
public final class LocalServer {
    /**
     * Created on the first start and reused by every later test.
     */
    private static ContentServer server;

    public static synchronized ContentServer start() throws Exception {
        if (server == null) {
            // Port 0 lets the system choose a free port; files are served from
            // target/content-server.
            server = ContentServer.start(0, new File("target/content-server"));
        }
        // Reset on every start, so a delay set by one test never slows the next.
        server.chunkDelayMillis = 0;
        PreferenceManager.getDefaultSharedPreferences(CameraApplication.getContext()).edit()
                .putString(ServerAddress.KEY, server.getBaseUrl()).commit();
        return server;
    }

    /** Runs the main looper until the condition holds (downloads answer from OkHttp's threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 3000 rounds of 10 ms, about 30 s; on timeout it returns without failing, so
        // callers assert afterwards.
        for (int i = 0; i < 3000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
