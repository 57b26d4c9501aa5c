/*
 * Robolectric tests of song playback through MusicPlayBackService as driven from the detail
 * screen. The setup opens the songs row of the main list, whose sub-list shows Tone A and Tone E,
 * then opens the first song. hostServices makes each MediaPlayer report a TRACK_MS long track, so
 * tests reach a track's end by advancing the main looper's clock. Tests tap screen buttons, then
 * read the service's state through its binder, the detail screen's labels, the sub-list's playing
 * marks and the shadowed MediaPlayer.
 */
package com.valdevik.therocktriadrs;

import static com.valdevik.therocktriadrs.TestSupport.TRACK_MS;
import static com.valdevik.therocktriadrs.TestSupport.clickRow;
import static com.valdevik.therocktriadrs.TestSupport.contentList;
import static com.valdevik.therocktriadrs.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdevik.therocktriadrs.service.MusicPlayBackService;

import me.tankery.lib.circularseekbar.CircularSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * The sub-list screen, kept to read which row shows the playing mark.
     */
    private SubListContentActivity songs;
    /**
     * The controller is kept so a test can drive the detail screen through pause, stop and
     * destroy.
     */
    private ActivityController<ViewContentActivity> detailScreen;
    private ViewContentActivity detail;
    /**
     * The binder the screens use; tests read the current song, state and positions through it.
     */
    private MusicPlayBackService.SimpleBinder player;

    /** Opens the songs category and its first song, as a user does from the main screen. */
    @Before
    public void openFirstSong() throws Exception {
        TestSupport.freshStart(Robolectric.buildActivity(Activity.class).get());
        MainActivity main = startMain();
        TestSupport.hostServices();
        clickRow(contentList(main), 1);
        songs = Robolectric.buildActivity(SubListContentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The songs category must show exactly two rows once its data has loaded.
        TestSupport.waitFor(() -> contentList(songs).getChildCount() == 2);
        clickRow(contentList(songs), 0);
        detailScreen = Robolectric.buildActivity(ViewContentActivity.class, shadowOf(songs).getNextStartedActivity()).setup();
        detail = detailScreen.get();
        // Runs posted work so the service connection and the first song's start are done before
        // tests read the player.
        idle(0);
        player = TestSupport.player();
    }

    /**
     * idleFor moves the main looper's clock forward by ms and runs everything due by then, which
     * is how tests let a track play on.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String title() {
        return ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString();
    }

    private int playingMark(int row) {
        RecyclerView list = contentList(songs);
        idle(0);
        // Idles first so the adapter has rebound its rows after a song change before the mark is
        // read.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_anim).getVisibility();
    }

    @Test
    public void openingAnMp3ItemPlaysItWithItsNotification() {
        assertEquals("PLAY", player.currentState());
        assertEquals("Tone A", player.currentSong().getName());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The test reads the notification posted under id 2.
        Notification notification = shadowOf(manager).getNotification(2);
        assertEquals("Tone A", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(NotificationManager.IMPORTANCE_LOW,
                manager.getNotificationChannel(MusicPlayBackService.CHANNEL_ID).getImportance());
        // The loading layout must be hidden once the mp3 is ready.
        assertEquals(View.GONE, detail.findViewById(R.id.layout_mp3_load).getVisibility());
        assertEquals(View.VISIBLE, playingMark(0));
    }

    @Test
    public void playPauseNextAndPreviousActOnTheService() {
        View playPause = detail.findViewById(R.id.fabPlayPause);
        playPause.performClick();
        assertEquals("PAUSE", player.currentState());
        playPause.performClick();
        assertEquals("PLAY", player.currentState());

        detail.findViewById(R.id.btNext).performClick();
        idle(0);
        assertEquals("Tone E", title());
        assertEquals("Tone E", player.currentSong().getName());
        // After Next, the mark moves from the first row to the second.
        assertEquals(View.GONE, playingMark(0));
        assertEquals(View.VISIBLE, playingMark(1));

        detail.findViewById(R.id.btPrev).performClick();
        idle(0);
        assertEquals("Tone A", title());
        // The song position is the index in the list, back to 0 for Tone A.
        assertEquals(0, player.getSongPosition());
    }

    @Test
    public void releasingTheSeekBarAtHalfSeeksToHalfTheTrack() {
        // paused first, so the position stays where the seek puts it however much time then passes
        detail.findViewById(R.id.fabPlayPause).performClick();
        CircularSeekBar seekBar = detail.findViewById(R.id.playerProgressBar_circle);
        // The listener methods are called directly, as a drag would, with the progress set between
        // them.
        detail.onStartTrackingTouch(seekBar);
        seekBar.setProgress(50);
        detail.onStopTrackingTouch(seekBar);
        idle(0);
        // Progress is a percentage: 50 of a 2000 ms track seeks to 1000 ms.
        assertEquals(TRACK_MS / 2, player.getSongTrackPosition());

        idle(150);
        // The labels show whole seconds: the 2000 ms track as 0:02 and the paused 1000 ms position
        // as 0:01.
        assertEquals("0:02", ((TextView) detail.findViewById(R.id.musicTotalDurationLabel)).getText().toString());
        assertEquals("0:01", ((TextView) detail.findViewById(R.id.musicCurrDurationLabel)).getText().toString());
    }

    @Test
    public void theEndOfATrackPlaysTheNextOneOrTheSameWithRepeat() {
        // 100 ms past a 2000 ms track is enough for its end to fire and the next song to start.
        idle(TRACK_MS + 100);
        assertEquals("Tone E", player.currentSong().getName());
        assertEquals("Tone E", title());

        // With repeat on, the end of Tone E replays Tone E instead of moving on.
        detail.findViewById(R.id.btRepeat).performClick();
        idle(TRACK_MS + 100);
        assertEquals("Tone E", player.currentSong().getName());
        assertEquals("PLAY", player.currentState());

        // shuffle on clears repeat, and shuffle off then leaves neither on, in the service too
        detail.findViewById(R.id.btShuffle).performClick();
        detail.findViewById(R.id.btShuffle).performClick();
        idle(TRACK_MS + 100);
        // With neither mode on, the end of Tone E moves on to Tone A, the other song of the
        // two-song list.
        assertEquals("Tone A", player.currentSong().getName());
    }

    @Test
    public void aShuffledTrackEndShowsTheSongThatPlays() {
        detail.findViewById(R.id.btShuffle).performClick();
        // Eight track ends give shuffle several picks; after each one the screen title must match
        // the service's song.
        for (int end = 0; end < 8; end++) {
            idle(TRACK_MS + 100);
            assertEquals(player.currentSong().getName(), title());
        }
    }

    @Test
    public void previousWhilePausedPlaysThePreviousSongFromItsStart() {
        detail.findViewById(R.id.btNext).performClick();
        // 500 ms into Tone E, so a restart from zero can be told apart below.
        idle(500);
        detail.findViewById(R.id.fabPlayPause).performClick();
        detail.findViewById(R.id.btPrev).performClick();
        idle(0);
        assertEquals("Tone A", player.currentSong().getName());
        assertEquals("PLAY", player.currentState());
        // Under 500 ms shows Prev started Tone A from its beginning rather than keeping the paused
        // position.
        assertTrue(player.getSongTrackPosition() < 500);
    }

    @Test
    public void aSongThatFailsToOpenStopsAndPlayTriesItAgain() {
        // A provider returning null makes the next song fail to open in the shadowed player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        detail.findViewById(R.id.btNext).performClick();
        idle(0);
        assertEquals("STOP", player.currentState());

        // Restoring the normal 2000 ms media info before Play lets the retry succeed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
        detail.findViewById(R.id.fabPlayPause).performClick();
        idle(500);
        assertEquals("PLAY", player.currentState());
        // A position above zero after 500 ms shows the song really plays.
        assertTrue(player.getSongTrackPosition() > 0);
    }

    @Test
    public void everyPlayerTheServiceLetsGoIsReleased() throws Exception {
        // Captured before each change, so the player the service drops can be checked afterwards.
        MediaPlayer toneA = TestSupport.mediaPlayer();
        detail.findViewById(R.id.btNext).performClick();
        idle(0);
        // END is the shadow state after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(toneA).getState());

        // opening another song's screen stops the one that plays
        MediaPlayer toneE = TestSupport.mediaPlayer();
        clickRow(contentList(songs), 0);
        ViewContentActivity other = Robolectric.buildActivity(ViewContentActivity.class,
                shadowOf(songs).getNextStartedActivity()).setup().get();
        idle(0);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(toneE).getState());

        MediaPlayer paused = TestSupport.mediaPlayer();
        other.findViewById(R.id.fabPlayPause).performClick();
        // Destroying the service must release the paused player too.
        TestSupport.playbackService.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
    }

    @Test
    public void aDestroyedScreenStopsItsTimer() {
        CircularSeekBar seekBar = detail.findViewById(R.id.playerProgressBar_circle);
        // The detail screen goes through its full teardown before the clock moves.
        detailScreen.pause().stop().destroy();
        float progress = seekBar.getProgress();
        idle(500);
        // Unchanged progress over 500 ms shows no timer still updates the destroyed screen's seek
        // bar.
        assertEquals(progress, seekBar.getProgress(), 0);
    }

    @Test
    public void aNextBroadcastThroughTheMediaButtonReceiverMovesOn() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MusicPlayBackService.ACT_NEXT));
        idle(0);
        Intent started;
        // Skips service starts queued earlier until one carries the ACT_NEXT action, or none is
        // left.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !MusicPlayBackService.ACT_NEXT.equals(started.getAction()));
        assertTrue(started != null);
        // Robolectric only records startService, so the found intent is handed to the service by
        // hand.
        TestSupport.playbackService.withIntent(started).startCommand(0, 1);
        idle(0);
        assertEquals("Tone E", player.currentSong().getName());
        assertEquals("Tone E", title());
    }
}
