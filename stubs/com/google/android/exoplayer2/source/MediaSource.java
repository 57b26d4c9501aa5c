// Stand-in for ExoPlayer 2's MediaSource, written for this app, which hands playback
// to android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

/** Something ExoPlayer.prepare(MediaSource) can play; see ExtractorMediaSource. */
public interface MediaSource {
}
