/*
 * Runs audio playback for a list of Content items in a bound service, with ExoPlayer doing the
 * decoding and a foreground notification acting as a remote control. Screens bind and get a
 * SimpleBinder. They hand it the list with initSongList and a position, then call play, pause,
 * next, prev or stop. Notification buttons send action intents back to onStartCommand, which calls
 * the same binder methods. The shared fields song, songPosition, state and exoPlayer describe the
 * current track, and each play path rebuilds the notification and posts local broadcasts for the
 * UI. The player listener drives buffering broadcasts, auto-advance with repeat or shuffle, and
 * the partial wake lock.
 */
package com.valdevik.therocktriadrs.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.valdevik.therocktriadrs.MainActivity;
import com.valdevik.therocktriadrs.R;
import com.valdevik.therocktriadrs.ViewContentActivity;
import com.valdevik.therocktriadrs.entity.Content;
import com.valdevik.therocktriadrs.util.ContentDataset;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

public class MusicPlayBackService extends Service {

    private final Binder binder = new SimpleBinder();
    /**
     * Used both to create the channel on Android O and up and to build the notification, so the
     * notification is posted into that channel.
     */
    public static final String CHANNEL_ID = "YourSC_Playback";

    /**
     * Null before the first play and after stop(); the SimpleBinder methods that seek or read
     * position or duration dereference it directly, so they need a prepared player.
     */
    private ExoPlayer exoPlayer;
    private DefaultBandwidthMeter bandwidthMeter;
    private DataSource.Factory dataSourceFactory;
    private ExtractorsFactory extractorsFactory;

    private ArrayList<Content> songList;
    private Content song;

    /**
     * Only ever assigned one of the three constants below, which is why the == comparisons against
     * them match.
     */
    protected String state = STOP;
    public static final String ACT_NEXT = "com.babysleep.action.next";
    public static final String ACT_PREV = "com.babysleep.action.prev";
    public static final String ACT_PLAY_STOP = "com.babysleep.action.playstop";

    public static final String STOP = "STOP";
    public static final String PLAY = "PLAY";
    public static final String PAUSE = "PAUSE";

    /**
     * Index into songList of the current song; play paths mark the list entry at this index, so it
     * has to be kept in step with song.
     */
    private int songPosition;
    private int tempProgress;
    private boolean isShuffle;
    private boolean isRepeat;

