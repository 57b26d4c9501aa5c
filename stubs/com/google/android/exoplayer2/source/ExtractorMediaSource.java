// Stand-in for ExoPlayer 2's ExtractorMediaSource, written for this app, which hands playback
// to android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

/** Carries the media Uri to the player, which passes it to MediaPlayer. */
public final class ExtractorMediaSource implements MediaSource {

    private final Uri uri;

    /**
     * Only the Uri is kept: MediaPlayer reads and parses the media itself, so the factories, the
     * event handler and the event listener (both null in this app) are not used.
     */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
            ExtractorsFactory extractorsFactory, Handler eventHandler, Object eventListener) {
        this.uri = uri;
    }

    /** The media Uri, possibly null (for example when an asset could not be opened). */
    public Uri getUri() {
        return uri;
    }
}
