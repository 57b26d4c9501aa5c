// Stand-in for ExoPlayer 2's DataSource, written for this app, which hands playback
// to android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

/** A source of media data; MediaPlayer does the reading, so no read methods are declared. */
public interface DataSource {

    /** Makes DataSource instances. */
    interface Factory {

        DataSource createDataSource();
    }
}
