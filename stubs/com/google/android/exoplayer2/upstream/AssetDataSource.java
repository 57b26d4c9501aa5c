// Stand-in for ExoPlayer 2's AssetDataSource, written for this app, which hands playback
// to android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** Checks that an asset:///path Uri names an asset of the app; MediaPlayer does the reading. */
public final class AssetDataSource implements DataSource {

    /** Thrown when the asset cannot be opened. */
    public static final class AssetDataSourceException extends IOException {

        public AssetDataSourceException(IOException cause) {
            super(cause);
        }
    }

    private final AssetManager assetManager;
    private Uri uri;

    public AssetDataSource(Context context) {
        this.assetManager = context.getAssets();
    }

    /**
     * Opens the asset named by the Uri's path (without its leading '/') to check that it exists,
     * and returns its length in bytes. On failure getUri() stays null.
     */
    public long open(DataSpec dataSpec) throws AssetDataSourceException {
        uri = null;
        String path = dataSpec.uri == null ? null : dataSpec.uri.getPath();
        if (path == null) {
            throw new AssetDataSourceException(new IOException("No asset path in " + dataSpec.uri));
        }
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        try (InputStream in = assetManager.open(path, AssetManager.ACCESS_RANDOM)) {
            long length = in.available();
            uri = dataSpec.uri;
            return length;
        } catch (IOException e) {
            throw new AssetDataSourceException(e);
        }
    }

    /** The Uri last opened successfully, or null. */
    public Uri getUri() {
        return uri;
    }
}