    private NotificationManager notificationManager;
    private PowerManager.WakeLock mWakeLock;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    public void onCreate() {
        super.onCreate();
        final PowerManager pm = (PowerManager)
                getSystemService(POWER_SERVICE);

        // Created here but acquired only by the player listener while playWhenReady is true;
        // because it is not reference-counted, one release frees it however many times it was
        // acquired.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        mWakeLock.setReferenceCounted(false);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Handles the intents sent by the notification buttons, mapping each action onto the same
     * binder call a bound screen would make; intents without an action fall through to the default
     * start result.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();

            if (action.equals(ACT_NEXT)) {

                ((SimpleBinder) this.binder).next();
            } else if (action.equals(ACT_PREV)) {

                ((SimpleBinder) this.binder).prev();
            } else if (action.equals(ACT_PLAY_STOP)) {
                // In PLAY this pauses; from PAUSE or STOP, play() replays the field song, resuming
                // in place only when paused with the same song's player still loaded.
                if (state == PLAY)
                    ((SimpleBinder) this.binder).pause();
                else
                    ((SimpleBinder) this.binder).play();
            }

        }
        return super.onStartCommand(intent, flags, startId);

    }


    private void showNotification() {

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, CHANNEL_ID);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(song.getName());

        builder.setContentIntent(getLogPendingIntent());
        builder.setSmallIcon(R.mipmap.ic_launcher);
        // notificationManager has to be assigned before startMyOwnForeground, which uses it to
        // create the channel and to post the notification.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        startMyOwnForeground();
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse one PendingIntent for
     * MainActivity and refresh it instead of creating new ones.
     */
    PendingIntent getLogPendingIntent() {

        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        return pendingIntent;
    }

    private void startMyOwnForeground()
    {
        // Channels are required from Android O; creating a channel again with an existing ID
        // updates it instead of adding a second one, so this can run on every refresh.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
            channel.setLightColor(Color.BLUE);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(channel);
        }



        RemoteViews notificationLayout = new RemoteViews(getBaseContext().getPackageName(), R.layout.layout_notif);

        notificationLayout.setTextViewText(R.id.tv_title,song.getName());
        notificationLayout.setTextViewText(R.id.tv_category,song.getCategory());
        // The button shows the opposite action: a pause icon while playing, a play icon while
        // paused; in STOP neither branch runs and the layout's own image stays.
        if (state == PLAY) {
            notificationLayout.setImageViewResource(R.id.iv_play_pause, R.drawable.bt_pausemusic);
        } else
        if (state == PAUSE) {
            notificationLayout.setImageViewResource(R.id.iv_play_pause, R.drawable.bt_playmusic);

        }

        ComponentName me = new ComponentName(this, MusicPlayBackService.class);

        // All three use request code 0, but their intents differ by action, so the system keeps
        // three separate PendingIntents rather than one overwriting the others.
        notificationLayout.setOnClickPendingIntent(R.id.iv_next, buildPendingIntent(this, ACT_NEXT, me));
        notificationLayout.setOnClickPendingIntent(R.id.iv_prev, buildPendingIntent(this, ACT_PREV, me));
        notificationLayout.setOnClickPendingIntent(R.id.iv_play_pause, buildPendingIntent(this, ACT_PLAY_STOP, me));


        Intent intentLaunch = new Intent(this, MainActivity.class);
        intentLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentLaunch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Bitmap imgbm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID).
                setContentIntent(pendingIntent).
                setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(song.getName())
                .setContentText("ContentConfig Text")
                .setLargeIcon(imgbm)
                .setAutoCancel(true)
                .setCategory(Notification.CATEGORY_SERVICE)

                .setContent(notificationLayout).build();
        // Posting and startForeground share ID 2, so each refresh replaces the one notification
        // instead of stacking new ones, and the service stays in the foreground while it is shown.
        notificationManager.notify(2, notification);
        startForeground(2, notification);

    }

    /**
     * The explicit component routes the click to this service's onStartCommand, where the action
     * string is matched.
     */
    private PendingIntent buildPendingIntent(Context context, final String action, final  ComponentName serviceName) {

        final Intent intent = new Intent(action);

        intent.setComponent(serviceName);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Returns null when the asset cannot be opened, and also when the stream does not decode to an
     * image.
     */
    public Bitmap getBitmapFromAsset(Context context, String strName)
    {
        AssetManager assetManager = context.getAssets();
        InputStream istr = null;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {

        }
        return bitmap;
    }

    /**
     * Opens a blocking HTTP connection on the calling thread; any IOException yields null, as does
     * content that BitmapFactory cannot decode.
     */
    public Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Both broadcasts use the BROADCAST_SONG action, so receivers tell them apart by which
     * extras are present.
     */
    private void sendBroadcastBufferState(String bufferstate) {
        localBroadcastManager = LocalBroadcastManager.getInstance(this.getApplicationContext());
        Intent intent = new Intent(ViewContentActivity.BROADCAST_SONG);
        intent.putExtra("bufferState", bufferstate);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * nextPos is the index of the song now playing on play paths and -1 from pause and player
     * errors; the song extra carries the current Content either way.
     */
    private void sendBroadcastUpdateUI(int nextPos) {
        localBroadcastManager = LocalBroadcastManager.getInstance(this.getApplicationContext());
        Intent intent = new Intent(ViewContentActivity.BROADCAST_SONG);
        intent.putExtra("nextPosition", nextPos);
        intent.putExtra("song", song);
        localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released only if still held, since the 60-second timeout used when acquiring may already
        // have let it lapse.
        if (mWakeLock.isHeld())
        {
            mWakeLock.release();
        }

        // The player is released on destroy whether it plays, is paused or is stopped.
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
        }
    }

    /**
     * Returned from onBind and also called by the service itself, so bound clients and
     * notification buttons share one control path over the outer fields.
     */
    public class SimpleBinder extends Binder {

        public void setSongPosition(int position) {
            songPosition = position;
        }

        public int getSongPosition() {
            return songPosition;
        }

        /**
         * Needs a live player: before the first play, or after stop(), exoPlayer is null.
         */
        public void setMediaSeekTo(int positionInMilis) {
            exoPlayer.seekTo(positionInMilis);
        }

        public int getSongTrackDuration() {
            // getDuration is a long in milliseconds and can be ExoPlayer's unset marker while the
            // source is still loading; the value is narrowed to int here.
            return (int) exoPlayer.getDuration();
        }

        public int getSongTrackPosition() {
            return (int) exoPlayer.getCurrentPosition();
        }

        public Content currentSong() {
            // A paused or stopped song is reported as null, so callers cannot tell those two
            // states apart from this call.
            if (state == PLAY)
                return song;

            else
                return null;
        }

        public void initSongList(ArrayList<Content> songList) {
            // The list is stored by reference, so later edits made by the caller are seen here; it
            // has to be set before any play, next or prev, because those index into it.
            MusicPlayBackService.this.songList = songList;
            Log.d(MusicPlayBackService.class.getName(), "SongList Size = " + MusicPlayBackService.this.songList.size());
        }

        public void prev() {
            // At index 0 nothing happens: unlike next() there is no wrap to the end. The decrement
            // happens before play so the list entry marked as played is the new song's.
            if (songPosition > 0) {
                songPosition--;

                play(songList.get(songPosition));
            }
        }

        public void next() {
            // At the last index this wraps to 0 without stopping the current player first; the
            // stop-and-reset step runs only when advancing inside the list, and play() releases
            // the old player in both cases.
            if (songPosition < songList.size() - 1) {

                if (state == PLAY || state == PAUSE) {
                    try {
                        exoPlayer.stop();
                        exoPlayer.setPlayWhenReady(false);

                        state = STOP;
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                // Example with three songs: position 1 becomes 2, while at position 2 the else
                // branch resets it to 0.
                songPosition++;
            }
            else
                songPosition = 0;

            song = songList.get(songPosition);
            play(song);
        }

        public void play() {
            play(song, true);
        }

        public void play(Content song) {
            play(song, true);
        }

        /**
         * When isFromStartNotif is false the UI broadcast is skipped; both shorter overloads pass
         * true.
         */
        public void play(Content song, boolean isFromStartNotif)
        {
            // This is reference identity, not equals: only the same Content object counts as the
            // loaded song, which is what lets pause followed by play resume in place.
            boolean isLoadedSong = song == MusicPlayBackService.this.song;
            MusicPlayBackService.this.song = song;

            MusicPlayBackService.this.song.setPlayed(true);
            // This marks the entry at songPosition, not the song passed in, so every caller sets
            // songPosition to the song's index first.
            updateSongPlayed(songPosition, true);

            // Resuming from PAUSE keeps the existing player and its position, but only for the song
            // it holds; any other song, or any other state, gets a new player.
            if (exoPlayer != null && state == PAUSE && isLoadedSong) {

                exoPlayer.setPlayWhenReady(true);
                state = PLAY;
            } else {
                // Any earlier player is stopped and released before preparePlayer() replaces the
                // field, so only one player instance holds audio resources at a time.
                if (exoPlayer != null) {

                    exoPlayer.stop();
                    exoPlayer.setPlayWhenReady(false);
                    exoPlayer.release();
                    exoPlayer = null;
                }

                preparePlayer();
            }

            // Each path through play refreshes the notification, so its title and play/pause icon
            // match the new state.
            showNotification();
            if (isFromStartNotif)
            sendBroadcastUpdateUI(songPosition);

        }


        // Builds a new player for the current song and starts playback
        private void preparePlayer() {

            // Each call builds a fresh bandwidth meter, track selector and factories, since the
            // previous player was released together with its components.
            bandwidthMeter = new DefaultBandwidthMeter();

            // Produces Track Selection factory
            TrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandwidthMeter);

            // Track Selector
            TrackSelector trackSelector =
                    new DefaultTrackSelector(videoTrackSelectionFactory);

            //Produces Data Source Factory
            dataSourceFactory =
                    new DefaultDataSourceFactory(getApplicationContext(),
                            Util.getUserAgent(getApplicationContext(), "onlinemp3"),
                            bandwidthMeter);

            //Produces Extractor Source Factory
            extractorsFactory = new DefaultExtractorsFactory();

            //Create new exoplayer
            exoPlayer = ExoPlayerFactory.newSimpleInstance(getApplicationContext(), trackSelector);
            // The listener is attached before prepare so the first buffering and ready transitions
            // are reported.
            exoPlayer.addListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    Log.d(MusicPlayBackService.class.getName(), "PlaybackState = " + (playbackState == Player.STATE_BUFFERING ? "Is Buffering" : playbackState));
                    // Receivers get "start" on buffering and "end" once ready; idle and ended
                    // states send nothing.
                    if (playbackState == Player.STATE_BUFFERING) sendBroadcastBufferState("start");
                    else if (playbackState == Player.STATE_READY) sendBroadcastBufferState("end");

                    // At the end of a track the order is repeat, then shuffle, then next(), so
                    // repeat wins when both flags are set.
                    if(playbackState == Player.STATE_ENDED)
                    {
                        if(isRepeat) // Loop the current song
                        {
                            // The state is still PLAY here, so play(song) skips the resume branch
                            // and a new player starts the same track from the beginning.
                            play(song);
                            songPosition = MusicPlayBackService.this.songPosition;
                        }

                        else if(isShuffle) //Pick Random Song
                        {
                            // The bound is songList.size(), so ran is in 0..size-1. songPosition
                            // follows it, so next()/prev() and updateSongPlayed() use the new index.
                            int ran = new Random().nextInt((songList.size() - 1) - 0 + 1) + 0;
                            songPosition = ran;
                            song = songList.get(ran);

                            play(song);
                        }

                        else //Auto Play next play back
                        {
                            // next() wraps to index 0 after the last song, so with neither repeat
                            // nor shuffle set the list loops continuously.
                            next();
                            songPosition = MusicPlayBackService.this.songPosition;
                        }

                    }


                    // The lock is taken with a 60-second timeout, and only when not already held.
                    // During long playback it lapses until a later state change with playWhenReady
                    // true takes it again. A transition with playWhenReady false releases it if
                    // held.
                    if (playWhenReady == true) {
                        // Keep the CPU awake while playing
                        if (!mWakeLock.isHeld())
                            mWakeLock.acquire(60*1000L);
                    } else if (mWakeLock.isHeld()) {
                        mWakeLock.release();
                    }
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }


                @Override
                public void onPlayerError(ExoPlaybackException e) {
                    // Nothing plays: the notification and the screens are told so.
                    state = STOP;
                    showNotification();
                    sendBroadcastUpdateUI(-1);
                }

                @Override
                public void onPositionDiscontinuity(@Player.DiscontinuityReason int reason) {


                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onSeekProcessed() {

                }
            });

            // Any exception during preparation is swallowed, and state is then set to STOP rather
            // than PLAY.
            try {
                String stringMp3URL = song.getPathMp3();
                MediaSource audioSource;

                // Remote URLs and downloaded songs go through a URI-based data source; any other
                // path is treated as a file inside the app's assets.
                if (stringMp3URL.startsWith("http") || song.isDownloaded()) {
                    dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(),
                            Util.getUserAgent(getApplicationContext(), "onlinemp3"), bandwidthMeter);

                    audioSource = new ExtractorMediaSource
                            (Uri.parse(stringMp3URL), dataSourceFactory, extractorsFactory, null, null);
                } else {

                    final DataSpec dataSpec = new DataSpec(Uri.parse("asset:///" + stringMp3URL));
                    final AssetDataSource assetDataSource = new AssetDataSource(getBaseContext());
                    try {
                        assetDataSource.open(dataSpec);
                    } catch (AssetDataSource.AssetDataSourceException e) {
                        e.printStackTrace();
                    }

                    // The asset source was opened above, before the player asks for it, and this
                    // factory hands back that same instance on every call instead of creating new
                    // ones.
                    DataSource.Factory factory = new DataSource.Factory() {
                        @Override
                        public DataSource createDataSource() {
                            return assetDataSource;
                        }
                    };

                    audioSource = new ExtractorMediaSource
                            (assetDataSource.getUri(), factory, extractorsFactory, null, null);
                }

                // Playback starts as soon as preparation allows, and state becomes PLAY right
                // away, before the buffering broadcasts arrive.
                exoPlayer.prepare(audioSource);
                exoPlayer.setPlayWhenReady(true);
                state = PLAY;

            } catch (Exception e) {
                state = STOP;
            }

        }

        /**
         * The index is not checked, so it has to be valid for songList or the list lookup throws.
         */
        private void updateSongPlayed(int songPosition, boolean isPlayed)
        {
            songList.get(songPosition).setPlayed(isPlayed);
        }

        public void stop() {
            if (exoPlayer != null) {

                // The played flag is cleared in three places: on the current object, on the
                // dataset's matching entry and on the list entry at songPosition. The player is
                // stopped and released, and state is not changed here.
                song.setPlayed(false);

                Content c = ContentDataset.getInstance().getContentFromList(song);
                c.setPlayed(false);
                updateSongPlayed(songPosition, false);

                exoPlayer.stop();
                exoPlayer.release();
                exoPlayer = null;
            }
        }

        /**
         * state becomes PAUSE even when there is no player; a later play() then finds exoPlayer
         * null and builds a new player from the start of the song.
         */
        public void pause() {

            if (exoPlayer != null) {
                // Clearing playWhenReady keeps the player prepared at its position, which play()
                // resumes from when the same song is still loaded.
                exoPlayer.setPlayWhenReady(false);
            }

            state = PAUSE;

            showNotification();
            updateSongPlayed(songPosition, false);
            sendBroadcastUpdateUI(-1);
        }

        public String currentState() {
            return state;
        }

        /**
         * This flag is read only when a track ends, so changing it mid-track affects only what
         * happens after the current one finishes.
         */
        public void setRepeat(boolean isEnabled)
        {
            isRepeat = isEnabled;
        }

        public void setShuffle(boolean isEnabled)
        {
            isShuffle = isEnabled;
        }
    }
}
