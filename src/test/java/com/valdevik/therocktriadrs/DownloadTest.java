package com.valdevik.therocktriadrs;

import static com.valdevik.therocktriadrs.TestSupport.waitFor;
import static com.valdevik.therocktriadrs.ViewContentTest.item;
import static com.valdevik.therocktriadrs.ViewContentTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.valdevik.therocktriadrs.entity.Content;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private HttpServer server;

    @Before
    public void start() throws Exception {
        TestSupport.freshStart(Robolectric.buildActivity(Activity.class).get());
        TestSupport.startMain();
        TestSupport.hostServices();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    private static File savedFile(String category, String name) {
        return new File(Environment.getExternalStorageDirectory(), "The Rock Triad/mp3/" + category + "/" + name + ".mp3");
    }

    /** Taps the download button of the item's detail screen and waits for the closing toast. */
    private static ViewContentActivity download(Content content) {
        ViewContentActivity detail = open(content);
        ShadowToast.reset();
        detail.findViewById(R.id.btDownload).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        return detail;
    }

    @Test
    public void anHttpMp3IsSavedUnderItsCategory() throws Exception {
        byte[] mp3 = {1, 2, 3, 4, 5, 6, 7, 8};
        server = TestSupport.serve("/song.mp3", 200, mp3);
        Content content = item("Tone E");
        content.setPathMp3(TestSupport.baseUrl(server) + "/song.mp3");
        download(content);
        assertEquals("Download Tone E succesfull", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(mp3, Files.readAllBytes(savedFile("Songs", "Tone E").toPath()));
    }

    @Test
    public void aBundledMp3DownloadsAndThenPlaysFromTheSavedFile() throws Exception {
        ViewContentActivity detail = download(item("Tone A"));
        assertEquals("Download Tone A succesfull", ShadowToast.getTextOfLatestToast());
        File saved = savedFile("Songs", "Tone A");
        try (InputStream asset = RuntimeEnvironment.getApplication().getAssets().open("mp3/tone_a.mp3")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }

        detail.findViewById(R.id.fabPlayPause).performClick();
        ViewContentActivity reopened = open(item("Tone A"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, reopened.findViewById(R.id.btDownload).getVisibility());
        Object exoPlayer = field(TestSupport.playbackService.get(), "exoPlayer");
        MediaPlayer mediaPlayer = (MediaPlayer) field(exoPlayer, "mediaPlayer");
        assertEquals(DataSource.toDataSource(saved.getPath()), shadowOf(mediaPlayer).getDataSource());
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void aFailingSourceEndsWithTheFailureToast() throws Exception {
        server = TestSupport.serve("/song.mp3", 404, new byte[0]);
        Content content = item("Tone E");
        content.setPathMp3(TestSupport.baseUrl(server) + "/song.mp3");
        download(content);
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        assertFalse(savedFile("Songs", "Tone E").exists());
    }
}
