// Stand-in for ExoPlayer 2's DefaultExtractorsFactory, written for this app, which hands playback
// to android.media.MediaPlayer.
package com.google.android.exoplayer2.extractor;

/** Holds no state: MediaPlayer picks the container format itself. */
public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
