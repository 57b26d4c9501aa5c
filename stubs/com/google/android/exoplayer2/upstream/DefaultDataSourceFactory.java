// Stand-in for ExoPlayer 2's DefaultDataSourceFactory, written for this app, which hands playback
// to android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Only a type here: the player gives the media Uri straight to MediaPlayer, which reads it. */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    /** The arguments are not used. */
    public DefaultDataSourceFactory(Context context, String userAgent,
            DefaultBandwidthMeter bandwidthMeter) {
    }

    /** Never called by the MediaPlayer-backed player. */
    @Override
    public DataSource createDataSource() {
        throw new UnsupportedOperationException("MediaPlayer reads the media Uri itself");
    }
}
