/*
 * Launches SplashActivity as the launcher would and follows it to MainActivity. With no update
 * server answering, the update check toasts and lets startup go on; the test then advances the
 * clock, checks that the ads config was loaded into the session, and waits for the next screen to
 * be started.
 */
package com.valdevik.therocktriadrs;

import static com.valdevik.therocktriadrs.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valdevik.therocktriadrs.ads.AdsAssistants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherStartLoadsTheAdsConfigAndOpensMainActivity() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // no update server answers: the check toasts and goes on
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Advancing 1500 ms lets the splash screen's delayed steps run after the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertEquals("Ads config loaded", ((TextView) splash.findViewById(R.id.tv_process_message)).getText().toString());
        Activity other = Robolectric.buildActivity(Activity.class).get();
        // A separate Activity reads the session, showing the config is stored beyond the splash
        // screen itself.
        assertEquals("ADMOB", new AdsAssistants(other).getSessionAdsObj().getCurrentActivatedAds());

        // Polled, since the start can come after further background work.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next.getComponent());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
