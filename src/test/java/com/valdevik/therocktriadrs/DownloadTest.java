/*
 * Robolectric tests of saving an item's mp3 from its detail screen to external storage. Each test
 * starts from a fresh app state with MainActivity up, both services created and registered for
 * binding, and write-storage permission granted unless the test denies it. The download helper
 * opens the detail screen, taps the download button and pumps the main looper until two toasts
 * have shown, the latest being the outcome. Sources are either a bundled asset or an HTTP URL
 * served by a local HttpServer, which the After method stops. Results are checked as the bytes of
 * a file filed under the item's category.
 */
package com.valdevik.therocktriadrs;

import static com.valdevik.therocktriadrs.TestSupport.waitFor;
import static com.valdevik.therocktriadrs.ViewContentTest.item;
import static com.valdevik.therocktriadrs.ViewContentTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.valdevik.therocktriadrs.entity.Content;
import com.valdevik.therocktriadrs.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Set only by tests that serve an mp3 over HTTP and null otherwise, which is why stopServer
     * checks it.
     */
    private HttpServer server;

    @Before
    public void start() throws Exception {
        // Order matters: freshStart clears the shared dataset and broadcast manager singletons
        // before MainActivity starts, and hostServices registers the binders that detail screens
        // receive when they bind.
        TestSupport.freshStart(Robolectric.buildActivity(Activity.class).get());
        TestSupport.startMain();
        TestSupport.hostServices();
        // Granted here so a download can write to external storage without a prompt; the denial
        // test takes it away again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        // A zero delay closes the port at once, before the next test starts its own server.
        if (server != null) server.stop(0);
    }

    /**
     * For example, category Songs and name Tone A give "The Rock Triad/mp3/Songs/Tone A.mp3" under
     * the external storage directory.
     */
    private static File savedFile(String category, String name) {
        return new File(Environment.getExternalStorageDirectory(), "The Rock Triad/mp3/" + category + "/" + name + ".mp3");
    }

    /** Taps the download button of the item's detail screen and waits for the closing toast. */
    private static ViewContentActivity download(Content content) {
        ViewContentActivity detail = open(content);
        // Reset so the count polled below covers only this download's toasts.
        ShadowToast.reset();
        detail.findViewById(R.id.btDownload).performClick();
        NotificationManager manager = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is read after the tap, once a download has started, and must be of low
        // importance.
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel(DownloadService.CHANNEL_ID).getImportance());
        // Waiting for exactly two toasts lets the callers read the latest one as the success or
        // failure message.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        return detail;
    }

    @Test
    public void aTapBeforeTheServiceBindsDoesNothingAndALaterTapDownloads() {
        // Only create() runs and the looper is not idled, so the binding to the download service
        // is still pending at the first tap.
        ActivityController<ViewContentActivity> screen = Robolectric.buildActivity(ViewContentActivity.class,
                ViewContentTest.intent(item("Tone A"))).create();
        View button = screen.get().findViewById(R.id.btDownload);
        ShadowToast.reset();
        button.performClick();
        // No toast at all shows the first tap was ignored rather than reported as a failure.
        assertEquals(0, ShadowToast.shownToastCount());

        // Idling delivers the pending service connection, so the second tap finds the bound
        // service.
        shadowOf(Looper.getMainLooper()).idle();
        button.performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(savedFile("Songs", "Tone A").exists());
    }

    @Test
    public void afterADenialATapSaysWhyAndAsksAgain() {
        String write = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Denied before the screen opens, so the tap takes the permission path instead of
        // downloading.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(write);
        ViewContentActivity detail = open(item("Tone A"));
        // With the rationale flag set, the tap must both toast the reason and request the
        // permission again.
        shadowOf(detail.getPackageManager()).setShouldShowRequestPermissionRationale(write, true);
        detail.findViewById(R.id.btDownload).performClick();
        assertEquals("Storage permission is needed to save the mp3", ShadowToast.getTextOfLatestToast());
        assertEquals(write, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void anHttpMp3IsSavedUnderItsCategory() throws Exception {
        // Arbitrary bytes: the test only checks they arrive unchanged, not that they are audio.
        byte[] mp3 = {1, 2, 3, 4, 5, 6, 7, 8};
        server = TestSupport.serve("/song.mp3", 200, mp3);
        Content content = item("Tone E");
        // Pointing the item at the local server makes the download go over HTTP instead of from
        // the assets.
        content.setPathMp3(TestSupport.baseUrl(server) + "/song.mp3");
        download(content);
        assertEquals("Download Tone E succesfull", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(mp3, Files.readAllBytes(savedFile("Songs", "Tone E").toPath()));
    }

    @Test
    public void aBundledMp3DownloadsAndThenPlaysFromTheSavedFile() throws Exception {
        ViewContentActivity detail = download(item("Tone A"));
        assertEquals("Download Tone A succesfull", ShadowToast.getTextOfLatestToast());
        // The download service must have left the foreground once the file is saved.
        assertTrue(shadowOf(TestSupport.downloadService.get()).isForegroundStopped());
        File saved = savedFile("Songs", "Tone A");
        // The saved copy must match the bundled asset byte for byte.
        try (InputStream asset = RuntimeEnvironment.getApplication().getAssets().open("mp3/tone_a.mp3")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }

        detail.findViewById(R.id.fabPlayPause).performClick();
        // Reopening the same item must hide the download button and play from the saved file
        // rather than the asset.
        ViewContentActivity reopened = open(item("Tone A"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, reopened.findViewById(R.id.btDownload).getVisibility());
        assertEquals(DataSource.toDataSource(saved.getPath()), shadowOf(TestSupport.mediaPlayer()).getDataSource());
    }

    @Test
    public void aFailingSourceEndsWithTheFailureToast() throws Exception {
        // A 404 with an empty body; serve sends a length of -1 for it, meaning no response body at
        // all.
        server = TestSupport.serve("/song.mp3", 404, new byte[0]);
        Content content = item("Tone E");
        content.setPathMp3(TestSupport.baseUrl(server) + "/song.mp3");
        download(content);
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        // No file may be left behind when the source fails.
        assertFalse(savedFile("Songs", "Tone E").exists());
    }
}
