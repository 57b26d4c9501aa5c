// Stand-in for ExoPlayer 2's DataSpec, written for this app, which hands playback
// to android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

/** Names the data to open. */
public final class DataSpec {

    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
