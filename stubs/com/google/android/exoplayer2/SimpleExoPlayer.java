// Stand-in for ExoPlayer 2's SimpleExoPlayer, written for this app: the ExoPlayer that
// ExoPlayerFactory returns, handing playback to android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * An ExoPlayer that plays the Uri of an ExtractorMediaSource with a MediaPlayer. Each prepare()
 * uses a new MediaPlayer, so callbacks from an earlier one are recognised and ignored. Listener
 * callbacks run on the thread that created this player: directly when already on it, otherwise
 * posted to its Looper.
 */
public class SimpleExoPlayer implements ExoPlayer {

    private final Context context;
    private final Handler handler;
    private final List<Player.EventListener> listeners = new ArrayList<>();

    private MediaPlayer mediaPlayer;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean prepared;
    private boolean released;

    SimpleExoPlayer(Context context) {
        this.context = context;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void addListener(Player.EventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Hands the source's Uri to a new MediaPlayer and starts preparing it: http(s) and other
     * schemes go through setDataSource(Context, Uri), plain paths and file:// through
     * setDataSource(String), and asset:/// through the asset's file descriptor. A source that
     * cannot be set is reported later through onPlayerError and STATE_IDLE.
     */
    @Override
    public void prepare(MediaSource mediaSource) {
        if (released) {
            return;
        }
        releaseMediaPlayer();
        prepared = false;
        MediaPlayer player = newMediaPlayer();
        mediaPlayer = player;
        Uri uri = mediaSource instanceof ExtractorMediaSource
                ? ((ExtractorMediaSource) mediaSource).getUri() : null;
        try {
            setDataSource(player, uri);
        } catch (IOException | RuntimeException e) {
            // Reported on a later turn, as ExoPlayer reports errors after prepare() has returned.
            handler.post(() -> {
                if (!released && player == mediaPlayer) {
                    reportError(new ExoPlaybackException("Cannot open media " + uri, e));
                }
            });
            return;
        }
        updateState(STATE_BUFFERING);
        if (player != mediaPlayer || playbackState != STATE_BUFFERING) {
            // A listener stopped, released or re-prepared this player while being told.
            return;
        }
        try {
            player.prepareAsync();
        } catch (IllegalStateException e) {
            reportError(new ExoPlaybackException("Cannot prepare media " + uri, e));
        }
    }

    /** Starts or resumes playback when prepared (true) or pauses it (false). */
    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (released) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (prepared && playbackState == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        updateState(playbackState);
    }

    @Override
    public void seekTo(long positionMs) {
        if (prepared) {
            mediaPlayer.seekTo((int) Math.max(0, Math.min(positionMs, Integer.MAX_VALUE)));
        }
    }

    /** The duration in milliseconds, or 0 when not prepared. */
    @Override
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    /** The playback position in milliseconds, or 0 when not prepared. */
    @Override
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** Stops and resets the MediaPlayer; the player goes to STATE_IDLE until prepared again. */
    @Override
    public void stop() {
        if (released) {
            return;
        }
        if (mediaPlayer != null) {
            if (prepared) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
        prepared = false;
        if (playbackState != STATE_IDLE) {
            updateState(STATE_IDLE);
        }
    }

    /** Releases the MediaPlayer; no further callbacks are delivered and the player is unusable. */
    @Override
    public void release() {
        if (released) {
            return;
        }
        released = true;
        prepared = false;
        handler.removeCallbacksAndMessages(null);
        releaseMediaPlayer();
        listeners.clear();
    }

    private MediaPlayer newMediaPlayer() {
        MediaPlayer player = new MediaPlayer();
        player.setOnPreparedListener(mp -> runOnPlayerThread(() -> onPrepared(mp)));
        player.setOnCompletionListener(mp -> runOnPlayerThread(() -> onCompletion(mp)));
        player.setOnErrorListener((mp, what, extra) -> {
            runOnPlayerThread(() -> onError(mp, what, extra));
            return true;
        });
        return player;
    }

    private void setDataSource(MediaPlayer player, Uri uri) throws IOException {
        if (uri == null) {
            throw new FileNotFoundException("No media uri");
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            // A plain path such as /storage/.../song.mp3; toString() keeps it exactly as given.
            player.setDataSource(uri.toString());
        } else if ("file".equalsIgnoreCase(scheme)) {
            player.setDataSource(uri.getPath());
        } else if ("asset".equalsIgnoreCase(scheme)) {
            String path = uri.getPath();
            if (path == null) {
                throw new FileNotFoundException("No asset path in " + uri);
            }
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            try (AssetFileDescriptor fd = context.getAssets().openFd(path)) {
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            }
        } else {
            player.setDataSource(context, uri);
        }
    }

    private void onPrepared(MediaPlayer mp) {
        if (released || mp != mediaPlayer || playbackState != STATE_BUFFERING) {
            return;
        }
        prepared = true;
        if (playWhenReady) {
            mp.start();
        }
        updateState(STATE_READY);
    }

    private void onCompletion(MediaPlayer mp) {
        if (released || mp != mediaPlayer || !prepared) {
            return;
        }
        updateState(STATE_ENDED);
    }

    private void onError(MediaPlayer mp, int what, int extra) {
        if (released || mp != mediaPlayer) {
            return;
        }
        reportError(new ExoPlaybackException(
                "MediaPlayer error (what=" + what + ", extra=" + extra + ")", null));
    }

    /** Tells listeners about the error, then reports STATE_IDLE unless a listener moved on. */
    private void reportError(ExoPlaybackException error) {
        MediaPlayer current = mediaPlayer;
        prepared = false;
        playbackState = STATE_IDLE;
        notifyListeners(listener -> listener.onPlayerError(error));
        runOnPlayerThread(() -> {
            if (!released && mediaPlayer == current && playbackState == STATE_IDLE) {
                updateState(STATE_IDLE);
            }
        });
    }

    private void updateState(int state) {
        playbackState = state;
        boolean ready = playWhenReady;
        notifyListeners(listener -> listener.onPlayerStateChanged(ready, state));
    }

    /** Calls each listener, iterating over a copy so listeners may change the player or list. */
    private void notifyListeners(Consumer<Player.EventListener> event) {
        runOnPlayerThread(() -> {
            for (Player.EventListener listener : new ArrayList<>(listeners)) {
                event.accept(listener);
            }
        });
    }

    private void runOnPlayerThread(Runnable task) {
        if (Looper.myLooper() == handler.getLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
