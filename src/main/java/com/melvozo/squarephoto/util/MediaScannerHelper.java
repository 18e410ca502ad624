/*
 * Registers one saved file with the system media scanner. Building a Scanner starts the
 * connection. The callbacks then scan the path and disconnect, so the caller needs no other call.
 */
package com.melvozo.squarephoto.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public final class MediaScannerHelper {
    /** Asks the media scanner to scan one file, and disconnects when it is done. */
    public static class Scanner implements MediaScannerConnection.MediaScannerConnectionClient {
        private final MediaScannerConnection connection;
        private final String path;

        public Scanner(Context context, String path) {
            this.path = path;
            connection = new MediaScannerConnection(context, this);
            connection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // A null MIME type lets the scanner infer the type from the file extension.
            connection.scanFile(path, null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            connection.disconnect();
        }
    }
}
