/*
 * Replacement for the ExoPlayer 2 player library (not served by any registry): the members the
 * video player calls, handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    /**
     * This carries only a message; ExoPlayer's exception also has a type.
     */
    public ExoPlaybackException(String message) {
        super(message);
    }
}
