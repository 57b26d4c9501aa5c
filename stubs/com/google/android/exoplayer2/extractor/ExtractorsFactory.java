// Stand-in for ExoPlayer 2's ExtractorsFactory, written for this app, which hands playback
// to android.media.MediaPlayer.
package com.google.android.exoplayer2.extractor;

/** Only a type here: MediaPlayer picks the container format itself. */
public interface ExtractorsFactory {
}
