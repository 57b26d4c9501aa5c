// Stand-in for ExoPlayer 2's Player, written for this app, which hands playback
// to android.media.MediaPlayer.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Playback states and the listener interface shared by ExoPlayer implementations. */
public interface Player {

    /** No media is prepared, after stop() or an error. */
    int STATE_IDLE = 1;
    /** The media is being prepared. */
    int STATE_BUFFERING = 2;
    /** The media is prepared; it plays while playWhenReady is true. */
    int STATE_READY = 3;
    /** The media has played to its end. */
    int STATE_ENDED = 4;

    /** Marks an int parameter holding the reason for a position discontinuity. */
    @Retention(RetentionPolicy.SOURCE)
    @interface DiscontinuityReason {
    }

    /** Receives player events on the thread that created the player. */
    interface EventListener {

        void onTimelineChanged(Timeline timeline, Object manifest, int reason);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);

        void onPlayerError(ExoPlaybackException error);

        void onPositionDiscontinuity(@DiscontinuityReason int reason);

        void onRepeatModeChanged(int repeatMode);

        void onShuffleModeEnabledChanged(boolean shuffleModeEnabled);

        void onSeekProcessed();
    }
}
