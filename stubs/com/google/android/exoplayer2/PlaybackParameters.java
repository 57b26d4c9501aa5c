// Stand-in for ExoPlayer 2's PlaybackParameters, written for this app, which hands playback
// to android.media.MediaPlayer.
package com.google.android.exoplayer2;

/** Only a parameter type of Player.EventListener; the MediaPlayer-backed player never reports it. */
public final class PlaybackParameters {
}
