/*
 * Robolectric tests of the click-to-ad rule. They cover the counting in
 * AdsAssistants.isDisplayAds, and check that item clicks in MainActivity and
 * SubListContentActivity still open the next screen whether or not an ad is loaded or shown. This
 * holds in the default session and with the session forced to StartApp. AdsAssistants keeps its
 * click count, display times and config in static fields, so counts carry across instances within
 * a test, and each test starts with TestSupport.freshStart.
 */
package com.valdevik.therocktriadrs;

import static com.valdevik.therocktriadrs.TestSupport.clickRow;
import static com.valdevik.therocktriadrs.TestSupport.contentList;
import static com.valdevik.therocktriadrs.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.valdevik.therocktriadrs.ads.AdsAssistants;
import com.valdevik.therocktriadrs.ads.AdsObj;
import com.valdevik.therocktriadrs.config.AdsConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Activity act = Robolectric.buildActivity(Activity.class).get();

    @Before
    public void start() throws Exception {
        TestSupport.freshStart(act);
    }

    /**
     * Calls isDisplayAds the given number of times and counts the trues; each call also advances
     * the shared static click count.
     */
    private int adsAllowed(AdsAssistants adsAssistants, int clicks) {
        int allowed = 0;
        for (int i = 0; i < clicks; i++) {
            if (adsAssistants.isDisplayAds()) allowed++;
        }
        return allowed;
    }

    @Test
    public void everyFifthClickMayShowAnAdAtMostThreeAMinute() {
        AdsAssistants adsAssistants = new AdsAssistants(act);
        // Clicks 1 to 4 give no ad and click 5 gives one. Clicks 6 to 15 allow clicks 10 and 15,
        // making three in the window. Of clicks 16 to 20, click 20 is a fifth click but is refused
        // by the per-minute cap.
        assertEquals(0, adsAllowed(adsAssistants, 4));
        assertEquals(1, adsAllowed(adsAssistants, 1));
        assertEquals(2, adsAllowed(adsAssistants, 10));
        // a fourth ad within the minute is held back
        assertEquals(0, adsAllowed(adsAssistants, 5));

        // Moves the simulated clock on 60 s, so the earlier display times leave the window. The
        // new instance shares the static count of 20, so five more clicks reach 25 and allow
        // exactly one ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(1, adsAllowed(new AdsAssistants(act), 5));
    }

    @Test
    public void aClickWithoutALoadedInterstitialStillOpensTheItem() {
        MainActivity main = startMain();
        // Five clicks so that the fifth reaches the ad-eligible count; every click, that one
        // included, must still start SubListContentActivity.
        for (int click = 1; click <= 5; click++) {
            clickRow(contentList(main), 0);
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(SubListContentActivity.class.getName(), open.getComponent().getClassName());
        }
    }

    @Test
    public void inStartAppModeAClickWhoseAdIsNotShownStillOpensTheItem() throws Exception {
        // Writes the private static session config by reflection, switching the session to
        // StartApp with null AdMob ids before MainActivity reads it in onCreate.
        Field session = AdsAssistants.class.getDeclaredField("sessionAdsObj");
        session.setAccessible(true);
        session.set(null, new AdsObj(AdsConfig.ADS_STARTAPP, null, null, AdsConfig.MAX_ITEM_SHOW_LISTNATIVE,
                AdsConfig.ITEMS_PER_AD));
        MainActivity main = startMain();
        Intent open = null;
        for (int click = 1; click <= 5; click++) {
            clickRow(contentList(main), 0);
            open = shadowOf(main).getNextStartedActivity();
            assertEquals(SubListContentActivity.class.getName(), open.getComponent().getClassName());
        }
        // Built from the last intent. Its five clicks take the shared count to ten, so the tenth
        // click is ad-eligible again.
        SubListContentActivity sub = Robolectric.buildActivity(SubListContentActivity.class, open).setup().get();
        for (int click = 1; click <= 5; click++) {
            clickRow(contentList(sub), 0);
            assertEquals(ViewContentActivity.class.getName(),
                    shadowOf(sub).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theDetailScreenShowsTheBannerAreaOfTheSessionNetwork() {
        MainActivity main = startMain();
        clickRow(contentList(main), 0);
        SubListContentActivity sub = Robolectric.buildActivity(SubListContentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The banner container of the detail screen must be visible for the session's network.
        assertEquals(View.VISIBLE, sub.findViewById(R.id.ad_linear).getVisibility());
    }
}
