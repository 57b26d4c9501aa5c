// Stand-in for ExoPlayer 2's TrackSelectionArray, written for this app, which hands playback
// to android.media.MediaPlayer.
package com.google.android.exoplayer2.trackselection;

/** Only a parameter type of Player.EventListener; the MediaPlayer-backed player never reports it. */
public final class TrackSelectionArray {
}
