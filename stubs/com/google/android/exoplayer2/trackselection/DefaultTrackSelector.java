// Stand-in for ExoPlayer 2's DefaultTrackSelector, written for this app, which hands playback
// to android.media.MediaPlayer.
package com.google.android.exoplayer2.trackselection;

/** Holds no state: MediaPlayer selects tracks itself. */
public final class DefaultTrackSelector extends TrackSelector {

    /** The factory is not used. */
    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }
}
