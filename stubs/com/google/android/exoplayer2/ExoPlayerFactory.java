// Stand-in for ExoPlayer 2's ExoPlayerFactory, written for this app, which hands playback
// to android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

/** Creates MediaPlayer-backed players. */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /**
     * Returns a new player whose listener callbacks arrive on the calling thread's Looper (the
     * main Looper if the calling thread has none). The track selector is not used.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer(context);
    }
}
