// Stand-in for ExoPlayer 2's ExoPlaybackException, written for this app, which hands playback
// to android.media.MediaPlayer.
package com.google.android.exoplayer2;

/** Reported to Player.EventListener.onPlayerError when the MediaPlayer cannot play the source. */
public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
