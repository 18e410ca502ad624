/*
 * Replacement for the ExoPlayer 2 player library (not served by any registry): the members the
 * video player calls, handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public final class Util {
    public static String getUserAgent(Context context, String applicationName) {
        // ExoPlayer's version also adds the app's version and the library's version.
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
