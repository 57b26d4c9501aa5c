// Stand-in for ExoPlayer 2's AdaptiveTrackSelection, written for this app, which hands playback
// to android.media.MediaPlayer.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/** Only its Factory is used. */
public final class AdaptiveTrackSelection {

    private AdaptiveTrackSelection() {
    }

    /** Holds no state: MediaPlayer selects tracks itself. */
    public static final class Factory implements TrackSelection.Factory {

        /** The bandwidth meter is not used. */
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
