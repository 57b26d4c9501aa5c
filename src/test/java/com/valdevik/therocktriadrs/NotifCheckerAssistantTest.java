/*
 * Robolectric tests of the app's update check: a local HttpServer returns a reply,
 * NotifCheckerAssistant fetches it, and the app either goes on through a callback or shows an
 * update dialog. check() starts the server and the check, then pumps the main looper until one of
 * those two outcomes appears. Replies vary the version name and dialog type, with version 1.0 and
 * the app's own package counting as up to date. Each test's server is stopped afterwards.
 */
package com.valdevik.therocktriadrs;

import static com.valdevik.therocktriadrs.TestSupport.serve;
import static com.valdevik.therocktriadrs.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valdevik.therocktriadrs.notifupdate.notif.NotifCheckerAssistant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class NotifCheckerAssistantTest {
    /**
     * The dialog must show exactly the text passed in, so the tests compare against this constant.
     */
    private static final String MESSAGE = "New Update is available. You must update new version.";

    private HttpServer server;
    /**
     * A fully set up Activity that hosts the dialog and records the store intent.
     */
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * A final holder that the callback lambda can set and waitFor can poll.
     */
    private final AtomicBoolean wentOn = new AtomicBoolean();

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /** Runs the check as SplashActivity does, against a reply served on 127.0.0.1. */
    private void check(String reply) throws Exception {
        server = serve("/version", 200, reply.getBytes(StandardCharsets.UTF_8));
        // The second argument of runCheck is null; only the go-on runnable is observed.
        new NotifCheckerAssistant(act, TestSupport.baseUrl(server) + "/version", MESSAGE)
                .runCheck(() -> wentOn.set(true), null);
        // Either outcome ends the wait, and each test then asserts which one happened.
        waitFor(() -> wentOn.get() || ShadowDialog.getLatestDialog() != null);
    }

    /**
     * For example, update("2.0", 1) gives versionName 2.0 with updateDialogType 1, which the tests
     * treat as a forced update, while type 0 is optional.
     */
    private static String update(String version, int type) {
        return "{\"checkUpdate\":\"true\",\"versionName\":\"" + version
                + "\",\"appPackageName\":\"com.valdevik.therocktriadrs\",\"updateDialogType\":" + type + "}";
    }

    @Test
    public void sameVersionAndPackageGoesOn() throws Exception {
        check(update("1.0", 1));
        assertTrue(wentOn.get());
        // Matching versions must show no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forcedUpdateHidesNotNowAndUpdateOpensTheStore() throws Exception {
        check(update("2.0", 1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(wentOn.get());
        // A forced update offers no way past the dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.bt_notnow).getVisibility());
        assertEquals(MESSAGE, ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());

        dialog.findViewById(R.id.bt_Update).performClick();
        Intent store = shadowOf(act).getNextStartedActivity();
        // Update must open the store page for the app's package.
        assertEquals("market://details?id=com.valdevik.therocktriadrs", store.getDataString());
    }

    @Test
    public void optionalUpdateLetsTheUserGoOn() throws Exception {
        check(update("2.0", 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.bt_notnow).getVisibility());

        dialog.findViewById(R.id.bt_notnow).performClick();
        assertTrue(wentOn.get());
        // Not now both dismisses the dialog and runs the go-on callback.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void emptyReplyToastsAndGoesOn() throws Exception {
        // An empty body is not valid JSON; the check must still let the app go on, after a wait
        // toast.
        check("");
        assertTrue(wentOn.get());
        assertEquals("Notification : Please Wait..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReplyMissingAKeyGoesOn() throws Exception {
        // Only checkUpdate is present, so the other keys are missing and the check must not stop
        // the app.
        check("{\"checkUpdate\":\"true\"}");
        assertTrue(wentOn.get());
    }
}
