// Stand-in for ExoPlayer 2's DefaultBandwidthMeter, written for this app, which hands playback
// to android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

/** Holds no state: MediaPlayer manages its own buffering. */
public final class DefaultBandwidthMeter {
}
