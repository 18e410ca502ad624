/*
 * Replacement for the ExoPlayer 2 player library (not served by any registry): the members the
 * video player calls, handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.source;

import android.content.Context;
import android.net.Uri;

/** A media item to play: where it is and the context that opens it. */
public interface MediaSource {
    Context getContext();

    Uri getUri();
}
