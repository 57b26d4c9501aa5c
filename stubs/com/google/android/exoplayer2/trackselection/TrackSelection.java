// Stand-in for ExoPlayer 2's TrackSelection, written for this app, which hands playback
// to android.media.MediaPlayer.
package com.google.android.exoplayer2.trackselection;

/** Only a type here: MediaPlayer selects tracks itself. */
public interface TrackSelection {

    /** Only a type here: MediaPlayer selects tracks itself. */
    interface Factory {
    }
}
