/*
 * Replacement for the ExoPlayer 2 player library (not served by any registry): the members the
 * video player calls, handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

import android.content.Context;

public final class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer(context);
    }
}
