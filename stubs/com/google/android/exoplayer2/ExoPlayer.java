// Stand-in for ExoPlayer 2's ExoPlayer, written for this app, which hands playback
// to android.media.MediaPlayer.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

/** The player controls the app uses; see SimpleExoPlayer for the MediaPlayer-backed version. */
public interface ExoPlayer extends Player {

    void addListener(Player.EventListener listener);

    void prepare(MediaSource mediaSource);

    void setPlayWhenReady(boolean playWhenReady);

    void seekTo(long positionMs);

    long getDuration();

    long getCurrentPosition();

    void stop();

    void release();
}
